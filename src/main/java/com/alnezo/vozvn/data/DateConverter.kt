/*
 * Converts between nullable epoch-millisecond Long values and Date objects for Room columns,
 * passing null through unchanged.
 */
package com.alnezo.vozvn.data

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? { return value?.let { Date(it) } }
    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? { return date?.time }


}
