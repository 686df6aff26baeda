/*
 * Keeps the zoom, pan and rotation state of an image viewer and saves a cached image into the
 * device's shared pictures through MediaStore. Gesture deltas go through updateTransformations,
 * which clamps scale to 1..4 and limits the offset with calculateBounds and coerceInBounds; the UI
 * observes imageState. Saving runs on the IO dispatcher: it opens the Coil disk cache entry keyed
 * by the image URL, settles the target folder from SharedPreferences, reads the real image type
 * from the cached bytes, inserts a MediaStore row and copies the bytes into it. Results are shown
 * as Toasts on the main thread, and the gesture mode is read once from the same preferences at
 * construction.
 */
package com.alnezo.vozvn.viewmodels

import android.content.ContentValues
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Constraints
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coil3.ImageLoader
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.util.ImageGesture
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Gets the application Context through Hilt, so the preferences and storage calls below do not
 * depend on any Activity.
 */
@HiltViewModel
class ImageViewerViewmodel @Inject constructor(
    @ApplicationContext private val context: Context,
) : ViewModel() {

    /**
     * Only this class writes the state; the UI collects imageState, which is a read-only view of
     * it.
     */
    private val _imageState = MutableStateFlow(ImageState())
    val imageState: StateFlow<ImageState> = _imageState.asStateFlow()
    private val sharedPreferences =
        context.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE)

    /**
     * Starts as mode1 and is replaced in init by the stored preference.
     */
    var imageGesture = ImageGesture.mode1

    init {
        val gesture = sharedPreferences.getString("IMAGE_GESTURE", "mode1")
        // Enum valueOf throws IllegalArgumentException when the stored string matches no constant
        // name.
        imageGesture = ImageGesture.valueOf(gesture ?: "mode1")
    }

    // Represent the state of image transformations
    data class ImageState(
        val scale: Float = 1f,
        val rotation: Float = 0f,
        val offset: Offset = Offset.Zero,
    )

    // Update the state of the image with gestures
    fun updateTransformations(
        zoomChange: Float,
        panChange: Offset,
        rotationChange: Float,
        constraints: Constraints,
    ) {
        /**
         * update may run the lambda more than once under concurrent writes, so it only derives the
         * new state from currentState.
         */
        _imageState.update { currentState ->
            val newScale = (currentState.scale * zoomChange).coerceIn(1f, 4f)
            // Bounds come from the new scale, so zooming out shrinks the allowed pan at once; at
            // scale 1 both bounds are 0 and the offset snaps to zero.
            val bounds = calculateBounds(newScale, constraints)
            // The pan delta is multiplied by the new scale, so a 10 px drag at scale 2 moves the
            // image 20 px.
            val newOffset = currentState.offset + Offset(
                panChange.x * newScale,
                panChange.y * newScale
            )
            // Kotlin % keeps the sign, so -30 stays -30 and 370 becomes 10.
            currentState.copy(
                scale = newScale,
                rotation = (currentState.rotation + rotationChange) % 360f,
                offset = newOffset.coerceInBounds(bounds)
            )
        }
    }

    // Reset image state to default values
    fun resetState() {
        // Gives scale 1, rotation 0 and a zero offset, which undoes every gesture at once.
        _imageState.value = ImageState()
    }

    // Helper function to calculate pan bounds based on image scale and constraints
    private fun calculateBounds(scale: Float, constraints: Constraints): Pair<Float, Float> {
        // Half the extra width the zoom adds, e.g. maxWidth 1080 at scale 2 gives 1080 * 1 / 2 =
        // 540 px each way.
        val maxPanX = (constraints.maxWidth * (scale - 1)) / 2
        val maxPanY = (constraints.maxHeight * (scale - 1)) / 2
        return Pair(maxPanX, maxPanY)
    }

    // Restrict the offset within the bounds of the screen
    private fun Offset.coerceInBounds(bounds: Pair<Float, Float>): Offset {
        // The clamp is symmetric around zero; bounds are non-negative here because
        // updateTransformations never passes a scale below 1.
        return Offset(
            x = this.x.coerceIn(-bounds.first, bounds.first),
            y = this.y.coerceIn(-bounds.second, bounds.second)
        )
    }

    // Calculate the offset to center the tapped content on the screen
    private fun calculateCenterOffset(
        tapOffset: Offset,
        constraints: Constraints,
        scale: Float,
    ): Offset {
        // The screen centre comes from the maximum constraints, not from the image size.
        val screenCenterX = constraints.maxWidth / 2f
        val screenCenterY = constraints.maxHeight / 2f

        // The gap from the tap to the centre is multiplied by scale, e.g. width 1000, tap x 200,
        // scale 2 gives (500 - 200) * 2 = 600.
        return Offset(
            x = (screenCenterX - tapOffset.x) * scale,
            y = (screenCenterY - tapOffset.y) * scale
        )
    }

    //fun to split file name from image url
    private fun extractFileNameFromUrl(url: String): String? {
        // Malformed URLs, and URIs with no path, end in the catch and give null, so callers use
        // their own default.
        return try {
            val uri = URI(url)
            val path = uri.path
            // Takes the last path segment and ignores the query, so a path /img/cat.png gives
            // cat.png and /img/cat gives cat.jpg.
            val fileName = path.substring(path.lastIndexOf('/') + 1)
            if (fileName.contains(".")) fileName else "$fileName.jpg"
        } catch (e: Exception) {
            printLog("Error extracting filename: ${e.message}")
            null
        }
    }

    private fun getMimeTypeFromFileName(fileName: String): String? {
        // Compares the extension case-insensitively; a name with no dot yields an empty extension
        // and so null.
        return when (fileName.substringAfterLast(".", "").lowercase()) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "webp" -> "image/webp"
            "gif" -> "image/gif"
            else -> null
        }
    }

    /**
     * Builds the voz folder under the public Pictures directory and expresses it relative to the
     * storage root, as MediaStore's RELATIVE_PATH expects.
     */
    private fun getDefaultRelativeDir(): String {
        val voz = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "voz"
        )
        return voz.toRelativeString(Environment.getExternalStorageDirectory())
    }

    //fun to create dir folder in picture dir if it is not exist
    private fun checkAndCreateFolderExist(relativeDir: String): Boolean {
        // Resolves the relative path against the storage root; mkdirs also creates missing
        // parents.
        val externalStorage = Environment.getExternalStorageDirectory().absolutePath
        val voz = File(externalStorage, relativeDir)
        return if (!voz.exists()) {
            if (voz.mkdirs()) {
                true
            } else {
                printLog("Failed to create directory: ${voz.absolutePath}")
                false
            }
        } else
            true
    }

    /**
     * Only the extension is kept from the URL; the name itself is voz_ plus a second-resolution
     * timestamp, e.g. voz_<timestamp>.png.
     */
    private fun generateImageName(imageUrl: String): String {
        // Extract file extension from URL or default to jpg
        val fileName = extractFileNameFromUrl(imageUrl) ?: "saved_image.jpg"
        // extractFileNameFromUrl always returns a name with a dot, so the jpg fallback here
        // applies only if a dotless name reaches this line.
        val extension = fileName.substringAfterLast(".", "jpg")

        // Generate timestamp
        val timestamp = SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.US
        ).format(Date())

        return "voz_$timestamp.$extension"
    }

    /**
     * The context parameter shadows the injected one, and every use inside this method refers to
     * the parameter.
     */
    fun saveCachedImage(context: Context, imageUrl: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Get the disk cache from an image loader built for this context
            val imageLoader = ImageLoader(context)
            val diskCache = imageLoader.diskCache
            if (diskCache == null) {
                println("Disk cache is disabled or not initialized")
                return@launch
            }

            // Get the cache key for the image
            val cacheKey = ImageRequest.Builder(context)
                .data(imageUrl)
                .memoryCacheKey(imageUrl)
                .diskCacheKey(imageUrl)
                .diskCachePolicy(CachePolicy.ENABLED)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .build().diskCacheKey

            // The request sets diskCacheKey to the URL explicitly, so this guards only against a
            // null key from the builder.
            if (cacheKey == null) {
                printLog("Failed to generate disk cache key")
                return@launch
            }

            // Check or set relative directory of `savedir` and create folder exist if it needs
            val savedir = sharedPreferences.getString("savedir", null)
            // On the first save the default folder is written back to preferences; an empty stored
            // value is treated the same as a missing one.
            var relativeDir = getDefaultRelativeDir()
            if (savedir.isNullOrEmpty()) {
                sharedPreferences.edit().putString("savedir", relativeDir).apply()
            } else {
                relativeDir = savedir
            }
            // Stops without a Toast when the folder cannot be created; the failure appears only in
            // the log.
            if (!checkAndCreateFolderExist(relativeDir))
                return@launch

            // The IllegalArgumentException branch covers failures such as the MediaStore insert
            // rejecting the relative path.
            try {
                // Open a snapshot of the cached image
                diskCache.openSnapshot(cacheKey)?.use { snapshot ->
                    val cachedFile = snapshot.data.toFile()
                    if (!cachedFile.exists()) {
                        printLog("Cached file does not exist")
                        // return@use leaves only the lambda; use then returns Unit, so the "not
                        // found in cache" message below is not logged.
                        return@use
                    }

                    // The type is read from the cached bytes; the file name's extension is the
                    // fallback, then image/jpeg. The saved name takes the extension of that type.
                    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    // inJustDecodeBounds makes BitmapFactory read only the header, which fills
                    // outMimeType without decoding any pixels.
                    cachedFile.inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
                    val mimeType = bounds.outMimeType ?: getMimeTypeFromFileName(generateImageName(imageUrl)) ?: "image/jpeg"
                    // For example, cached PNG bytes behind a .jpg URL give a .png name, and
                    // image/jpeg gives .jpg.
                    val imageName = generateImageName(imageUrl).substringBeforeLast(".") + "." +
                        mimeType.substringAfter("/").replace("jpeg", "jpg")
                    val contentValues = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
                        put(MediaStore.Images.Media.RELATIVE_PATH, relativeDir)
                        put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                        // DATE_ADDED is stored in seconds, while DATE_TAKEN is stored in
                        // milliseconds.
                        put(
                            MediaStore.Images.Media.DATE_ADDED,
                            System.currentTimeMillis() / 1000
                        )
                        put(
                            MediaStore.Images.Media.DATE_TAKEN,
                            System.currentTimeMillis()
                        )
                    }

                    // Insert into MediaStore
                    val contentUri = context.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues
                    )

                    // Without a row there is nothing to write to or clean up, so saving ends here.
                    if (contentUri == null) {
                        printLog("Failed to create MediaStore URI")
                        return@use
                    }

                    try {
                        context.contentResolver.openOutputStream(contentUri)?.use { outputStream ->
                            cachedFile.inputStream().use { inputStream ->
                                inputStream.copyTo(outputStream)
                            }
                        }

                        // Show success message on the main thread
                        withContext(Dispatchers.Main) {
                            // Toast has to be shown from a thread with a Looper, which is why the
                            // coroutine switches to Main first.
                            Toast.makeText(
                                context,
                                "Image saved to /$relativeDir/$imageName",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Exception) {
                        printLog("Error saving image: ${e.message}")
                        // Removes the row inserted above, so a failed copy does not leave an empty
                        // entry in the gallery.
                        context.contentResolver.delete(contentUri, null, null) // Clean up
                    }
                } ?: printLog("Image not found in cache") // End of openSnapshot
            } catch (e: IllegalArgumentException) {
                // Handle invalid directory error
                printLog("Invalid directory error: ${e.message}")
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        context,
                        "Cannot save to $relativeDir: ${e.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: Exception) {
                // Any other failure is logged with its full stack trace and reported to the user
                // in a long Toast.
                printLog("Unexpected error: ${e.message}, Stacktrace: ${e.stackTraceToString()}")
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        context,
                        "Error: ${e.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }
}
