/*
 * Wraps a Material 3 Scaffold so one app bar can sit at the top or bottom, and the content's bar
 * padding can be dropped per edge.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun CustomScaffold(
    appBar : @Composable () -> Unit,
    body : @Composable (PaddingValues) -> Unit,
    appbarPositionTop : Boolean = true,
    ignoreBottomPadding : Boolean = false,
    ignoreTopPadding : Boolean = false
){

    Scaffold(
        topBar = {
            if (appbarPositionTop) appBar()
        },
        bottomBar = {
            if (!appbarPositionTop) {
                // Only the bottom placement gets an elevated Surface, which gives the bar a shadow
                // over the content.
                Surface(shadowElevation = 8.dp) {
                    appBar()
                }
            }
        },
        content = { innerPadding ->
            Surface(
                modifier = Modifier.padding(
                    top = if(ignoreTopPadding) 0.dp else innerPadding.calculateTopPadding(),
                    bottom = if(ignoreBottomPadding) 0.dp else innerPadding.calculateBottomPadding()
                )
            ) {
                // The body still gets the full innerPadding even when a flag zeroed that edge on
                // the Surface, so it can apply that inset itself.
                body(innerPadding)
            }
        }
    )
}
