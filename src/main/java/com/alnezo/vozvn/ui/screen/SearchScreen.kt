/*
 * Builds the search screen: SearchScreen collects the view model's state flows and passes them to
 * a scaffold with an app bar and a body, while SearchBar, SearchUI and SearchForm make up the
 * expandable search panel. SearchBar owns a pager state with one page per SearchMode entry.
 * SearchUI drives that pager from a row of tab buttons and hides the keyboard while the pager
 * moves. Each page embeds a classic Android form through AndroidView, configured once for its mode
 * and then cached in SearchViewModel. Searching, member suggestions, prefix and forum lists and
 * date picking are all delegated to SearchViewModel.
 */
package com.alnezo.vozvn.ui.screen

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.MultiAutoCompleteTextView
import android.widget.RadioButton
import android.widget.TextView
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.widget.NestedScrollView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.alnezo.vozvn.R
import com.alnezo.vozvn.ui.adapters.SuggestionAdapter
import com.alnezo.vozvn.ui.common.AnimatedExpandButton
import com.alnezo.vozvn.ui.common.AnimatedRotateButton
import com.alnezo.vozvn.ui.common.CustomScaffold
import com.alnezo.vozvn.ui.components.DialogHelper
import com.alnezo.vozvn.ui.theme.typography
import com.alnezo.vozvn.util.SearchMode
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import com.alnezo.vozvn.viewmodels.SearchViewModel
import com.alnezo.vozvn.viewmodels.UIThreadState
import com.alnezo.vozvn.viewmodels.searchButton
import kotlinx.coroutines.launch

/**
 * Collects the view model's flows once at this level and passes the resulting State objects down.
 * SearchAppBar and SearchScreenContent return composable lambdas that are invoked on the spot. The
 * app bar lambda takes no argument, and the body lambda receives the scaffold's argument `it`.
 */
@Composable
fun SearchScreen(
    navHostController: NavHostController,
    model: SearchViewModel = hiltViewModel()
) {
    // The app bar view model is taken from the search view model rather than created here, so the
    // position flag handed to the scaffold comes from that same instance.
    val appBarViewModel: AppBarViewModel = model.appBarViewModel
    val coroutineScope = rememberCoroutineScope()

    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED, so the
    // values shown here can lag behind the flows while the screen is in the background.
    val uiState = model.getUiState().collectAsStateWithLifecycle()
    val isShowBar = model.isShowBar.collectAsStateWithLifecycle()
    val title = model.title.collectAsStateWithLifecycle()
    val lazyListState = rememberLazyListState()
    // Theme colors are passed on as ARGB ints instead of Compose Color values.
    val primary = MaterialTheme.colorScheme.primary.toArgb()
    val secondary = MaterialTheme.colorScheme.secondary.toArgb()
    val bodyLarge = with(LocalDensity.current) {
        // Converted to whole pixels for the row titles. A 16 sp size at density 2.0 and font scale
        // 1.0 gives 32.
        MaterialTheme.typography.bodyLarge.fontSize.toPx().toInt()
    }
    // Unlike bodyLarge, this is the raw sp number with no density conversion. A 14 sp style gives
    // 14f on every screen.
    val bodyMedium = MaterialTheme.typography.bodyMedium.fontSize.value
    val context = LocalContext.current
    // derivedStateOf reads uiState.value inside its block, so the title is recomputed only when
    // the UI state changes, even though remember has no keys. For example, a Success with
    // currentPage 2 and totalPage 10 gives "2 / 10", while any other state (loading, error) shows
    // "VOZ".
    val tabTitle = remember {
        derivedStateOf {
            when (val state = uiState.value) {
                is UIThreadState.Success -> {
                    "${state.data.currentPage} / ${state.data.totalPage}"
                }
                else -> "VOZ"
            }
        }
    }

    // The third positional argument tells the scaffold whether the app bar sits at the top.
    CustomScaffold(
        appBar = { SearchAppBar(
            appBarViewModel, model, lazyListState, uiState, context, coroutineScope, navHostController,
            tabTitle
        )() },
        body = { SearchScreenContent(
            model, coroutineScope, lazyListState, title, isShowBar, uiState, navHostController,
            primary, secondary, bodyLarge, bodyMedium
        )(it) },
        appBarViewModel.isAppbarPositionTop
    )
}


