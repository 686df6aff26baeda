/*
 * Builds a screen for writing a forum post. It hosts a WebView-based RichEditor inside
 * AndroidView, shows a formatting toolbar above the soft keyboard, and shows an emoji picker that
 * can take the keyboard's place. Post type, formatting flags, keyboard height, emoji visibility
 * and the emoji list come from PostArticleViewmodel as lifecycle-aware flows. The editor instance
 * lives in a MutableState that the AndroidView factory fills and the screen's dispose clears, and
 * the toolbar, emoji grid and submit button all read it from there with null-safe calls. The
 * toolbar reports the IME bottom inset to the view model on every composition, so the emoji panel
 * can later be given the same height.
 */
package com.alnezo.vozvn.ui.screen

import android.app.AlertDialog
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.FormatListBulleted
import androidx.compose.material.icons.filled.FormatListNumbered
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.alnezo.vozvn.R
import com.alnezo.vozvn.RichEditor.RichEditor
import com.alnezo.vozvn.data.models.emoji.EmojiSourceWithEmojis
import com.alnezo.vozvn.ui.common.CustomButton
import com.alnezo.vozvn.ui.common.EmojiGrid
import com.alnezo.vozvn.util.POSTTYPE
import com.alnezo.vozvn.viewmodels.PostArticleViewmodel
import com.alnezo.vozvn.viewmodels.WebAppInterfaceRichEditor
import com.alnezo.vozvn.viewmodels.insertMedia
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * Reports whether the soft keyboard is visible by checking the root window insets before every
 * draw of the host view tree. The result is exposed as a State, so callers recompose when
 * visibility flips.
 */
@Composable
fun keyboardAsState(): State<Boolean> {
    val isImeVisible = remember { mutableStateOf(false) }
    val view = LocalView.current
    val windowInfo = LocalWindowInfo.current

    DisposableEffect(windowInfo) {
        // Returning true lets the pending draw go ahead. Because mutableStateOf uses structural
        // equality, writing the same Boolean on every frame does not trigger recomposition.
        val listener = ViewTreeObserver.OnPreDrawListener {
            val insets = ViewCompat.getRootWindowInsets(view)
            // Insets are null while the view is not attached to a window, and that case counts as
            // hidden.
            isImeVisible.value = insets?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
            true
        }
        view.viewTreeObserver.addOnPreDrawListener(listener)

        // The listener must be removed, or it would keep writing into the state after this
        // composition leaves. The effect is keyed on windowInfo, so a new window info re-registers
        // it.
        onDispose {
            view.viewTreeObserver.removeOnPreDrawListener(listener)
        }
    }

    // Reading isImeVisible.value here subscribes the calling composition, which is what makes a
    // keyboard change recompose the screen.
    return rememberUpdatedState(isImeVisible.value)
}

/**
 * Collects the view model flows, creates the editor once, and lays out a top bar, the editor, the
 * keyboard-aware toolbar and, optionally, the emoji panel. Submitting goes through submitPost with
 * the current post type.
 */
