package com.alnezo.vozvn

import forum.TestForum
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * The app's test runner: `@RunWith(AppTestRunner::class)`.
 *
 * Robolectric turns System.loadLibrary into a no-op inside the classes it instruments. CrawlDataSource
 * is loaded by the sandbox but left uninstrumented, so its own loadLibrary("curl") and
 * loadLibrary("native-lib") run for real, from java.library.path, and bind to the sandbox's class
 * loader. The class is named as a string so that this runner never loads it outside the sandbox.
 * The forum stand-in (package forum) is started before any test and shared by all sandboxes.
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
}
