package com.alnezo.vozvn

import android.graphics.Bitmap
import android.graphics.Canvas
import com.alnezo.vozvn.activity.MainActivity
import forum.TestForum
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README, "Start"): launches MainApplication and MainActivity against the forum
 * stand-in, prints the texts of the first screen and saves it to target/start.png. Run it alone
 * (-Dtest=AppStart): native graphics take their own sandbox, and the app's JNI library binds to one.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        println("Forum stand-in: ${TestForum.server.baseUrl()}")
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            Ui.waitForText("Computers")
            Ui.step(500)
            println("First screen: ${Ui.texts()}")
            val view = controller.get().window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/start.png")
        }
    }
}