/**
 * isExpanded controls the whole panel. With null, neither the toggle nor the form is composed and
 * only the title row remains. With false or true, the toggle and the expandable form are shown,
 * animated to match that flag. A null title falls back to "Search".
 */
@Composable
fun SearchBar(
    viewModel: SearchViewModel,
    title: String? = null,
    isExpanded: Boolean? = false,
    onClickToggle: () -> Unit = {},
    paddingBottom: Dp = 0.dp
) {
    // The selected tab index is read only as the pager's initial page. rememberPagerState uses
    // initialPage only when the state is first created, so later changes to the view model's index
    // do not move the pager.
    val selectedIndex = viewModel.getSelectedTabIndex().collectAsStateWithLifecycle()
    val pagerState = rememberPagerState(
        initialPage = selectedIndex.value,
        pageCount = { SearchMode.entries.size })

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp)
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The row is capped at 45 dp and raised with zIndex so it draws above the form below it
        // while that part animates.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .heightIn(max = 45.dp)
                .zIndex(1f),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {

            Text(text = title ?: "Search", style = typography.bodyLarge)

            // This is the only weighted child in the row, so it takes all the leftover width
            // whatever its weight value, which pushes the toggle to the end.
            Spacer(modifier = Modifier.weight(0.5f))

            // Toggle button
            isExpanded?.let {
                // The expanded flag is passed to the rotating wrapper so the arrow's direction
                // follows the panel state. Clicks only call onClickToggle, and the caller decides
                // the new value.
                AnimatedRotateButton(
                    it
                ) {
                    IconButton(
                        onClick = { onClickToggle() },
                        content = {
                            Icon(
                                imageVector = Icons.Filled.KeyboardArrowUp,
                                contentDescription = "Toggle Search"
                            )
                        }
                    )
                }
            }

        }

        // pagerState is remembered above this expandable part, so the chosen page survives
        // collapsing and expanding for as long as SearchBar stays composed.
        isExpanded?.let {
            AnimatedExpandButton(
                it
            ) {
                SearchUI(viewModel, pagerState, paddingBottom)
            }
        }
    }
}

/**
 * The tab row and the pager share one PagerState. A tab click scrolls the pager, and the pager's
 * currentPage decides which tab is drawn as selected, so the two never disagree.
 */
@Composable
fun SearchUI(
    viewModel: SearchViewModel,
    pagerState: PagerState,
    paddingBottom: Dp
) {

    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // The platform InputMethodManager is needed as well as the Compose keyboard controller. The
    // form fields are classic EditTexts inside AndroidView, and their focus is not owned by
    // Compose's focus manager.
    val inputMethodManager = context
        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    // Keyed on pagerState, so the collector restarts only if a new pager state is passed.
    // snapshotFlow emits every change of the page offset. A value such as 0.3 during a drag, or
    // during the animation started by a tab click, hides the keyboard. Settling back to 0 does
    // nothing.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPageOffsetFraction }
            .collect { offset ->
                // Hide the keyboard while the pager is being swiped
                if (offset != 0f) {
                    focusManager.clearFocus()
                    // The keyboard is hidden twice, once for Compose and once through the
                    // Activity's currently focused Android view. The second call is skipped when
                    // the context is not an Activity or nothing has focus.
                    keyboardController?.hide()
                    (context as? Activity)?.currentFocus?.let { focused ->
                        inputMethodManager.hideSoftInputFromWindow(focused.windowToken, 0)
                    }
                }
            }
    }

    Column {
        // Row for tabs
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .zIndex(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The item index lines up with the pager page because the pager also picks its form
            // with SearchMode.entries[page].
            itemsIndexed(SearchMode.entries) { index, mode ->
                val isSelected = pagerState.currentPage == index
                // Selected and unselected tabs swap primary and onPrimary between background and
                // text. contentColor is left Unspecified because the Text sets its own color.
                Button(
                    onClick = {
                        coroutineScope.launch {
                            // animateScrollToPage is a suspend call, so it runs in the
                            // composition-scoped coroutine scope. A second tap during the
                            // animation starts a new scroll toward the new index.
                            pagerState.animateScrollToPage(index)
                        }
                    },
                    content = {
                        Text(
                            text = stringResource(mode.resID),
                            color = if (isSelected) {
                                MaterialTheme.colorScheme.onPrimary // Selected color
                            } else {
                                MaterialTheme.colorScheme.primary // Unselected color
                            },
                            style = MaterialTheme.typography.bodyMedium
                        )
                    },
                    colors = ButtonColors(
                        containerColor = if (isSelected) {
                            MaterialTheme.colorScheme.primary // Background for selected
                        } else {
                            MaterialTheme.colorScheme.onPrimary // Background for unselected
                        },
                        contentColor = Color.Unspecified,
                        disabledContainerColor = Color.Unspecified,
                        disabledContentColor = Color.Unspecified
                    ),
                    contentPadding = ButtonDefaults.TextButtonContentPadding,
                    modifier = Modifier
                        .padding(8.dp)
                        .animateContentSize()
                        .height(40.dp)
                )
            }
        }

        // Pager for the search form
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize(),
            verticalAlignment = androidx.compose.ui.Alignment.Top
        ) { page ->
            SearchForm(
                viewModel, context,
                SearchMode.entries[page], paddingBottom
            )
        }
    }
}

