/*
 * Builds the settings screen in Jetpack Compose. Each preference is read as state from
 * SettingsViewModel, drawn through the small row composables below, and every user choice is sent
 * back to the view model. Language and dark-mode changes return as AppEvent values, which a
 * LaunchedEffect applies on the hosting MainActivity. Folder choice goes through
 * FolderPickerActivity via an activity-result launcher, and the view model turns the returned tree
 * URI into a stored path. The update row runs the view model's check in its scope, then records
 * the version and check time in the "UPDATE" preferences.
 */
package com.alnezo.vozvn.ui.screen.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.edit
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.alnezo.vozvn.R
import com.alnezo.vozvn.activity.FolderPickerActivity
import com.alnezo.vozvn.activity.MainActivity
import com.alnezo.vozvn.ui.common.AnimatedExpandButton
import com.alnezo.vozvn.ui.common.CustomScaffold
import com.alnezo.vozvn.ui.common.LoadingUI
import com.alnezo.vozvn.ui.common.MyAppBar
import com.alnezo.vozvn.ui.theme.VozVNTheme
import com.alnezo.vozvn.util.AppbarPosition
import com.alnezo.vozvn.util.AutoHideAppbar
import com.alnezo.vozvn.util.DarkModeOption
import com.alnezo.vozvn.util.ImageGesture
import com.alnezo.vozvn.util.LanguageOption
import com.alnezo.vozvn.viewmodels.settings.AppEvent
import com.alnezo.vozvn.viewmodels.settings.SettingsViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@Composable
fun SettingsScreen(
    navController: NavHostController,
    model: SettingsViewModel = hiltViewModel()
) {

    val context = LocalContext.current
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, and each
    // new emission recomposes whatever reads the delegated value.
    val selectedLanguage by model.selectedLanguage.collectAsStateWithLifecycle()
    val selectedMode by model.selectedMode.collectAsStateWithLifecycle()
    val dirLocation by model.dirLocation.collectAsStateWithLifecycle()
    val imageGesture by model.imageGesture.collectAsStateWithLifecycle()
    val autoHideAppbar by model.autoHideAppbar.collectAsStateWithLifecycle()
    val appbarPosition by model.appbarPosition.collectAsStateWithLifecycle()
    // This is kept as a State object rather than a delegated value, so SettingsDeviceNameContent
    // gets the holder itself and reads its value there.
    val deviceName = model.deviceName.collectAsStateWithLifecycle()
    val sendWithSignature by model.sendWithSignature.collectAsStateWithLifecycle()
    // collectAsState starts from null, so no event is handled until the view model emits one, and
    // it collects regardless of lifecycle state.
    val appEvent by model.appEventTrigger.collectAsState(null)
    val currentVersion by model.currentVersion.collectAsStateWithLifecycle()
    val isLoading by model.isLoading.collectAsStateWithLifecycle()

    // The launcher is remembered across recompositions, and its callback runs when
    // FolderPickerActivity returns.
    val folderPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // API 33 and later use the typed getParcelableExtra overload, and older versions use
            // the deprecated untyped one. If the result has no data or no "extra_folder_uri"
            // extra, uri is null and nothing is stored.
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data?.getParcelableExtra("extra_folder_uri", Uri::class.java)
            } else {
                @Suppress("DEPRECATION")
                result.data?.getParcelableExtra<Uri>("extra_folder_uri")
            }
            uri?.let {
                model.updateURIDir(model.getAbsolutePathFromTreeUri(it).toString()) // Get from ViewModel
            }
        } else {
            // Any result other than RESULT_OK, for example leaving the picker with back, only
            // shows this toast and keeps the old folder.
            Toast.makeText(context, "Folder selection canceled.", Toast.LENGTH_SHORT).show()
        }
    }

    // Keyed on appEvent, so the block restarts only when a new value arrives that is not equal to
    // the previous one. The safe cast means the event is ignored when the context is not a
    // MainActivity, as in a preview.
    LaunchedEffect(appEvent) {
        when (val event = appEvent) {
            is AppEvent.LanguageChanged -> {
                (context as? MainActivity)?.setLanguage(event.language)
            }

            is AppEvent.DarkModeChanged -> {
                (context as? MainActivity)?.setAppNightMode(context, event.darkModeChanged)
            }

            // This is the initial state before any event has been emitted.
            null -> {

            }
        }
    }

    // This is read during composition and passed as CustomScaffold's third argument, which selects
    // the layout for a top or bottom app bar.
    val appbarPositionTop = model.appBarViewModel.isAppbarPositionTop

    CustomScaffold(
        {
            MyAppBar(
                text = stringResource(R.string.settings),
                model = model.appBarViewModel,
                controller = navController,
                isTopBar = model.appBarViewModel.isAppbarPositionTop
            )
        },
        {
            // LoadingUI is emitted in the same content slot before the Column, only while
            // isLoading is true.
            if (isLoading) LoadingUI()
            Column(Modifier.verticalScroll(rememberScrollState())) {
                ButtonArrow(
                    title = stringResource(R.string.user_current_ver, currentVersion),
                    onClick = {
                        model.viewModelScope.launch {
                            // The time is captured before the check runs, so the stored
                            // TIME_CHECK_UPDATE marks when the check started, not when it
                            // finished.
                            val curTimeMillis = System.currentTimeMillis()
                            // Runs the update check; its dialog reports the result.
                            model.checkSettingsUpdate(context)
                            // This is written only after checkSettingsUpdate returns inside the
                            // launched coroutine, saving the version the view model reports at
                            // that point.
                            context.getSharedPreferences("UPDATE", Context.MODE_PRIVATE).edit {
                                putString("VERSION", model.currentVersion.value).apply()
                                putLong("TIME_CHECK_UPDATE", curTimeMillis).apply()
                            }
                        }
                    }
                )
                SwitchWithTitle(
                    title = stringResource(R.string.send_signature_app),
                    checked = sendWithSignature,
                    onCheckedChange = { model.setSendWithSignature(it) }
                )
                // The device-name content is shown only while sendWithSignature is true, and
                // expands or collapses as the switch changes.
                AnimatedExpandButton(sendWithSignature) { SettingsDeviceNameContent(context, deviceName,model) }
                // Each enum entry becomes one radio row. The selection is compared by equality
                // with the collected value, and onLanguageSelected leads to the LanguageChanged
                // event handled above.
                TitleAndRadioButton(
                    title = stringResource(R.string.select_language),
                    listOptions = LanguageOption.entries.toTypedArray(),
                    selected = selectedLanguage,
                    onSelect = { model.onLanguageSelected(it) },
                    getOptionText = { it.fullLanguageName },
                )
                TitleAndRadioButton(
                    title = stringResource(R.string.appearance),
                    listOptions = DarkModeOption.entries.toTypedArray(),
                    selected = selectedMode,
                    onSelect = { model.onDarkModeSelected(it) },
                    getOptionText = { context.getString(it.resID) },
                )
                // The body shows the stored folder as text, and tapping it opens
                // FolderPickerActivity, whose result goes to folderPickerLauncher.
                TextButton(
                    title = stringResource(R.string.save_file_to_folder),
                    body = dirLocation.toString(),
                    onSelect = {
                        folderPickerLauncher.launch(
                            Intent(
                                context,
                                FolderPickerActivity::class.java
                            )
                        )
                    }
                )
                TitleAndRadioButton(
                    title = stringResource(R.string.image_gesture),
                    listOptions = ImageGesture.entries.toTypedArray(),
                    selected = imageGesture,
                    onSelect = { model.onImageGestureSelected(it) },
                    getOptionText = { context.getString(it.resID) },
                )
                TitleAndRadioButton(
                    title = stringResource(R.string.auto_hire_appbar),
                    listOptions = AutoHideAppbar.entries.toTypedArray(),
                    selected = autoHideAppbar,
                    onSelect = { model.onAutoHideAppbarSelected(it) },
                    getOptionText = { context.getString(it.resID) },
                )
                TitleAndRadioButton(
                    title = stringResource(R.string.appbar_position),
                    listOptions = AppbarPosition.entries.toTypedArray(),
                    selected = appbarPosition,
                    onSelect = { model.onAppbarPositionSelected(it) },
                    getOptionText = { context.getString(it.resID) },
                )
                ButtonArrow(
                    title = "Emoji",
                    onClick = {
                        navController.navigate("EmojiScreen")
                    })
                // This adds trailing space after the last row, sized by the system bars' top
                // inset.
                Spacer(Modifier.padding(bottom = WindowInsets.systemBars.asPaddingValues().calculateTopPadding()))
            }
        },
        appbarPositionTop
    )

}

