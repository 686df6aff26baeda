/*
 * Renders one sub-forum entry as a padded, full-width column. The forum name, bolded when it is
 * marked unread, sits above a localized line of thread and message counts.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.alnezo.vozvn.R
import com.alnezo.vozvn.data.models.ForumContent

@Composable
fun ForumItem(
    forumModel: ForumContent.SubForumModel,
    modifier: Modifier = Modifier
) {
    // Padding comes before fillMaxWidth, so the column takes the full available width and its text
    // is inset 5 dp on every side.
    Column(
        modifier = modifier
            .padding(5.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = forumModel.forum,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = if (forumModel.unread == true) FontWeight.W900 else FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        Text(
            text = "${stringResource(R.string.threads)}: ${forumModel.threads}  ${stringResource(R.string.messages)}: ${forumModel.messages}",
            color = MaterialTheme.colorScheme.secondary,
            style = MaterialTheme.typography.bodyMedium,
        )

    }
}
