/*
 * Shows the reading history as a list grouped by date under sticky headers, fed by a flow from the
 * view model. HistoryScreen collects that flow, regroups it on each recomposition, and renders
 * either the grouped list or an empty-state message inside CustomScaffold. A tap on an entry hands
 * navigation to the view model, and a long press removes that entry; a long press on the top row
 * removes everything. Scrolling the end of the last group into view asks the view model to load
 * more. HistoryItem formats one entry as two lines of styled text, and the preview renders it with
 * sample data.
 */
package com.alnezo.vozvn.ui.screen

import android.view.HapticFeedbackConstants
import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.alnezo.vozvn.R
import com.alnezo.vozvn.data.models.ThreadHistoryModel
import com.alnezo.vozvn.ui.common.CustomScaffold
import com.alnezo.vozvn.ui.common.Header
import com.alnezo.vozvn.ui.common.MyAppBar
import com.alnezo.vozvn.ui.theme.VozVNTheme
import com.alnezo.vozvn.viewmodels.HistoryViewModel
import java.util.Date

/**
 * The caller's modifier is reused on the list, the clear-all row, each entry, the texts and the
 * empty box, so anything passed in applies to every one of them.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HistoryScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    model: HistoryViewModel = hiltViewModel(),
    appbarPosition: Boolean = true
) {
    val context = LocalContext.current
    val view = LocalView.current
    // Collection runs only while the lifecycle is at least STARTED, and each new list emitted by
    // the view model recomposes the screen.
    val history by model.historyList.collectAsStateWithLifecycle()
    // groupBy keeps the order in which each key first appears and keeps list order inside each
    // group. Entries dated A, A, B give a header A with two rows, then a header B with one row.
    // The grouping is not remembered, so it is rebuilt on every recomposition.
    val groupedHistory = history.groupBy { it.getFormattedDate(context) }
    CustomScaffold(
        appBar = {
            MyAppBar(
                text = stringResource(id = R.string.history),
                isTopBar = appbarPosition,
                controller = navController
            )
        },
        body = {
            if (history.isNotEmpty()) {
                LazyColumn(
                    modifier = modifier.padding(4.dp),
                    contentPadding = PaddingValues(bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    item {
                        // A tap here only shows a toast and a reject haptic, and the clear itself
                        // needs a long press.
                        Row(modifier = modifier
                            .fillMaxWidth()
                            .combinedClickable(
                                onClick = {
                                    Toast
                                        .makeText(
                                            context,
                                            context.resources.getString(R.string.hold_to_execute),
                                            Toast.LENGTH_SHORT
                                        )
                                        .show()
                                    view.performHapticFeedback(HapticFeedbackConstants.REJECT)
                                },
                                onLongClick = { model.removeAllHistory() }
                            )) {
                            Text(
                                text = stringResource(id = R.string.clear_all_history),
                                modifier = modifier.padding(10.dp)
                            )
                        }
                    }
                    // Each group emits its header followed by its entries, and the header stays
                    // pinned while that group scrolls.
                    groupedHistory.forEach { (date, items) ->
                        stickyHeader {
                            Header(date)
                        }

                        // Items are addressed by index without keys, so removing an entry shifts
                        // the positions of every entry after it in the group.
                        items(items.size) { it ->
                            HistoryItem(
                                threadSave = items[it],
                                modifier = modifier.combinedClickable(
                                    onClick = {
                                        model.navigate(
                                            navController,
                                            items[it]
                                        )
                                    },
                                    onLongClick = { model.removeHistory(items[it].id) }
                                )
                            )
                        }

                        // keys.last() would throw on an empty map. Here history is non-empty, so
                        // there is at least one group. The trailing item is placed only after the
                        // final group.
                        if (date == groupedHistory.keys.last()) item {
                            // This runs when the trailing item of the last date group enters
                            // composition, that is, when the list is scrolled to its end. It runs
                            // once per entry, because the key is Unit. It runs again if the item
                            // is scrolled out and back in.
                            LaunchedEffect(key1 = Unit) {
                                model.loadData()
                            }
                        }

                    }

                }
            } else {
                Box(
                    modifier = modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.empty_history),
                        modifier = modifier,
                        fontSize = 20.sp
                    )
                }
            }

        },
        appbarPosition
    )
}

@Composable
fun HistoryItem(threadSave: ThreadHistoryModel, modifier: Modifier) {


    // The first line is the title in the primary colour at 14sp. After a newline, the second line
    // holds the metadata at 12sp in onSecondary.
    val content = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = MaterialTheme.colorScheme.primary, fontSize = 14.sp
            )
        ) {
            append(threadSave.title)
        }
        append("\n")
        withStyle(
            style = SpanStyle(
                color = MaterialTheme.colorScheme.onSecondary,
                fontSize = 12.sp
            )
        ) {
            // The page prefix and the offset suffix appear only when their values are non-null.
            // With currentPage "3" and pageScrollY null, the line reads "📄 3 • " followed by the
            // time and the date.
            threadSave.currentPage?.let { append("📄 $it • ") }
            // The date is formatted with a null context here, whereas the group headers format it
            // with the screen's context.
            append("${threadSave.getFormattedTime()} ${threadSave.getFormattedDate(null)}")
            threadSave.pageScrollY?.let { append(" • Offset $it ") }
        }
    }

    Row(
        modifier = modifier
            .padding(5.dp)
    ) {
        Text(
            text = content,
        )
    }
}

@Preview
@Composable
fun HistoryItemPreview() {
    // pageScrollY is null, so the preview shows no offset segment, while currentPage "0" still
    // produces the "📄 0 • " prefix.
    val item = ThreadHistoryModel(
        id = 0,
        currentURL = "1231231",
        title = "Tư vấn airflow case Jonsbo D32 Pro + tháp đôi",
        currentPage = "0",
        pageScrollY = null,
        date = Date(),
        userLogged = "demo_user "
    )
    VozVNTheme(dynamicColor = true) {
        HistoryItem(item, modifier = Modifier.background(MaterialTheme.colorScheme.background))
    }
}

@Preview
@Composable
fun HistoryScreenPreview() {
    VozVNTheme(dynamicColor = true) {
    }
}