/**
 * Wraps the classic search_everything layout in an AndroidView. The factory builds and wires a
 * form only the first time for each mode and returns the cached one afterwards. The update block
 * restyles the form with the current theme values.
 */
@Composable
fun SearchForm(
    viewModel: SearchViewModel,
    context: Context,
    typeSearch: SearchMode,
    paddingBottom: Dp
) {
    // Theme values are read here, in composable scope, because the factory and update lambdas are
    // not composable and cannot read MaterialTheme or LocalDensity themselves.
    val surface = MaterialTheme.colorScheme.surface
    val onSurface = MaterialTheme.colorScheme.onSurface
    val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
    val bodyLarge = MaterialTheme.typography.bodyLarge.fontSize
    val fontScale = LocalDensity.current.fontScale
    AndroidView(
        factory = { ctx ->
            // Only inflate if it doesn't already exist in the ViewModel
            // We can check based on the search mode
            val existingView = when (typeSearch) {
                // Looks up the view model's cached view for this mode. Each branch further down
                // hands its newly built view to the view model through setViewEverything,
                // setViewThread, setViewProfilePost or setViewDirectMsg.
                SearchMode.All -> viewModel.viewSearchEverything.value
                SearchMode.Thread -> viewModel.viewSearchThread.value
                SearchMode.ProfilePost -> viewModel.viewSearchProfilePost.value
                SearchMode.SendDirectMessage -> viewModel.viewSearchDirectMessage.value
            }

            // If the view already exists, return it instead of inflating
            if (existingView != null) {
                // A reused view keeps the listeners, visibility and text from its first build, and
                // none of the setup below runs again. On that first build, the root gets 25 px
                // padding on three sides and a bottom padding of the paddingBottom dp number
                // doubled and used as pixels, so 56.dp gives 112 px.
                return@AndroidView existingView
            }
            // If the view doesn't exist, inflate a new one
            val rootView = FrameLayout(ctx)
            val view = LayoutInflater.from(ctx)
                .inflate(
                    R.layout.search_everything,
                    rootView, false
                )
            val rootLayout = view.findViewById<LinearLayout>(R.id.searchRootLayout)
            // Access your views from the view
            val searchButton = view.findViewById<android.widget.Button>(R.id.searchButton)
            val searchTitlesOnly = view.findViewById<android.widget.CheckBox>(R.id.searchTitlesOnly)
            val postedByInput = view.findViewById<MultiAutoCompleteTextView>(R.id.postedByInput)
            val orderByLabel = view.findViewById<android.widget.TextView>(R.id.orderByLabel)
            val orderByGroup = view.findViewById<android.widget.RadioGroup>(R.id.orderByGroup)
            val orderByMostReplies = view.findViewById<android.widget.RadioButton>(R.id.orderByMostReplies)
            val minimumNumberOfRepliesLabel = view.findViewById<android.widget.TextView>(R.id.minimumNumberOfRepliesLabel)
            val minimumNumberOfRepliesInput =
                view.findViewById<EditText>(R.id.searchMinimumNumberOfRepliesInput)
            val displayResultsAsThreads =
                view.findViewById<android.widget.CheckBox>(R.id.searchDisplayResultsAsThreads)
            val prefixesLabel = view.findViewById<android.widget.TextView>(R.id.prefixesLabel)
            val prefixesInput = view.findViewById<TextView>(R.id.prefixesInput)
            val searchForumsLabel =
                view.findViewById<android.widget.TextView>(R.id.searchForumsLabel)
            val searchForumsInput =
                view.findViewById<TextView>(R.id.searchForumsInput)
            val searchSubForumsAsWell =
                view.findViewById<android.widget.CheckBox>(R.id.searchSubForumsAsWell)
            val postedOnProfileLabel =
                view.findViewById<TextView>(R.id.postedOnProfileMemberLabel)
            val postedOnProfileInput =
                view.findViewById<MultiAutoCompleteTextView>(R.id.postedOnProfileMemberInput)
            val receivedByLabel =
                view.findViewById<TextView>(R.id.receivedByLabel)
            val receivedByInput =
                view.findViewById<MultiAutoCompleteTextView>(R.id.receivedByInput)
            val keywordInput =
                view.findViewById<EditText>(R.id.keywords_input)
            val scrollView = view.findViewById<NestedScrollView>(R.id.scrollView)
            val newerThanInput = view.findViewById<EditText>(R.id.newerThanInput)
            val olderThanInput = view.findViewById<EditText>(R.id.olderThanInput)
            val inputMethodManager = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val suggestionAdapter = SuggestionAdapter(context)
            postedByInput.setAdapter(suggestionAdapter)
            postedByInput.setTokenizer(MultiAutoCompleteTextView.CommaTokenizer())
            rootLayout.setPadding(25, 25, 25, paddingBottom.value.toInt() * 2)
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // One watcher instance is shared by the posted-by, received-by and profile-member
                // inputs, and they all use one suggestion adapter. Results are therefore routed to
                // whichever of them has focus. A text change with none of them focused fetches
                // nothing.
                override fun afterTextChanged(s: Editable?) {
                    // Suggest members for the name currently being typed in the focused input
                    val input = listOf(postedByInput, receivedByInput, postedOnProfileInput)
                        .firstOrNull { it.hasFocus() } ?: return
                    // Only the name after the last comma is queried. "alice, bo" gives "bo",
                    // "carol" gives "carol", and "alice," gives an empty query.
                    val query = s?.toString()?.substringAfterLast(',')?.trim().orEmpty()
                    // The view model receives the query, the shared adapter and the input that
                    // should show the suggestions.
                    viewModel.fetchSuggestions(query, suggestionAdapter, input)
                }
            }
            postedByInput.addTextChangedListener(textWatcher)
            listOf(keywordInput, postedByInput, minimumNumberOfRepliesInput).forEach { view ->
                view.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        // Scroll to the focused view
                        viewModel.scrollToView(view, scrollView)
                    }
                }
            }
            rootLayout.setOnClickListener {
                // Tapping empty space in the form closes the keyboard, using the root layout's
                // window token.
                inputMethodManager.hideSoftInputFromWindow(rootLayout.windowToken, 0)
            }
            listOf(newerThanInput, olderThanInput).forEach { textField ->
                textField.setOnClickListener {
                    // The date fields open a picker instead of being typed into. The picker gets
                    // the field's current text and the field itself. The search button later reads
                    // these fields' tag, not their text.
                    viewModel.showDatePicker(
                        ctx,
                        textField.text.toString(),
                        textField
                    )
                }
            }
            searchButton.setOnClickListener {
                // The order sent with the search is the tag of the checked radio button, not its
                // visible label, so the tags in the layout carry the values used in the request.
                val orderBy =
                    view.findViewById<RadioButton>(orderByGroup.checkedRadioButtonId)
                        .tag.toString()
                val keywords = keywordInput.text.toString()
                val postedBy = postedByInput.text.toString()
                val receivedBy = receivedByInput.text.toString()
                val postedProfile = postedOnProfileInput.text.toString()
                val minimumNumberOfRepliesText = minimumNumberOfRepliesInput.text.toString()
                val searchTitlesOnlyChecked = searchTitlesOnly.isChecked
                val isDisplayResultsAsThreads = displayResultsAsThreads.isChecked
                // Kotlin's toString on a null tag yields the string "null", which is what gets
                // sent when no date was ever picked for that field.
                val newerThan = newerThanInput.tag.toString()
                val olderThan = olderThanInput.tag.toString()
                // Every field is read in every mode, including fields hidden for the current mode,
                // so hidden inputs contribute whatever text they hold. The mode itself is passed
                // along so the view model can tell which search to build.
                viewModel.searchButton(
                    context,
                    typeSearch,
                    keywords,
                    postedBy,
                    receivedBy,
                    postedProfile,
                    minimumNumberOfRepliesText,
                    isDisplayResultsAsThreads,
                    searchSubForumsAsWell.isChecked,
                    searchTitlesOnlyChecked,
                    orderBy,
                    newerThan,
                    olderThan
                )
            }
            when (typeSearch) {
                // The everything search hides the reply count, the display-as-threads option, the
                // most-replies ordering and the profile member field. The other fields stay as the
                // layout defines them.
                SearchMode.All -> {
                    minimumNumberOfRepliesLabel.visibility = View.GONE
                    minimumNumberOfRepliesInput.visibility = View.GONE
                    displayResultsAsThreads.visibility = View.GONE
                    orderByMostReplies.visibility = View.GONE
                    postedOnProfileLabel.visibility = View.GONE
                    postedOnProfileInput.visibility = View.GONE
                    viewModel.setViewEverything(view)
                    // The keyboard's Done action closes the keyboard and drops focus from the
                    // posted-by field. Returning true consumes the action, and returning false for
                    // any other action leaves default handling in place.
                    postedByInput.setOnEditorActionListener { _, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            inputMethodManager.hideSoftInputFromWindow(rootLayout.windowToken, 0)
                            postedByInput.clearFocus()
                            true
                        } else {
                            // Return false to keep default behavior
                            false
                        }
                    }
                }

                // The forum and prefix pickers and the sub-forums checkbox are made visible here
                // and in no other branch.
                SearchMode.Thread -> {
                    // The loading overlay is passed to both fetches so the view model can show it
                    // while a list is being loaded.
                    val loadingOverlay = view.findViewById<FrameLayout>(R.id.loadingOverlay)
                    searchForumsLabel.visibility = View.VISIBLE
                    searchForumsInput.visibility = View.VISIBLE
                    prefixesLabel.visibility = View.VISIBLE
                    prefixesInput.visibility = View.VISIBLE
                    searchSubForumsAsWell.visibility = View.VISIBLE

                    prefixesInput.setOnClickListener {
                        // Picking prefixes is a two-step flow. The view model fetches the list,
                        // then a multi-select dialog opens. The chosen titles are shown in the
                        // field, and the selected values are stored with the flag true.
                        viewModel.fetchPrefixes(loadingOverlay) { prefixesList ->
                            DialogHelper.showDialogMultipleSelect(
                                context,
                                prefixesList
                            ) { titles, selectedValues ->
                                prefixesInput.text = titles
                                viewModel.updateSelectedValues(selectedValues, true)
                            }
                        }
                    }
                    searchForumsInput.setOnClickListener {
                        // Same flow as prefixes, but the selected forum values are stored with the
                        // flag false, so the flag tells the view model which of the two selections
                        // is being updated.
                        viewModel.fetchSearchInForums(loadingOverlay) { searchInForumsList ->
                            DialogHelper.showDialogMultipleSelect(
                                context,
                                searchInForumsList
                            ) { titles, selectedValues ->
                                searchForumsInput.text = titles
                                viewModel.updateSelectedValues(selectedValues, false)
                            }
                        }
                    }
                    // Next on the posted-by field jumps straight to the minimum replies field.
                    postedByInput.setOnEditorActionListener { _, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            minimumNumberOfRepliesInput.requestFocus()
                            true
                        } else {
                            // Return false to keep default behavior
                            false
                        }
                    }
                    viewModel.setViewThread(view)
                }

                // Profile post search hides the title-only option, the whole ordering group, the
                // display-as-threads option and the reply count. It shows the profile member field
                // instead.
                SearchMode.ProfilePost -> {
                    searchTitlesOnly.visibility = View.GONE
                    orderByLabel.visibility = View.GONE
                    orderByMostReplies.visibility = View.GONE
                    displayResultsAsThreads.visibility = View.GONE
                    orderByGroup.visibility = View.GONE
                    minimumNumberOfRepliesLabel.visibility = View.GONE
                    minimumNumberOfRepliesInput.visibility = View.GONE

                    postedOnProfileLabel.visibility = View.VISIBLE
                    postedOnProfileInput.visibility = View.VISIBLE
                    // The profile member field gets the same adapter, comma tokenizer and shared
                    // watcher as posted-by, so member suggestions work there too.
                    postedOnProfileInput.setAdapter(suggestionAdapter)
                    postedOnProfileInput.setTokenizer(MultiAutoCompleteTextView.CommaTokenizer())
                    postedOnProfileInput.addTextChangedListener(textWatcher)
                    // Next on posted-by moves focus to the profile member field, the next visible
                    // input in this mode.
                    postedByInput.setOnEditorActionListener { _, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            postedOnProfileInput.requestFocus()
                            true
                        } else {
                            // Return false to keep default behavior
                            false
                        }
                    }
                    viewModel.setViewProfilePost(view)
                }

                // Direct message search adds the recipient field and relabels the
                // display-as-threads checkbox for direct messages. The checkbox's value is still
                // read and sent as the display-as-threads flag.
                SearchMode.SendDirectMessage -> {
                    receivedByInput.visibility = View.VISIBLE
                    receivedByLabel.visibility = View.VISIBLE
                    displayResultsAsThreads.setText(R.string.search_display_results_as_dm)
                    // The recipient field shares the adapter, tokenizer and watcher, so
                    // suggestions follow whichever member field has focus.
                    receivedByInput.setAdapter(suggestionAdapter)
                    receivedByInput.setTokenizer(MultiAutoCompleteTextView.CommaTokenizer())
                    receivedByInput.addTextChangedListener(textWatcher)
                    // Next on posted-by moves to the recipient field.
                    postedByInput.setOnEditorActionListener { _, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            receivedByInput.requestFocus()
                            true
                        } else {
                            // Return false to keep default behavior
                            false
                        }
                    }
                    // Next on the recipient field moves on to the minimum replies field,
                    // completing the chain posted-by, then recipient, then replies.
                    receivedByInput.setOnEditorActionListener { _, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            minimumNumberOfRepliesInput.requestFocus()
                            true
                        } else {
                            // Return false to keep default behavior
                            false
                        }
                    }
                    // The view is stored only after all listeners are attached, so a later reuse
                    // returns a fully wired form.
                    viewModel.setViewDirectMsg(view)
                }
            }
            view
        },
        modifier = Modifier
            .fillMaxSize()
            .padding(0.dp, 0.dp, 0.dp, 0.dp)
            .imePadding(),
        update = { view ->
            val keywordsLabel = view.findViewById<TextView>(R.id.keyboards_label)
            val keywordsInput = view.findViewById<EditText>(R.id.keywords_input)
            val searchTitlesOnly = view.findViewById<android.widget.CheckBox>(R.id.searchTitlesOnly)
            val postedByLabel = view.findViewById<android.widget.TextView>(R.id.postedByLabel)
            val postedByInput =
                view.findViewById<MultiAutoCompleteTextView>(R.id.postedByInput)
            val newerThanLabel = view.findViewById<android.widget.TextView>(R.id.newerThanLabel)
            val newerThanInput = view.findViewById<EditText>(R.id.newerThanInput)
            val olderThanLabel = view.findViewById<android.widget.TextView>(R.id.olderThanLabel)
            val olderThanInput = view.findViewById<EditText>(R.id.olderThanInput)
            val orderByLabel = view.findViewById<android.widget.TextView>(R.id.orderByLabel)
            val orderByMostRelevant = view.findViewById<android.widget.RadioButton>(R.id.orderByRelevance)
            val orderByNewestFirst = view.findViewById<android.widget.RadioButton>(R.id.orderByDate)
            val orderByMostReplies = view.findViewById<android.widget.RadioButton>(R.id.orderByMostReplies)
            val minimumNumberOfRepliesLabel = view.findViewById<android.widget.TextView>(R.id.minimumNumberOfRepliesLabel)
            val minimumNumberOfRepliesInput =
                view.findViewById<EditText>(R.id.searchMinimumNumberOfRepliesInput)
            val displayResultsAsThreads =
                view.findViewById<android.widget.CheckBox>(R.id.searchDisplayResultsAsThreads)
            val prefixesLabel = view.findViewById<android.widget.TextView>(R.id.prefixesLabel)
            val prefixesInput = view.findViewById<TextView>(R.id.prefixesInput)
            val searchForumsLabel =
                view.findViewById<android.widget.TextView>(R.id.searchForumsLabel)
            val searchForumsInput =
                view.findViewById<TextView>(R.id.searchForumsInput)
            val searchSubForumsAsWell =
                view.findViewById<android.widget.CheckBox>(R.id.searchSubForumsAsWell)
            val postedOnProfileLabel =
                view.findViewById<TextView>(R.id.postedOnProfileMemberLabel)
            val postedOnProfileInput =
                view.findViewById<MultiAutoCompleteTextView>(R.id.postedOnProfileMemberInput)
            val receivedByLabel =
                view.findViewById<TextView>(R.id.receivedByLabel)
            val receivedByInput =
                view.findViewById<MultiAutoCompleteTextView>(R.id.receivedByInput)
            val fieldBackground = GradientDrawable()
            fieldBackground.setColor(surface.toArgb())
            fieldBackground.setStroke(1, onSurfaceVariant.toArgb())
            fieldBackground.cornerRadius = 4.0f
            listOf(
                keywordsInput, postedByInput, newerThanInput,
                olderThanInput, minimumNumberOfRepliesInput,
                postedOnProfileInput, receivedByInput,
                searchForumsInput
            ).forEach {
                // The update block runs after the factory, so a reused cached form also picks up
                // the current theme. A single GradientDrawable object is set on every field:
                // surface fill, a 1 px onSurfaceVariant stroke and 4 px corners.
                it.background = fieldBackground
                it.setTextColor(onSurface.toArgb())
                it.setHintTextColor(onSurfaceVariant.toArgb())
            }
            prefixesInput.background = fieldBackground
            prefixesInput.setTextColor(onSurface.toArgb())
            prefixesInput.setHintTextColor(onSurfaceVariant.toArgb())
            listOf(
                keywordsLabel, postedByLabel, newerThanLabel, olderThanLabel,
                orderByLabel, minimumNumberOfRepliesLabel, prefixesLabel,
                postedOnProfileLabel, receivedByLabel, searchForumsLabel
            ).forEach {
                // Labels get onSurface text. Their size adds the font scale to the sp number
                // rather than multiplying by it, so 16 sp with a scale of 1.3 gives 17.3.
                // setTextSize with one float argument treats that number as sp, so the system
                // applies the font scale again.
                it.setTextColor(onSurface.toArgb())
                it.setTextSize(bodyLarge.value + fontScale)
            }
            listOf(orderByMostRelevant, orderByNewestFirst, orderByMostReplies).forEach {
                // The radio buttons get onSurface for both their text and their circle tint, so
                // they match the labels.
                it.setTextColor(onSurface.toArgb())
                it.buttonTintList = ColorStateList.valueOf(onSurface.toArgb())
            }
            listOf(displayResultsAsThreads, searchTitlesOnly, searchSubForumsAsWell).forEach {
                // The three checkboxes get the same onSurface text and box tint as the radio
                // buttons.
                it.setTextColor(onSurface.toArgb())
                it.buttonTintList = ColorStateList.valueOf(onSurface.toArgb())
            }
        }
    )
}
