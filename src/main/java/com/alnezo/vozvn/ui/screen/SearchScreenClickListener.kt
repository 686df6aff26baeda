package com.alnezo.vozvn.ui.screen

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.MultiAutoCompleteTextView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.alnezo.vozvn.util.SearchMode
import com.alnezo.vozvn.viewmodels.SearchViewModel
import com.alnezo.vozvn.viewmodels.searchButton

/**
 * Holds every search form widget so one click listener can run the whole search. The widgets are
 * captured when the listener is built, so a rebuilt form needs a new listener.
 */
class SearchScreenClickListener(
    private val searchModeGroup: RadioGroup,
    private val anchor: View,
    private val keywordInput: EditText,
    private val postedByInput: MultiAutoCompleteTextView,
    private val receivedByInput: MultiAutoCompleteTextView,
    private val postedOnProfileMemberInput: MultiAutoCompleteTextView,
    private val titleInput: EditText,
    private val firstCheckBox: CheckBox,
    private val secondCheckBox: CheckBox,
    private val fromInput: EditText,
    private val toInput: EditText,
    private val thirdCheckBox: CheckBox,
    private val viewModel: SearchViewModel,
    private val context: Context,
    private val mode: SearchMode
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Arguments are passed by position, so their order must match onSearchClick's parameter
        // list. The clicked view goes last and may be null.
        onSearchClick(
            searchModeGroup,
            anchor,
            keywordInput,
            postedByInput,
            receivedByInput,
            postedOnProfileMemberInput,
            titleInput,
            firstCheckBox,
            secondCheckBox,
            fromInput,
            toInput,
            thirdCheckBox,
            viewModel,
            context,
            mode,
            v
        )
    }
}

/**
 * Reads the form as the search button's listener in SearchForm does (order from the checked radio
 * button's tag, dates from the date fields' tags) and runs the search. The clicked view is unused.
 */
private fun onSearchClick(
    searchModeGroup: RadioGroup,
    anchor: View,
    keywordInput: EditText,
    postedByInput: MultiAutoCompleteTextView,
    receivedByInput: MultiAutoCompleteTextView,
    postedOnProfileMemberInput: MultiAutoCompleteTextView,
    titleInput: EditText,
    firstCheckBox: CheckBox,
    secondCheckBox: CheckBox,
    fromInput: EditText,
    toInput: EditText,
    thirdCheckBox: CheckBox,
    viewModel: SearchViewModel,
    context: Context,
    mode: SearchMode,
    @Suppress("UNUSED_PARAMETER") v: View?
) {
    viewModel.searchButton(
        context,
        mode,
        keywordInput.text.toString(),
        postedByInput.text.toString(),
        receivedByInput.text.toString(),
        postedOnProfileMemberInput.text.toString(),
        titleInput.text.toString(),
        firstCheckBox.isChecked,
        secondCheckBox.isChecked,
        thirdCheckBox.isChecked,
        anchor.findViewById<RadioButton>(searchModeGroup.checkedRadioButtonId).tag.toString(),
        fromInput.tag.toString(),
        toInput.tag.toString()
    )
}
