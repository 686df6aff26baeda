/*
 * Shows a settings row with the device-name label and its current value. Tapping the row opens an
 * edit dialog. Confirm stores the typed name, and reset restores the name reported by
 * MainActivity, both through SettingsViewModel.
 */
package com.alnezo.vozvn.ui.screen.settings

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.alnezo.vozvn.R
import com.alnezo.vozvn.activity.MainActivity
import com.alnezo.vozvn.ui.components.DialogHelper
import com.alnezo.vozvn.viewmodels.settings.SettingsViewModel

import java.lang.ref.WeakReference

@Composable
internal fun SettingsDeviceNameContent(
    context: Context,
    deviceName: State<String?>,
    viewModel: SettingsViewModel
) {
    TextButton(
        stringResource(R.string.device_name),
        deviceName.value.toString(),
        {
            // The context is wrapped in a WeakReference so the dialog helper does not keep it
            // alive. deviceName.value is read at tap time, so the dialog starts from the latest
            // name.
            DialogHelper.showEditDevice(
                WeakReference(context),
                deviceName.value,
                onClickConfirm = {
                    viewModel.setDeviceName(it)
                },
                onReset = {
                    val activity = context as? MainActivity
                    viewModel.setDeviceName(activity?.getDeviceName().toString())
                }
            )
        },
        0.dp
    )
}
