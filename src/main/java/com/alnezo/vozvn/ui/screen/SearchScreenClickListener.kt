/*
 * Bridges the search form's button to SearchViewModel.searchButton. The listener keeps references
 * to every form widget, plus the mode and context, and on each click hands them to a private
 * function that reads their current values. Nothing is cached, so each search uses exactly what
 * the widgets show at click time.
 */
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

class SearchScreenClickListener(
    private val orderByGroup: RadioGroup,
    private val anchor: View,
    private val keywordInput: EditText,
    private val postedByInput: MultiAutoCompleteTextView,
    private val receivedByInput: MultiAutoCompleteTextView,
    private val postedOnProfileMemberInput: MultiAutoCompleteTextView,
    private val minimumRepliesInput: EditText,
    private val displayResultsAsThreads: CheckBox,
    private val searchSubForumsAsWell: CheckBox,
    private val fromInput: EditText,
    private val toInput: EditText,
    private val searchTitlesOnly: CheckBox,
    private val viewModel: SearchViewModel,
    private val context: Context,
    private val mode: SearchMode
) : View.OnClickListener {
    /**
     * Forwards all held widgets and the clicked view in the parameter order onSearchClick
     * declares.
     */
    override fun onClick(v: View?) {
        onSearchClick(
            orderByGroup,
            anchor,
            keywordInput,
            postedByInput,
            receivedByInput,
            postedOnProfileMemberInput,
            minimumRepliesInput,
            displayResultsAsThreads,
            searchSubForumsAsWell,
            fromInput,
            toInput,
            searchTitlesOnly,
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
    orderByGroup: RadioGroup,
    anchor: View,
    keywordInput: EditText,
    postedByInput: MultiAutoCompleteTextView,
    receivedByInput: MultiAutoCompleteTextView,
    postedOnProfileMemberInput: MultiAutoCompleteTextView,
    minimumRepliesInput: EditText,
    displayResultsAsThreads: CheckBox,
    searchSubForumsAsWell: CheckBox,
    fromInput: EditText,
    toInput: EditText,
    searchTitlesOnly: CheckBox,
    viewModel: SearchViewModel,
    context: Context,
    mode: SearchMode,
    @Suppress("UNUSED_PARAMETER") v: View?
) {
    // Arguments are positional and must stay in searchButton's parameter order. The text fields go
    // in as raw strings, so minimum replies is not parsed here and an empty box yields an empty
    // string; the three checkboxes pass their checked state. The order value is looked up under
    // anchor by the group's checked id, so a radio button must be checked and reachable from
    // anchor, or reading its tag fails.
    viewModel.searchButton(
        context,
        mode,
        keywordInput.text.toString(),
        postedByInput.text.toString(),
        receivedByInput.text.toString(),
        postedOnProfileMemberInput.text.toString(),
        minimumRepliesInput.text.toString(),
        displayResultsAsThreads.isChecked,
        searchSubForumsAsWell.isChecked,
        searchTitlesOnly.isChecked,
        anchor.findViewById<RadioButton>(orderByGroup.checkedRadioButtonId).tag.toString(),
        fromInput.tag.toString(),
        toInput.tag.toString()
    )
}
