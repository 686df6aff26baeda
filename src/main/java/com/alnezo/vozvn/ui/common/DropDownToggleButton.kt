/*
 * Draws the app bar button for the account drop-down: an account icon, an 8 dp gap and a drop-down
 * arrow, all inside one icon button.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.outlined.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alnezo.vozvn.viewmodels.AppBarViewModel

@Composable
internal fun BoxScope.DropDownToggleButton(viewModel: AppBarViewModel?) {
    // With a null view model a click does nothing; otherwise each click calls toggleDropDownExpand
    // on the shared AppBarViewModel.
    IconButton(onClick = { viewModel?.toggleDropDownExpand() }) {
        Icon(Icons.Default.AccountCircle, "test")
        Spacer(modifier = Modifier.width(8.dp))
        Icon(Icons.Outlined.ArrowDropDown, "")
    }
}