@Composable
fun PostArticleScreen(
    navController: NavHostController,
    viewmodel: PostArticleViewmodel=hiltViewModel()
)
{
    val postType by viewmodel.labelPost.collectAsStateWithLifecycle()
    val isBold by viewmodel.isBold.collectAsStateWithLifecycle()
    val isItalic by viewmodel.isItalic.collectAsStateWithLifecycle()
    val isUnderline by viewmodel.isUnderline.collectAsStateWithLifecycle()
    val isStrikeThrough by viewmodel.isStrikeThrough.collectAsStateWithLifecycle()
    val configuration = LocalConfiguration.current
    val keyboardHeight by viewmodel.keyboardHeight.collectAsStateWithLifecycle()

    val isEmojiShown by viewmodel.isEmojiShown.collectAsStateWithLifecycle()

    // Holds the editor created by the AndroidView factory. It is null before the factory runs and
    // after the screen is disposed, so every consumer uses safe calls.
    val editorState = remember { mutableStateOf<RichEditor?>(null) }

    val insets = WindowInsets.ime.asPaddingValues()
    // Takes the theme's bodyLarge size as a whole number of sp. For example, a 16.sp body size
    // gives 16, which becomes the WebView default font size.
    val fontSize =  MaterialTheme.typography.bodyLarge.fontSize.value.toInt()
    val context = LocalContext.current

    val keyboardState by keyboardAsState() // Use the state to recompose when keyboard state changes

    val emojiList by viewmodel.emojiList.collectAsStateWithLifecycle()
    val selectedTabIndex =viewmodel.selectedTabIndex.collectAsStateWithLifecycle()
    // The page count follows the current emoji list size, so an empty list gives zero pages. The
    // initial page is read from the view model tab index only when the pager state is first
    // created.
    val pagerState = rememberPagerState(initialPage =selectedTabIndex.value, pageCount = { emojiList.size })
    // Passed through to the view model when a reply is submitted.
    val sharedPreferences=context.getSharedPreferences("SettingsPreferences", MODE_PRIVATE)
    val view = LocalView.current

    val listState = rememberLazyListState()

    // Loads the emoji sources once, when this screen first enters composition.
    LaunchedEffect(Unit) {
        viewmodel.getEmojiList()
    }

    // Keyed on navController. Clearing the reference on dispose keeps toolbar and submit lambdas
    // from reaching a WebView that has been taken off screen.
    DisposableEffect(navController) {

        onDispose {
            // Drop the editor reference when leaving the screen
            editorState.value = null
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            IconButton(
                onClick = {
                    navController.navigateUp()
                },
                modifier= Modifier.background(
                    MaterialTheme.colorScheme.background.copy(alpha = 0.2f),
                    CircleShape
                ),

                ) {
                Icon(
                    painter = painterResource(R.drawable.outline_arrow_back_24),
                    contentDescription = "back",
                )
            }
            // The submit label and action both depend on postType. Only REPLY and EDIT do anything
            // in submitPost.
            Button(
                onClick = {
                    submitPost(viewmodel,navController,sharedPreferences,context,editorState,postType)
                },
                colors = ButtonColors(
                    containerColor = colorResource(R.color.voz_color_container), // Background color
                    contentColor = Color.White,
                    disabledContainerColor = Color.Gray,
                    disabledContentColor = Color.Black

                ),
                modifier = Modifier.padding(0.dp)

            )
            {
                Icon(
                    painter = painterResource(R.drawable.voz_reply_14),
                    contentDescription = null,
                    modifier = Modifier.padding(end = 10.dp)
                )
                // This when is exhaustive over POSTTYPE, so adding an enum value requires a label
                // here.
                Text(text = when (postType) {
                    POSTTYPE.REPLY -> "REPLY"
                    POSTTYPE.EDIT -> "EDIT"
                    POSTTYPE.CREATE -> "CREATE"
                    POSTTYPE.CREATE_INBOX -> "CREATE_INBOX"
                });
            }
        }
        Column(
            modifier = Modifier

                .fillMaxSize()

        ) {
                // The factory runs once per AndroidView instance, so the settings, interface and
                // listeners below are applied only when the editor is created.
                AndroidView(
                    factory = { ctx ->
                        RichEditor(ctx).apply {
                            this.isFocusable=true;
                            this.isFocusableInTouchMode=true;
                            this.setEditorFontSize(18)
                            // The editor content size is set to 18, while the WebView default size
                            // follows the theme value computed above.
                            this.settings.defaultFontSize = fontSize
                            // textZoom is a percentage scaled from the system font scale. A scale
                            // of 1.0 gives 90 and a scale of 1.3 gives 117.
                            this.settings.textZoom=(configuration.fontScale * 90).toInt() // Adjust as needed

                            this.setPadding(10,0,10,0)
                            // Exposes a WebAppInterfaceRichEditor to the page's JavaScript under
                            // the name "Android", wired to this view model.
                            this.addJavascriptInterface(WebAppInterfaceRichEditor(ctx,viewmodel), "Android")

                            this.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                            val placeholderText = ctx.getString(R.string.write_your_reply)
                            this.setPlaceholder(placeholderText)
                            // Once the editor's initial page load finishes, EditorReadyListener
                            // receives the view model and the editor state.
                            this.setOnInitialLoadListener(initialLoadListener(viewmodel,editorState));

                            // Only the first ACTION_DOWN on an unfocused editor is consumed. It
                            // focuses the editor and asks for the keyboard. After that the
                            // listener returns false, so the WebView handles touches, caret
                            // placement and selection itself.
                            setOnTouchListener { v, event ->
                                if (event.action == MotionEvent.ACTION_DOWN) {
                                    val inputMethodManager = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                    if(this.hasFocus()){
                                        return@setOnTouchListener false
                                    }

                                    // performClick is called because this listener consumes the
                                    // down event, which keeps click handling and accessibility
                                    // events working.
                                    v.performClick()
                                    this.focusEditor(); // Focus the editor
                                    this.requestFocus();
                                    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                                    true
                                } else {
                                    false
                                }
                            }
                            // Writing the editor into state during the factory triggers a
                            // recomposition. That recomposition is what hands a non-null editor to
                            // the toolbar and emoji panel.
                            editorState.value = this

                        }
                    },

                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding())
                        .weight(1f)
                )
            // On the very first composition this passes null, because the factory has not run yet.
            KeyboardAwareToolbar(editorState.value, viewmodel,WeakReference(context),isEmojiShown,insets,keyboardHeight,isBold,isItalic,isUnderline,isStrikeThrough,view)

            // This runs during composition, so scrollToCursor is called on every recomposition
            // while the keyboard is up, not just once when it opens.
            if(keyboardState)
            {
                viewmodel.scrollToCursor(editorState.value)
            }
            if(isEmojiShown)
            {
                // The panel height is the stored keyboard height minus the current IME padding.
                // With the keyboard hidden, the padding is 0, so a stored 300.dp gives a 300.dp
                // panel.
                EmojiScreenPost(
                    emojiList = emojiList,
                    height = keyboardHeight-insets.calculateBottomPadding(),viewmodel,editorState.value,pagerState,listState,
                    onClickNavigate = {
                        navController.navigate("EmojiScreen")
                    }
                )
            }
        }
    }
}
/**
 * Wraps the view model and editor state into the listener object that the editor's initial-load
 * hook expects.
 */
