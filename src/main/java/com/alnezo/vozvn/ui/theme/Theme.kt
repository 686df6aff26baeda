package com.alnezo.vozvn.ui.theme

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.util.DarkModeOption

private val DarkColorScheme = darkColorScheme(
    primary = Color(0xFF6494D3), // Màu chủ đạo
    secondary = Color.LightGray, // Màu nhấn mạnh
    onSecondary = Color.White, // Màu chữ trên nền nhấn mạnh
    onSecondaryContainer = Color(0xFF122640),
    background = Color.Black, // Màu nền
    surface = Color.Black, // Màu nền
)

private val LightColorScheme = lightColorScheme(
    primary = DarkBlue, // Màu chủ đạo
    secondary = Color.DarkGray, // Màu nhấn mạnh
    onSecondary = Color.Black, // Màu chữ trên nền nhấn mạnh
    onSecondaryContainer = Color(0xFFEFF4FB),
    background = SoftGray, // Màu nền
    surface = SoftGray, // Màu nền
)

private val NeonColorScheme = darkColorScheme(
    primary = Color(0xFF26C6DA), // Màu chủ đạo
    secondary = Color(0xFFE91E63), // Màu nhấn mạnh
    onSecondary = Color(0xFFE0E0E0), // Màu chữ trên nền nhấn mạnh
    onSecondaryContainer = Color(0xFFFFB300),
    background = Color(0xFF1E1E1E), // Màu nền
    surface = Color(0xFF1E1E1E), // Màu nền
)

@Composable
fun VozVNTheme(
    preferences: SharedPreferences? = null,
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // Only the "darkMode" key in this file is read and watched.
    val sharedPreferences = preferences ?: LocalContext.current.getSharedPreferences(
        "SettingsPreferences",
        Context.MODE_PRIVATE
    )

    // 1. Khởi tạo State với giá trị hiện tại
    val darkModeState = remember {
        // getString can return null, so "AUTO" is the fallback for both a missing and a null
        // value.
        mutableStateOf(sharedPreferences.getString("darkMode", "AUTO") ?: "AUTO")
    }

    // 2. Lắng nghe sự thay đổi từ SharedPreferences
    DisposableEffect(sharedPreferences) {
        // Unregistered in onDispose, so a leaving theme never updates stale state. A null key,
        // which clear() can send, is ignored and keeps the current mode.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
            if (key == "darkMode") {
                // Cập nhật trạng thái mới nhất từ prefs
                darkModeState.value = prefs.getString("darkMode", "AUTO") ?: "AUTO"
                printLog("Theme updated to: ${darkModeState.value}")
            }
        }
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)

        // 3. Hủy đăng ký khi Composable bị xóa khỏi màn hình
        onDispose {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

    // 4. Ánh xạ string sang Enum
    val option = try {
        // valueOf is case-sensitive; any unknown or differently cased string falls back to AUTO.
        DarkModeOption.valueOf(darkModeState.value)
    } catch (e: IllegalArgumentException) {
        DarkModeOption.AUTO
    }

    val systemDark = isSystemInDarkTheme()

    val colorScheme = when (option) {
        DarkModeOption.LIGHT -> LightColorScheme
        DarkModeOption.DARK -> DarkColorScheme
        // Built on darkColorScheme, so roles not set here take dark defaults.
        DarkModeOption.NEON -> NeonColorScheme
        DarkModeOption.AUTO -> {
            // Dynamic colour needs Android 12 (S). Older devices, or dynamicColor = false, use the
            // fixed light or dark scheme chosen by the system setting.
            if (dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val context = LocalContext.current
                if (systemDark) dynamicDarkColorScheme(context)
                else dynamicLightColorScheme(context)
            } else {
                if (systemDark) DarkColorScheme else LightColorScheme
            }
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = typography,
        content = content
    )
}
