package com.alnezo.vozvn

import forum.TestForum
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import java.lang.reflect.Method

/**
 * The app's test runner: `@RunWith(AppTestRunner::class)`.
 *
 * Robolectric turns System.loadLibrary into a no-op inside the classes it instruments. CrawlDataSource
 * is loaded by the sandbox but left uninstrumented, so its own loadLibrary("curl") and
 * loadLibrary("native-lib") run for real, from java.library.path, and bind to the sandbox's class
 * loader. The class is named as a string so that this runner never loads it outside the sandbox.
 * The forum stand-in (package forum) is started before any test and shared by all sandboxes.
 * After each test the main looper runs what is still queued before Robolectric clears it: Compose's
 * main-thread dispatcher lives once per sandbox and, had its queued dispatch been cleared, would
 * believe one still pending and never run the next test's recompositions.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    init {
        TestForum.server
    }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotInstrumentClass("com.alnezo.vozvn.data.repositories.CrawlDataSource")
            .doNotAcquirePackage("forum")
            .build()

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        val ui = bootstrappedMethod.declaringClass.classLoader.loadClass("com.alnezo.vozvn.Ui")
        ui.getMethod("settle").invoke(ui.getField("INSTANCE").get(null))
        super.afterTest(method, bootstrappedMethod)
    }
}
