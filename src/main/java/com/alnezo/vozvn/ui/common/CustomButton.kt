/*
 * Supplies a full-width, rounded, primary-colored button whose loading flag replaces the label and
 * blocks clicks, plus a themed preview.
 */
package com.alnezo.vozvn.ui.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alnezo.vozvn.ui.theme.VozVNTheme

@Composable
fun CustomButton(
    modifier: Modifier = Modifier
        .fillMaxWidth(),
    text: String = "???",
    enabled: Boolean = true,
    onclick: () -> Unit,
    loading: Boolean = false,
) {
    // Loading does not disable the button: it stays pressable with enabled styling, but the click
    // wrapper skips onclick and the label shows Loading..., so only enabled controls the
    // greyed-out look.
    Button(
        onClick = {
            if(!loading) onclick.invoke()
        }, modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.primary
        ),
        content = { Text(text = if(!loading) text else "Loading...") }
    )
}

@Preview
@Composable
fun CustomButtonPreview() {
    // Only onclick is passed, so the preview shows the default ??? label.
    VozVNTheme { CustomButton(onclick = {}) }
}