private fun initialLoadListener(
    viewmodel: PostArticleViewmodel,
    editorState: MutableState<RichEditor?>
)=
    EditorReadyListener(viewmodel, editorState)
/**
 * Reads the editor HTML and routes it by post type: REPLY goes to submitPost and EDIT goes to
 * editPost. CREATE and CREATE_INBOX fall into the empty else branch, so the button does nothing
 * for them.
 */
private fun submitPost(
    viewmodel: PostArticleViewmodel,
    navController:NavHostController,
    sharedPreferences:SharedPreferences,
    context:Context,
    editor:MutableState<RichEditor?>,
    postType:POSTTYPE
)
{
    // This is null when the editor has not been created or has been cleared, and the null is
    // passed on unchanged.
    val html = editor.value?.html
    when(postType)
    {
        POSTTYPE.REPLY -> {
            viewmodel.submitPost(html,navController,sharedPreferences,context)
        }

        POSTTYPE.EDIT -> {
            viewmodel.editPost(html,navController,context);
        }


        else -> {}
    }
}


/**
 * Shows a row of emoji source tabs above a pager of emoji grids, with the tab row kept in step
 * with the pager. When there are no sources, it shows a button that runs onClickNavigate instead.
 */
@Composable
fun EmojiScreenPost(emojiList:List<EmojiSourceWithEmojis>, height:Dp, viewModel: PostArticleViewmodel, richEditor:RichEditor?, pagerState:PagerState, lazyRowState:LazyListState, onClickNavigate: () -> Unit)
{
    val scope = rememberCoroutineScope()
    // Runs on every page change, from a swipe or a tab click, so the matching tab scrolls into
    // view. Tab index and page index match because both come from emojiList positions.
    LaunchedEffect(pagerState.currentPage) {
        lazyRowState.animateScrollToItem(pagerState.currentPage)
    }
    // With no sources the pager would have zero pages, so a button leading to onClickNavigate
    // fills the same height instead.
    if(emojiList.isEmpty())
    {
        Column(modifier = Modifier
            .height(height)
            .padding(horizontal = 30.dp), verticalArrangement =Arrangement.Center ) {
            CustomButton(onclick = { onClickNavigate() }, text = stringResource(R.string.emoji_goto_add))
        }
    }else
    {
        Column(
            modifier = Modifier
                .height(height),
        ) {
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                state =lazyRowState,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The tab whose index equals the pager's current page gets the highlighted
                // background. All other tabs use the surface color.
                itemsIndexed(emojiList)
                { index, _ ->
                    Text(text = emojiList[index].source.sourceName,
                        modifier = Modifier
                            .background(
                                if (pagerState.currentPage == index)
                                    MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.76f) else MaterialTheme.colorScheme.surface,
                                RoundedCornerShape(50)
                            )
                            .clickable {
                                // Clicking a tab animates the pager, and the page change then
                                // triggers the LaunchedEffect above to scroll the tab row.
                                scope.launch {
                                    pagerState.animateScrollToPage(index)
                                }
                            }
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        maxLines = 1,
                        style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp),
                    )
                }
            }
            // The bottom content padding equals the navigation bar inset, so the last emoji row is
            // not hidden behind the system bar.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()),
                verticalAlignment = Alignment.Top,
            ) { page ->
                val currentEmojis = emojiList[page]
                // The grid uses six columns. A click passes the emoji, together with its source's
                // class name and isUnicode flag, to the view model with the possibly null editor.
                EmojiGrid(
                    itemSheet = currentEmojis,
                    columns = 6,
                    onImageClick = { emoji ->
                        viewModel.insertEmoji(emoji,emojiList[page].source.emojiClassName,emojiList[page].source.isUnicode,richEditor)
                    },
                    enabled = false
                )
            }
        }
    }
}

