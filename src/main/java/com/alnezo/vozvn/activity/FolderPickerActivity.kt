package com.alnezo.vozvn.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri

class FolderPickerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the URL from the intent, or provide a default
        val url = intent.getStringExtra("extra_url")
        // A missing extra falls back to the primary external storage tree as the picker's starting
        // point.
        val initialUri = url?.toUri()
            ?: "content://com.android.externalstorage.documents/tree/primary%3A".toUri()

        // Register the launcher to handle the result
        val launcher = registerForActivityResult(
            ActivityResultContracts.OpenDocumentTree()
        ) { uri ->
            // Set the result back to the previous activity
            val resultIntent = Intent().putExtra("extra_folder_uri", uri) // uri can be null
            // Callers always receive the extra, which is null when the user leaves without picking
            // a folder.
            setResult(if (uri != null) RESULT_OK else RESULT_CANCELED, resultIntent)

            // Close this activity
            finish()
        }

        // Launch the picker, but only if the activity was created for the first time
        if (savedInstanceState == null) {
            // After recreation the result still arrives through this launcher, so launching again
            // would open a second picker.
            launcher.launch(initialUri)
        }
    }
}
