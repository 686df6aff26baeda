/*
 * Shows the reactions on a post as a paged, filterable list. ReactionListScreen observes the view
 * model's state and isLoading flows and picks the body from the state. On success,
 * ReactionListContent links a three-tab row to a horizontal pager, and each page renders
 * ReactionTab over the same accumulated reaction list. The load-more button hands the next link
 * and the current list back to the view model. ReactionItem draws one user row and reports its
 * profile link, which the content turns into a navigation route.
 */
package com.alnezo.vozvn.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.toColorInt
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import coil3.compose.AsyncImage
import com.alnezo.vozvn.R
import com.alnezo.vozvn.data.models.ReactionItemModel
import com.alnezo.vozvn.data.models.ReactionModel
import com.alnezo.vozvn.data.models.ReactionType
import com.alnezo.vozvn.ui.common.CustomButton
import com.alnezo.vozvn.ui.common.CustomScaffold
import com.alnezo.vozvn.ui.common.ErrorUI
import com.alnezo.vozvn.ui.common.LoadingUI
import com.alnezo.vozvn.ui.common.MyAppBar
import com.alnezo.vozvn.ui.common.UserProfileImage
import com.alnezo.vozvn.ui.common.UserProfileLetter
import com.alnezo.vozvn.viewmodels.ReactionListViewModel
import com.alnezo.vozvn.viewmodels.UIReactionState
import kotlinx.coroutines.launch

@Composable
fun ReactionListScreen(
    navController: NavHostController,
    reactionLink:String = "reaction",
    model: ReactionListViewModel = hiltViewModel()
) {
    // The state flow chooses what the body shows, while isLoading is tracked separately and only
    // drives the load-more button.
    val data by model.state.collectAsStateWithLifecycle()
    val isLoading by model.isLoading.collectAsStateWithLifecycle()
    CustomScaffold(
        appBar = {
            MyAppBar(text = "Reaction", controller = navController)
        },
        body = {
            when(val page = data){
                is UIReactionState.Error -> ErrorUI(message =page.data )
                is UIReactionState.Loading ->  LoadingUI()
                is UIReactionState.Success -> ReactionListContent(model = page.data,isLoading  = isLoading, viewModel = model
                    , navController = navController)
                // Idle renders nothing, which covers the time before the effect below starts the
                // first request.
                UIReactionState.idle -> {}
            }

        }
    )
    // The request runs only when the view model has no URL yet, so a view model that already holds
    // one is not asked to fetch again.
    LaunchedEffect(reactionLink) {
        if(model.getURL() ==null){
            model.setURL(reactionLink)
            model.getReactionList(reactionLink)
        }
    }
}