/**
 * Nothing happens when the reference is null. When secondHint is null, the second field is disabled and
 * hidden, but its text is still passed to the callback.
 */
fun showInputDialog(context: WeakReference<Context>?, title:String, firstHint:String?, secondHint:String?, callBack: (String, String, AlertDialog, FrameLayout) -> Unit)
{
    // The OK button does not dismiss the dialog itself. The callback receives the dialog and the
    // loading overlay and decides when to close.
    if(context!=null) {

        // The layout is inflated with no parent, because the AlertDialog becomes its container
        // through setView.
        val dialogView = LayoutInflater.from(context.get()).inflate(R.layout.input_text, null)
        val firstInput = dialogView.findViewById<EditText>(R.id.editTextTop)
        val titleText = dialogView.findViewById<TextView>(R.id.title)
        val secondInput = dialogView.findViewById<EditText>(R.id.editTextTopBottom)
        val loadingOverlay = dialogView.findViewById<FrameLayout>(R.id.loadingOverlay);
        val cancel = dialogView.findViewById<Button>(R.id.cancel_button)
        val ok = dialogView.findViewById<Button>(R.id.ok_button)
        if(firstHint!=null)firstInput.hint = firstHint;
        if(secondHint!=null) secondInput.hint = secondHint
        else
        {
            secondInput.isEnabled = false
            secondInput.visibility = View.GONE
        }
        titleText.text=title;
        // Create the dialog
        val dialog = AlertDialog.Builder(context.get())
            .setView(dialogView)
            .setCancelable(true)
            .create()

        cancel.setOnClickListener {

            dialog.dismiss()
        }
        // Both field texts are read when OK is clicked. For example, the link button dismisses at
        // once, while the media button leaves the dialog and overlay to insertMedia.
        ok.setOnClickListener {
            callBack(firstInput.text.toString(),secondInput.text.toString(),dialog,loadingOverlay)
        }


        // The dialog is shown before focus is requested, and the soft input mode forces the
        // keyboard open so typing can start right away.
        dialog.show()
        firstInput.requestFocus();
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }
}

