package forum

/**
 * The forum stand-in (stubs/) for the whole test run: started once on a free loopback port, with the
 * app's outside addresses pointed at it. It lives in package forum, which AppTestRunner shares between
 * the sandboxes, so every test sees this one server.
 */
object TestForum {
    @JvmStatic
    val server: ForumServer by lazy {
        ForumServer.start(0).also {
            System.setProperty("vozvn.base_url", it.baseUrl())
            System.setProperty("vozvn.feedback_url", it.feedbackUrl())
            System.setProperty("vozvn.update_url", it.updateUrl())
        }
    }
}
