/*
 * Builds the login screen in Compose: while the viewmodel's isLoading flow is true the whole body
 * is a spinner, otherwise a centred form whose username and password fields read from and write
 * back to the viewmodel. Below the fields, uiState picks one of three endings: an error view with
 * retry, a small spinner while a request runs, or the login button plus a Google sign-in row. The
 * button path awaits the viewmodel's login and navigates up on success. The Google row only
 * launches LoginWebViewActivity, and the screen learns the outcome through the checkGoogleLogin
 * call that runs each time it is resumed.
 */
package com.alnezo.vozvn.ui.screen

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.alnezo.vozvn.R
import com.alnezo.vozvn.activity.LoginWebViewActivity
import com.alnezo.vozvn.ui.common.CustomButton
import com.alnezo.vozvn.ui.common.CustomScaffold
import com.alnezo.vozvn.ui.common.ErrorUI
import com.alnezo.vozvn.ui.common.LoadingUI
import com.alnezo.vozvn.ui.common.MyAppBar
import com.alnezo.vozvn.ui.theme.VozVNTheme
import com.alnezo.vozvn.util.LOGINSTATE
import com.alnezo.vozvn.viewmodels.login.LoginViewmodel
import com.alnezo.vozvn.viewmodels.login.UILoginState
import kotlinx.coroutines.launch

/**
 * The viewmodel defaults to the Hilt-provided instance scoped to the current navigation entry, so
 * callers normally pass only the NavHostController.
 */
@Composable
fun LoginScreen(modifier: Modifier = Modifier,
                navController: NavHostController,
                viewmodel: LoginViewmodel = hiltViewModel()
){
    // need lifecycle here so the UI update when loginState update
    val loginState = viewmodel.isLoading.collectAsStateWithLifecycle()
    // The delegate reads the collected State, so any emission of isLoading recomposes the screen
    // and swaps between the spinner and the form.
    val loading : Boolean by loginState

    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // Only forwarded to MyAppBar below; this screen reads nothing from it.
    val appBarViewModel = viewmodel.appBarViewModel
    val uiState by viewmodel.uiState.collectAsStateWithLifecycle()
    val owner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so the effect starts once per owner. repeatOnLifecycle starts
    // the block each time the lifecycle reaches RESUMED and cancels it when the lifecycle drops
    // below that state, so returning from the web view activity triggers a fresh Google login
    // check.
    LaunchedEffect(owner) {
        owner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewmodel.checkGoogleLogin(navController = navController)
        }
    }


    CustomScaffold(
        appBar = {
            MyAppBar(text = stringResource(R.string.app_name),
                showLogin = true,
                model = appBarViewModel,
                controller = navController)
        },
        body = { paddingValues ->
            if (loading) {
                // While loading, this replaces the form and the app bar stays in place.
                LoadingUI()
            } else {
                // Tapping any empty area clears focus, which dismisses the keyboard. The null
                // indication hides the ripple, and the remembered interaction source stays the
                // same across recompositions.
                Box(
                    modifier
                        .fillMaxSize()
                        .imePadding()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { focusManager.clearFocus() },
                    contentAlignment = Alignment.TopStart
                ) {
                    // Centres the fields and buttons both ways in the space left above the
                    // on-screen keyboard.
                    Column(
                        modifier = modifier
                            .fillMaxSize()
                            .imePadding()
                            .consumeWindowInsets(WindowInsets.ime),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {

                        // Every keystroke goes through updateUsername, and the field then shows
                        // the viewmodel's updated value. ImeAction.Next lets the keyboard move
                        // focus on to the password field.
                        OutlinedTextField(
                            value = viewmodel.username,
                            onValueChange = { viewmodel.updateUsername(it) },
                            modifier = Modifier
                                .fillMaxWidth(0.9f),
                            label = {
                                Text(
                                    "Username or Email",
                                    style = MaterialTheme.typography.labelLarge
                                )
                            },
                            keyboardOptions = KeyboardOptions.Default.copy(
                                keyboardType = KeyboardType.Text,
                                imeAction = ImeAction.Next
                            )
                        )

                        // Masked, single-line input backed by the viewmodel in the same way as the
                        // username field.
                        OutlinedTextField(
                            value = viewmodel.password,
                            onValueChange = { viewmodel.updatePassword(it) },
                            modifier = Modifier
                                .fillMaxWidth(0.9f),
                            label = {
                                Text("Password", style = MaterialTheme.typography.labelLarge)
                            },
                            visualTransformation = PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Password
                            ),
                            maxLines = 1
                        )

                        // Binding uiState to a local val lets the ErrorInfo branch smart-cast and
                        // read state.data.
                        when (val state = uiState) {
                            is UILoginState.ErrorInfo -> {
                                // Retry launches login in viewModelScope, so the call is not
                                // cancelled if this part of the UI leaves composition.
                                ErrorUI(
                                    modifier = Modifier.fillMaxHeight(0.4f),
                                    message = state.data,
                                    onClickRetry = {
                                        viewmodel.viewModelScope.launch { viewmodel.login() }
                                    }
                                )
                            }

                            is UILoginState.RequestingData -> {
                                // A spinner sized to a fifth of the space takes the button's place
                                // while a request is in flight, which prevents a second submit.
                                LoadingUI(Modifier.fillMaxSize(fraction = 0.2f))
                            }

                            else -> {
                                // Every state other than ErrorInfo and RequestingData falls
                                // through to this branch.
                                CustomButton(modifier.padding(10.dp),
                                    text = stringResource(id = R.string.login),
                                    onclick = {

                                        viewmodel.viewModelScope.launch {
                                            // login is awaited inside the coroutine, and only its
                                            // returned LOGINSTATE decides what happens next.
                                            val result = viewmodel.login()
                                            // Only SUCCESS pops this screen off the back stack;
                                            // any other result leaves the user here.
                                            if (result == LOGINSTATE.SUCCESS) {
                                                navController.navigateUp()
                                            }

                                        }


                                    })


                                // Modifier order matters: clickable is applied before background
                                // and padding, so the whole rounded, padded area responds to taps,
                                // not just the icon and text.
                                Modifier
                                    .clickable {
                                        // No result is read back from this activity; the RESUMED
                                        // check above handles the outcome when this screen is
                                        // shown again.
                                        context.startActivity(
                                            Intent(
                                                context,
                                                LoginWebViewActivity::class.java
                                            )
                                        )
                                    }
                                    .background(
                                        MaterialTheme.colorScheme.surfaceBright,
                                        RoundedCornerShape(8.dp)
                                    )
                                    .padding(10.dp)
                                    .let { modifier ->
                                        Row(
                                            modifier,
                                            verticalAlignment = Alignment.Top,
                                            horizontalArrangement = Arrangement.spacedBy(10.dp)
                                        ) {
                                            // The icon is fixed at 24dp and sits to the left of
                                            // the label, with 10dp between them.
                                            Image(
                                                painter = painterResource(R.drawable.google_login),
                                                contentDescription = "Google Logo",
                                                modifier = Modifier.size(24.dp)
                                            )
                                            Text("Sign in with Google")
                                        }


                                    }


                            }
                        }
                    }
                }
            }
        })




}


/**
 * The theme wrapper has an empty body, so this preview renders no part of the login screen.
 */
@Preview
@Composable
fun LoginScreenPreview(){
    VozVNTheme(dynamicColor = false) {
    }
}