/**
 * Shows the formatting toolbar while the keyboard has a bottom inset or the emoji panel is open.
 * It reports the current IME height to the view model and toggles between keyboard and emoji
 * panel.
 */
@Composable
fun KeyboardAwareToolbar(editor:RichEditor?,viewModel: PostArticleViewmodel,reference:WeakReference<Context>?,isEmojiShown:Boolean,imeInsets: PaddingValues,keyboardHeight:Dp,
                         isBold:Boolean,isItalic:Boolean,isUnderline:Boolean,isStrikeThrough:Boolean,localView:View)
{
    val scrollState = rememberScrollState()
    val context = reference?.get()
    // The input method service comes from the context held by the weak reference passed in by the
    // screen.
    val keyboardManager= context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    // The current IME bottom padding is reported on every composition of the toolbar. It flows
    // back to the screen as keyboardHeight.
    viewModel.updateKeyboardHeight(imeInsets.calculateBottomPadding())

    // If the keyboard rises while the emoji panel is open, the panel is closed so the two do not
    // stack. This LaunchedEffect starts each time this branch enters composition.
    if(isEmojiShown&&imeInsets.calculateBottomPadding()!=0.dp)
    {
        LaunchedEffect(Unit) {
            viewModel.viewModelScope.launch {

                viewModel.updateKeyboardHeight(imeInsets.calculateBottomPadding())
                viewModel.setEmojiShown(false)
            }
        }
    }

    // The row stays visible when the keyboard is hidden but the emoji panel is shown, so
    // formatting stays reachable above the panel.
    if(imeInsets.calculateBottomPadding()>0.dp||isEmojiShown) {
        // The height cap is the IME padding plus the stored keyboard height. The bottom padding
        // lifts the buttons above the keyboard, and with the emoji panel open and the keyboard
        // hidden, the cap is just keyboardHeight.
        Row(
            modifier = Modifier
                .horizontalScroll(scrollState)
                .heightIn(max = (imeInsets.calculateBottomPadding() + keyboardHeight))
                .fillMaxWidth()
                .padding(bottom = imeInsets.calculateBottomPadding()),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {

            // When the emoji panel is open, this asks for the keyboard and leaves hiding the panel
            // to hideEmojiAfterDelay. Otherwise it hides the keyboard from the editor's window and
            // opens the panel.
            IconButton(
                onClick = {
                              if(isEmojiShown){
                                  keyboardManager.showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT)
                                  viewModel.viewModelScope.launch {

                                      hideEmojiAfterDelay(viewModel);
                                  }
                              }
                    else{
                                  val inputMethodManager =
                                      editor?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                                  inputMethodManager?.hideSoftInputFromWindow(
                                      editor?.windowToken, 0
                                  )
                                  viewModel.setEmojiShown(true);
                              }
                          },
            ) {
                Icon(painter = painterResource(R.drawable.emoji), contentDescription ="emoji symbol;" )
            }
            // The Bold, Italic, Strikethrough and Underline buttons are highlighted from the view
            // model flags and call the matching editor command.
            ButtonToolbar("Bold",R.drawable.baseline_format_bold_24,

                isBold,
                onClick = {
                    editor?.setBold()

                },
            )

            ButtonToolbar("Italic",R.drawable.baseline_format_italic_24,
                isItalic,
                onClick = { editor?.setItalic() },
            )
            ButtonToolbar("Strikethrough",R.drawable.baseline_strikethrough_s_24,
                isStrikeThrough,
                onClick = { editor?.setStrikeThrough() })
            ButtonToolbar("Underline",R.drawable.baseline_format_underlined_24,
                isUnderline,
                onClick = { editor?.setUnderline() })

            IconButton(onClick = {
                editor?.setAlignLeft()
            }) {
                Icon(painterResource(R.drawable.baseline_format_align_left_24), "left align")
            }
            IconButton(onClick = {
                editor?.setAlignCenter()
            }) {
                Icon(painterResource(R.drawable.baseline_format_align_center_24), "center align")
            }
            IconButton(onClick = {
                editor?.setAlignRight()
            }) {
                Icon(painterResource(R.drawable.baseline_format_align_right_24), "right align")
            }
            IconButton(onClick = {

                editor?.setBlockquote()

            }) {
                Icon(painterResource(R.drawable.baseline_format_quote_24), "Blockquote")
            }
            // Button to insert a link
            IconButton(
                onClick = {
                    showInputDialog(reference,"Insert Link","Text here","Link here",){text,link,dialog,_ ->
                        editor?.insertLink(link,
                            text)
                        // insertLink takes the link first and the text second, the reverse of the
                        // dialog field order. The dialog closes right after insertion.
                        dialog.dismiss()
                    }

                }
            ) {
                Icon(painterResource(R.drawable.baseline_insert_link_24), contentDescription = "Insert link")
            }

            // Button to insert media
            IconButton(
                onClick = {
                   showInputDialog(reference,"Insert Media","Text here",null){url,_,dialog,view ->
                       viewModel.insertMedia(url,editor,reference!!,dialog,view,localView)
                    }

                }
            ) {
                // The media dialog has no second field. The URL, the dialog, the loading overlay,
                // the context reference and the Compose host view all go to insertMedia, which
                // handles dismissal.
                Icon(
                    painterResource(R.drawable.baseline_image_24),
                    contentDescription = "Insert image"
                )
            }
            IconButton(onClick = {
                editor?.setIndent()
            }) {
                Icon(painterResource(R.drawable.baseline_format_indent_increase_24), "Indent")
            }
            IconButton(onClick = {
                editor?.setOutdent()
            }) {
                // The indent buttons and the undo, redo, list and clear buttons that follow all
                // call the editor directly and do nothing while it is null.
                Icon(painterResource(R.drawable.baseline_format_indent_decrease_24), "Outcent")
            }
            // Undo
            IconButton(onClick = {
                editor?.undo()
            }) {
                Icon(painterResource(R.drawable.baseline_undo_24), "Undo")
            }
            // Redo
            IconButton(onClick = {
                editor?.redo()

            }) {
                Icon(painterResource(R.drawable.baseline_redo_24), "Redo")
            }
            IconButton(onClick = {
                editor?.setBullets()
            }) {
                Icon(Icons.AutoMirrored.Filled.FormatListBulleted, "bullets")
            }
            IconButton(onClick = {
                editor?.setNumbers()
            }) {
                Icon(Icons.Filled.FormatListNumbered, "Numbers")
            }
            // Clear formatting
            IconButton(onClick = {
                editor?.removeFormat()
            }) {
                Icon(painterResource(R.drawable.baseline_format_clear_24), "clear")
            }
        }
    }
}

/**
 * A toolbar icon button that gets a half-transparent primary rounded background when isActive is
 * true. By default it is inactive and its click does nothing.
 */
@Composable
fun ButtonToolbar(contentDescription:String, iconRes:Int, isActive:Boolean = false, onClick :()->Unit={})
{
    IconButton(onClick = { onClick() }
        ,
        modifier = Modifier.padding(horizontal = 2.dp)
            .background(
                if(isActive) MaterialTheme.colorScheme.primary.copy(alpha = 0.5f) else  Color.Transparent,
                RoundedCornerShape(6.dp)
            )
    )
    {

        Icon(painterResource(iconRes),contentDescription)
    }
}
/**
 * Previews the active state of the Bold button.
 */
@Preview
@Composable
fun PreviewButtonToolbar()
{
    ButtonToolbar("Bold", R.drawable.baseline_format_bold_24, true, onClick = {})
}
