/*
 * Builds the greeting line: the hello string and the username when logged in with a known name,
 * otherwise the login string.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.alnezo.vozvn.R

@Composable
internal fun LoginGreetingText(isLoginState: State<Boolean>, usernameSet: State<String?>) {
    val loginText =
        if (isLoginState.value && usernameSet.value != null) stringResource(R.string.hello) else stringResource(
            R.string.login
        )
    val username = usernameSet.value

    // A null username adds an empty string, so the login text still ends with a trailing space.
    Text(text = loginText + " " + (username ?: ""))
}
