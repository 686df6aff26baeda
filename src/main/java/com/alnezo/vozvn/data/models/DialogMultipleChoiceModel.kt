/*
 * One row of a multiple-choice list, either a header or an option; only isChecked can change after
 * construction.
 */
package com.alnezo.vozvn.data.models

data class DialogMultipleChoiceModel (
    val title : String,
    val isHeader : Boolean,
    val value : String,
    var isChecked : Boolean = false
)