@Composable
fun ReactionListContent(
    model: ReactionModel,
    isLoading :Boolean,
    viewModel: ReactionListViewModel,
    navController: NavHostController
){
    // tabIndex mirrors the pager's current page and decides which Tab reports as selected, while
    // the TabRow indicator reads pagerState directly.
    var tabIndex by remember { mutableIntStateOf(0) }
    val rememberCoroutine = rememberCoroutineScope()
    // The page count of 3 must stay in step with listTabBottom and with the index-to-filter
    // mapping in the pager below.
    val pagerState = rememberPagerState(initialPage = tabIndex, pageCount = {
        3
    } )
    // A swipe changes currentPage, and this effect copies it into tabIndex so the tab selection
    // follows the swipe.
    LaunchedEffect(pagerState.currentPage){
        tabIndex = pagerState.currentPage
    }
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .padding(5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Each Triple holds an optional text label, an optional drawable and an optional label
        // colour. The first tab shows the text "All", and the other two show only an icon.
        val listTabBottom = listOf(
            Triple("All",null, MaterialTheme.colorScheme.primary),
            Triple(null, R.drawable.sweet_kiss_x2,null),
            Triple(null, R.drawable.beat_brick_x2,null)
        )
        TabRow(selectedTabIndex = pagerState.currentPage,
            modifier = Modifier.fillMaxWidth(),
            containerColor = MaterialTheme.colorScheme.background) {
            listTabBottom.forEachIndexed { index, it ->
                Tab(
                    selected = tabIndex==index,
                    onClick = {
                        rememberCoroutine.launch {
                            // A tap only scrolls the pager, and tabIndex is updated afterwards by
                            // the currentPage effect rather than here.
                            pagerState.animateScrollToPage(index)
                        }

                    },
                    icon = {
                        it.first?.let { label -> Text(label, color = it.third ?: Color.Unspecified) }
                        it.second?.let { iconRes ->
                            Image(painter = painterResource(iconRes),
                                contentDescription = null)
                        }
                    },
                    unselectedContentColor = Color.Transparent
                )
            }
        }

        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxHeight(),
            verticalAlignment = Alignment.Top
        ) {index ->
            ReactionTab(model = model,
                isLoading= isLoading,
                viewModel = viewModel,
                displayIcon = index == 0,
                filterTypes = when(index){
                    // Page 0 lists both reaction types with a per-row icon, page 1 only Ung and
                    // page 2 only Gach, matching the icon order in listTabBottom. The empty set is
                    // used for any other index.
                    0-> setOf(ReactionType.Ung,ReactionType.Gach)
                    1-> setOf(ReactionType.Ung)
                    2-> setOf((ReactionType.Gach))
                    else->setOf()
                },
                onItemClick = {
                    if (it!=null) {
                        // Null links are ignored. Otherwise the link is passed through
                        // getURLEncode before being appended as the ProfileUser route argument.
                        navController.navigate("ProfileUser/"+ viewModel.getURLEncode(it))
                    }
                }
            )
        }
    }

}
@Composable
fun ReactionTab(
    model: ReactionModel,
    isLoading:Boolean,
    viewModel: ReactionListViewModel,
    displayIcon :Boolean,
    filterTypes: Set<ReactionType>,
    onItemClick :(String?)-> Unit
) {
    LazyColumn(
        contentPadding = PaddingValues(
            bottom = WindowInsets.navigationBars.asPaddingValues()
                .calculateBottomPadding()
        )
    ) {
        // Every page filters the whole accumulated list, so rows loaded by any page's load-more
        // appear on all matching pages.
        val filteredList = model.reactionList.filter {
            filterTypes.contains(it.type)
        }
        items(filteredList) {
            ReactionItem(it,displayIcon,onItemClick)
        }

        // The button is shown on every page while isMore is true, even when the filtered page
        // itself is empty.
        if (model.isMore) {
            item {
                // While a request runs, the button shows the loading text and is disabled, which
                // blocks a second tap from starting a duplicate request.
                val labelRes = if (isLoading) R.string.loading else R.string.load_more
                CustomButton(
                    text = stringResource(id = labelRes),
                    enabled = !isLoading,
                    onclick = {
                        if(!isLoading) {
                            // setLoading(true) runs before the request so the button disables at
                            // once. getReactionList receives the current list together with
                            // nextLink, or an empty string when nextLink is null.
                            viewModel.viewModelScope.launch {
                                viewModel.setLoading(true)
                                viewModel.getReactionList(
                                    model.nextLink ?: "",
                                    model.reactionList
                                )
                            }
                        }
                    }
                )
            }
        }
    }
}

@Composable
fun ReactionItem(
    model: ReactionItemModel,  displayIcon :Boolean =true, onItemClick :(String?)-> Unit = {}) {

    val annotatedString = buildAnnotatedString {
        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)) {
            // Missing name, title or date fields are shown as a row of dashes, and the newline
            // places the title under the name.
            append(model.username ?: "--------")
        }
        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.secondary, fontSize = 12.sp)) {
            append("\n"+(model.userTitle ?: "--------"))
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .clickable {
                // The link is passed through even when null, and the callback decides whether to
                // navigate.
                onItemClick(model.usernameLink)
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {

            // A value longer than one character is treated as an image link. Otherwise the field
            // itself is the letter, or "?" when null, drawn on a background parsed from
            // backgroundImage with black as the default and text parsed from colorText with white
            // as the default.
            if((model.usernameImageLink?.length ?: 0 )>1){
                UserProfileImage(imageLink =model.usernameImageLink!!)
            }
            else{
                UserProfileLetter(
                    letter = model.usernameImageLink
                        ?: "?",
                      backgroundColor = Color((model.backgroundImage?.toColorInt() ?: Color.Black.toArgb())),
                    textColor = Color((model.colorText )?.toColorInt() ?: Color.White.toArgb()  )
                )
            }
            Text(annotatedString, modifier = Modifier.padding(start = 5.dp))
        }
        Column(verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End) {

            // Only the All page asks for the type icon, since every row on the other pages already
            // has the tab's type.
            if (displayIcon) {
                AsyncImage(
                    model = if (model.type == ReactionType.Gach) R.drawable.beat_brick_x2 else R.drawable.sweet_kiss_x2,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }
            Text(model.date ?: "--------",
                color = MaterialTheme.colorScheme.secondary,fontSize = 10.sp)
        }
    }
}
