package com.alnezo.vozvn.ui.screen

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.MultiAutoCompleteTextView
import android.widget.RadioGroup
import com.alnezo.vozvn.util.SearchMode
import com.alnezo.vozvn.viewmodels.SearchViewModel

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