/**
 * Draws a full-width clickable row, and the weighted Spacer pushes the arrow icon to the end. The
 * empty contentDescription marks the icon as decorative for accessibility.
 */
@Composable
fun ButtonArrow(title: String, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(15.dp, 10.dp),
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.weight(1F))
        Icon(
            painter = painterResource(R.drawable.baseline_navigate_next_24),
            contentDescription = "", modifier = Modifier.padding(end = 15.dp)
        )
    }
}

/**
 * Only the Switch reacts to taps, because the Row has no clickable modifier. The default
 * onCheckedChange ignores toggles, so checked only changes when the caller passes a new value.
 */
@Composable
fun SwitchWithTitle(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit = {}
) {
    Row(
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(15.dp, 10.dp),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.weight(1F))
        Switch(
            checked = checked, onCheckedChange = onCheckedChange,
            modifier = Modifier.padding(end = 15.dp)
        )
    }
}

/**
 * Emits a title plus one row per option straight into the caller's layout without its own
 * container, so it depends on the parent Column for vertical stacking. An option shows as chosen
 * when it equals selected, and if none match, no button is checked. An empty array shows only the
 * title. Both the row and the RadioButton call onSelect, so tapping anywhere on a row selects it.
 */
@Composable
fun <T> TitleAndRadioButton(
    title: String,
    listOptions: Array<T>,
    selected: T,
    onSelect: (T) -> Unit,
    getOptionText: (T) -> String
) {
    Text(
        text = title,
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 10.dp),
        fontSize = 17.sp,
        fontWeight = FontWeight.Bold
    )
    listOptions.forEach { item ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onSelect(item) }
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            RadioButton(
                selected = (item == selected),
                onClick = { onSelect(item) }
            )
            Text(
                text = getOptionText(item),
                modifier = Modifier.padding(start = 8.dp)
            )
        }
    }
}

/**
 * Only the body text is clickable, not the title. The outer padding uses the horizontal and
 * vertical arguments, both 15.dp unless given.
 */
@Composable
fun TextButton(
    title: String,
    body: String,
    onSelect: () -> Unit,
    vertical: Dp = 15.dp,
    horizontal: Dp = 15.dp
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal, vertical)
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(bottom = 5.dp),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = body,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onSelect)
                .padding(horizontal = 10.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.primary
        )
    }
}

@PreviewLightDark
@Composable
fun SettingsScreenPreview() {
    val navController = rememberNavController()
    VozVNTheme(dynamicColor = false) {
        SettingsScreen(navController)
    }
}
