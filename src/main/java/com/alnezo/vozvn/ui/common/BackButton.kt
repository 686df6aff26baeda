/*
 * Draws a round icon button over the theme background at 20% alpha that moves the navigation stack
 * up one level.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

@Composable
fun BackButton(navHostController: NavHostController) {
    // The Boolean that navigateUp returns, false when it cannot go up, is ignored here.
    IconButton(onClick = {
        navHostController.navigateUp()
    }, modifier = Modifier.background(
        color = MaterialTheme.colorScheme.background.copy(alpha = 0.2f),
        shape = CircleShape
    ), content = { BackIcon() })
}
