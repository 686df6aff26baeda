package com.alnezo.vozvn.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity

/**
 * Records the incoming URI and forwards it to LoginWebViewActivity; this activity finishes on
 * every path.
 */
class DeepLinkActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "PRINTOUT"
    }

    private lateinit var sharedPreferences: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate called")

        sharedPreferences = getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE)

        // Handle deep link
        handleDeepLink(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent called")
        // Replacing the stored intent means later getIntent calls see this newest link, not the
        // one that first started the activity.
        setIntent(intent)
        handleDeepLink(intent)
    }

    private fun handleDeepLink(intent: Intent) {
        val deepLinkData = intent.data // This is a URI

        if (deepLinkData != null) {
            Log.i(TAG, "Deep link received: $deepLinkData")
            Log.d(TAG, "Scheme: ${deepLinkData.scheme}")
            Log.d(TAG, "Host: ${deepLinkData.host}")
            Log.d(TAG, "Path: ${deepLinkData.path}")

            // Remember the received deep link
            val editor = sharedPreferences.edit()
            // Each new link overwrites the previous one under the same key, so only the latest is
            // kept; apply writes it asynchronously.
            editor.putString("deep_link_received", deepLinkData.toString())
            editor.apply()

            // Forward the deep link to LoginWebViewActivity and close this activity
             val intent = Intent(this, LoginWebViewActivity::class.java).apply {
                 data = deepLinkData // Pass the deep link URI
                 // Reuse an existing LoginWebViewActivity instead of stacking a new one
                 addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
             }
            startActivity(intent)
             finish() // Finish DeepLinkActivity itself.

        } else {
            // With no URI there is nothing to forward, so the activity closes without starting
            // anything.
            Log.w(TAG, "No deep link data found in intent")
            finish()
        }
    }

}
