/*
 * Watches the three member-name fields and asks the view model for suggestions matching the name
 * being typed, feeding them to a shared SuggestionAdapter.
 */
package com.alnezo.vozvn.ui.screen

import android.text.Editable
import android.text.TextWatcher
import android.widget.MultiAutoCompleteTextView
import com.alnezo.vozvn.ui.adapters.SuggestionAdapter
import com.alnezo.vozvn.viewmodels.SearchViewModel

class SearchWatcher(
    private val postedByInput: MultiAutoCompleteTextView,
    private val receivedByInput: MultiAutoCompleteTextView,
    private val postedOnProfileMemberInput: MultiAutoCompleteTextView,
    private val viewModel: SearchViewModel,
    private val suggestionAdapter: SuggestionAdapter
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only the text after the last comma counts, so "alice, bo" yields "bo".
        val currentInput = s.toString().split(",").lastOrNull()?.trim() ?: ""
        
        // Picks whichever field has focus. With none focused it falls back to the profile field,
        // which the focus check below then rejects.
        val activeInput = when {
            postedByInput.hasFocus() -> postedByInput
            receivedByInput.hasFocus() -> receivedByInput
            else -> postedOnProfileMemberInput
        }

        // At least two characters are needed, so "b" triggers no fetch.
        if (currentInput.length >= 2 && activeInput.hasFocus()) {
            viewModel.fetchSuggestions(currentInput, suggestionAdapter, activeInput)
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
