/*
 * Stores one visited thread as a Room row in HISTORY, with its URL, title, page, scroll position,
 * visit date and logged-in user. getFormattedDate turns the date into a relative label by counting
 * calendar days, and getFormattedTime gives the clock time.
 */
package com.alnezo.vozvn.data.models

import android.content.Context
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.alnezo.vozvn.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

@Entity(tableName = "HISTORY")
data class ThreadHistoryModel(

   @PrimaryKey(autoGenerate = true)
   val id: Int = 0,
   val currentURL: String?,
   val title: String?,
   val pageScrollY: Int?,
   val currentPage: String?,
   val date: Date,
   val userLogged: String
   ) {

   /**
    * Moves the calendar to midnight of its own day, in place, so the difference below counts
    * calendar days, not elapsed hours.
    */
   private fun stripTime(calendar: Calendar) {
      calendar.set(Calendar.HOUR_OF_DAY, 0)
      calendar.set(Calendar.MINUTE, 0)
      calendar.set(Calendar.SECOND, 0)
      calendar.set(Calendar.MILLISECOND, 0)
   }

   fun getFormattedDate(context: Context?): String {
      val today = Calendar.getInstance()
      val postedDate = Calendar.getInstance()
      postedDate.time = date
      stripTime(today)
      stripTime(postedDate)

      // Visited yesterday at 23:50 and read today at 00:10: both become midnight, the difference
      // is one day, so the label is "yesterday".
      val diffInMillis = today.timeInMillis - postedDate.timeInMillis
      // Rounded, so a 23- or 25-hour day across a daylight-saving change still counts as one.
      val diffInDays = Math.round(diffInMillis / TimeUnit.DAYS.toMillis(1).toDouble())
      val formatDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

      return when {
         diffInDays == 0L -> {
            context?.resources?.getString(R.string.today) ?: ("today")
         }

         diffInDays == 1L -> {
            // With a null context the English fallback text is used instead of the string
            // resource.
            context?.resources?.getString(R.string.yesterday) ?: ("yesterday")
         }

         diffInDays in 2L..6L -> {
            val daysAgo =
               context?.resources?.getString(R.string.days_ago) ?: ("days ago")
            ("$diffInDays $daysAgo")
         }

         // Any day from 7 to 13 shows "1" week; from 14 days, or a future date with a negative
         // difference, the else branch prints yyyy-MM-dd.
         diffInDays in 7L..13L -> {
            val weeksAgo =
               context?.resources?.getString(R.string.weeks_ago) ?: ("week ago")
            ("1 $weeksAgo")
         }

         else -> formatDate.format(date)
      }
   }

   fun getFormattedTime(): String {
      // hh is the 12-hour clock, with the AM/PM marker from the default locale.
      val timeFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
      return timeFormat.format(date)
   }
}
