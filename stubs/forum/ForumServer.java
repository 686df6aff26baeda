// Forum stand-in server: the forum the app reads and writes, its feedback-form receiver, the update-check
// file and emoji-source files, on one loopback HTTP port, with the JDK's com.sun.net.httpserver only.
//
// Run alone:  javac -d target/stubs stubs/forum/*.java && java -cp target/stubs forum.ForumServer 8080
// From tests: ForumServer s = ForumServer.start(0); s.baseUrl(); s.feedbackUrl(); s.updateUrl(); s.emojiUrl();
//             s.feedback() (forms received); s.state() (the live ForumState); s.stop();
// Seeded users, password NAME + "123": alice (avatar and banner), bob, carol (two-step codes: totp 123456,
// email 654321, authy 111222), dave, erin, frank, grace, heidi. Google connect: the code "google-NAME" is that member.
// Tests that read state() while the app runs should hold its lock: synchronized (s.state()) { ... }.
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import forum.ForumState.Conversation;
import forum.ForumState.Hit;
import forum.ForumState.Node;
import forum.ForumState.Post;
import forum.ForumState.Search;
import forum.ForumState.Session;
import forum.ForumState.Thread;
import forum.ForumState.User;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class ForumServer {
    static final String SECURITY_ERROR = "Security error occurred. Please press back, refresh the page, and try again.";
    static final String LOGIN_REQUIRED = "You must be logged-in to do that.";
    static final String NO_PERMISSION = "You do not have permission to view this page or perform this action.";
    private static final Pattern FORUM = Pattern.compile("/f/(?:[^/]*\\.)?(\\d+)/(?:page-(\\d+))?"),
            THREAD = Pattern.compile("/t/(?:[^/]*\\.)?(\\d+)/(page-(\\d+)|post-(\\d+)|latest|unread|add-reply)?"),
            POST = Pattern.compile("/(?:p|posts)/(\\d+)/?"),
            POST_ACTION = Pattern.compile("/(?:posts|direct-messages/replies)/(\\d+)/(edit|quote|react|reactions)/?"),
            REPLY = Pattern.compile("/direct-messages/replies/(\\d+)/?"),
            INBOX = Pattern.compile("/direct-messages/(?:page-(\\d+))?"),
            CONVERSATION = Pattern.compile("/direct-messages/(?:[^/]*\\.)?(\\d+)/(page-(\\d+)|latest|unread|add-reply)?"),
            ALERT = Pattern.compile("/account/alert/(\\d+)/(read|unread)"),
            MEMBER = Pattern.compile("/u/(?:[^/]*\\.)?(\\d+)(?:/(follow|ignore)?)?"),
            PROFILE_POST = Pattern.compile("/profile-posts/(\\d+)/?"),
            SEARCH = Pattern.compile("/search/(\\d+)/?"),
            EMOJI = Pattern.compile("/emoji/(\\w+)\\.json"),
            MEDIA = Pattern.compile("(?:youtube\\.com/watch\\?(?:.*&)?v=|youtu\\.be/|youtube\\.com/shorts/)([\\w-]{6,})|vimeo\\.com/(\\d+)");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final ForumState state = new ForumState();
    private final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();

    private ForumServer(HttpServer http) {
        this.http = http;
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on a loopback port; 0 picks a free one. */
    public static ForumServer start(int port) throws IOException { return start(InetAddress.getLoopbackAddress(), port); }
    public static ForumServer start(InetAddress address, int port) throws IOException {
        return new ForumServer(HttpServer.create(new InetSocketAddress(address, port), 0));
    }
    public int port() { return http.getAddress().getPort(); }
    /** The address for vozvn.base_url. */
    public String baseUrl() { return "http://localhost:" + port(); }
    /** The address for vozvn.feedback_url. */
    public String feedbackUrl() { return baseUrl() + "/forms/feedback/formResponse"; }
    /** The address for vozvn.update_url. */
    public String updateUrl() { return baseUrl() + "/data/version.json"; }
    /** An emoji-source file (also /emoji/symbols.json, a unicode source). */
    public String emojiUrl() { return baseUrl() + "/emoji/faces.json"; }
    /** Every feedback form received, oldest first, as field name to value. */
    public List<Map<String, String>> feedback() { return Collections.unmodifiableList(feedback); }
    public ForumState state() { return state; }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        InetAddress bind = args.length > 1 ? InetAddress.getByName(args[1]) : InetAddress.getLoopbackAddress();
        ForumServer s = start(bind, port);
        System.out.println("Forum stand-in at " + s.baseUrl() + " (feedback " + s.feedbackUrl() + ", update " + s.updateUrl() + ")");
    }

    // ---------------------------------------------------------------- request and response

    private static final class Req {
        final String method, path, base;
        final Map<String, List<String>> query, form;
        final Map<String, String> cookies = new LinkedHashMap<>();
        final List<String> setCookies = new ArrayList<>();
        Session session;
        User user;
        boolean autoCookies = true;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            path = URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
            query = parse(ex.getRequestURI().getRawQuery());
            form = method.equals("POST") ? parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : Map.of();
            for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
                for (String c : header.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null ? "localhost:" + ex.getLocalAddress().getPort() : host);
        }
        /** A form field, else a query parameter, else "". */
        String p(String k) { List<String> v = form.containsKey(k) ? form.get(k) : query.get(k); return v == null || v.isEmpty() ? "" : v.get(0); }
        int page() { return Math.max(1, ForumState.parseInt(p("page"), 1)); }
        boolean json() { return p("_xfResponseType").equals("json"); }
        Map<String, List<String>> fields() { Map<String, List<String>> all = new LinkedHashMap<>(query); all.putAll(form); return all; }
        void cookie(String name, String value) { setCookies.add(name + "=" + value + "; path=/; HttpOnly"); }

        static Map<String, List<String>> parse(String s) {
            Map<String, List<String>> m = new LinkedHashMap<>();
            if (s == null || s.isEmpty()) return m;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
            return m;
        }
    }

    private record Resp(int status, String type, byte[] body, String location) {
        static Resp of(int status, String type, String body) { return new Resp(status, type, body.getBytes(StandardCharsets.UTF_8), null); }
        static Resp redirect(int status, String location) { return new Resp(status, "text/html; charset=utf-8", new byte[0], location); }
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        Req r = null;
        try {
            r = new Req(ex);
            synchronized (state) { resp = route(r); }
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = Resp.of(500, "text/html; charset=utf-8", "<html data-template=\"error\"><body><div class=\"p-body-main\"><div class=\"blockMessage\">"
                    + Pages.esc(String.valueOf(e)) + "</div></div></body></html>");
        }
        if (r != null && r.session != null && r.autoCookies) {
            if (!r.session.id.equals(r.cookies.get("xf_session")) && r.setCookies.stream().noneMatch(c -> c.startsWith("xf_session="))) r.cookie("xf_session", r.session.id);
            if (!r.session.csrf.equals(r.cookies.get("xf_csrf"))) r.cookie("xf_csrf", r.session.csrf);
        }
        if (r != null) r.setCookies.forEach(c -> ex.getResponseHeaders().add("Set-Cookie", c));
        ex.getResponseHeaders().set("Content-Type", resp.type());
        if (resp.location() != null) ex.getResponseHeaders().set("Location", resp.location());
        ex.sendResponseHeaders(resp.status(), resp.body().length == 0 ? -1 : resp.body().length);
        try (OutputStream out = ex.getResponseBody()) { out.write(resp.body()); }
    }

    private Pages view(Req r) { return new Pages(state, r.user, r.base, r.session.csrf); }
    private Resp html(Req r, int status, String body) { return Resp.of(status, "text/html; charset=utf-8", body); }
    private Resp error(Req r, int status, String message) {
        return r.json() ? jsonError(r, status, message) : html(r, status, view(r).error(message));
    }

    /** Every forum JSON answer carries the visitor block and the same counts at the top level. */
    private Resp json(Req r, int status, Map<String, Object> m) {
        int conversations = state.unreadConversations(r.user), unviewed = state.unviewedAlerts(r.user), unread = state.unreadAlerts(r.user);
        m.put("visitor", Pages.map("conversations_unread", conversations, "alerts_unviewed", unviewed, "alerts_unread", unread,
                "total_unread", conversations + unviewed));
        m.put("conversations_unread", conversations);
        m.put("alerts_unread", unread);
        m.put("conversationsUnread", conversations);
        m.put("alertsUnviewed", unviewed);
        return Resp.of(status, "application/json; charset=utf-8", Pages.json(m));
    }
    private Resp jsonOk(Req r, Object... kv) { Map<String, Object> m = Pages.map("status", "ok"); m.putAll(Pages.map(kv)); return json(r, 200, m); }
    private Resp jsonError(Req r, int status, Object error) { return json(r, status, Pages.map("status", "error", "errors", List.of(error))); }

    /** The session from xf_session, else a new one logged in from a valid xf_user, else a new guest session. */
    private void resolve(Req r) {
        Session s = state.sessions.get(r.cookies.get("xf_session"));
        User u = s != null && s.userId != null ? state.user(s.userId) : null;
        User remembered = state.byRemember(r.cookies.get("xf_user"));
        if (u == null && remembered != null && (s == null || s.pendingUserId == null)) { s = state.newSession(remembered.id); u = remembered; }
        if (s == null) s = state.newSession(null);
        r.session = s;
        r.user = u;
        if (u != null) u.lastSeen = ForumState.now();
    }

    /** A fresh logged-in session with the remember-me cookie, and the trust cookie when asked for or still valid. */
    private void logIn(Req r, User u, boolean trust) {
        r.session = state.newSession(u.id);
        r.user = u;
        r.cookie("xf_session", r.session.id);
        r.cookie("xf_user", state.remember(u));
        String sent = r.cookies.get("xf_tfa_trust");
        if (trust) r.cookie("xf_tfa_trust", state.trust(u));
        else if (state.trusted(sent, u)) r.cookie("xf_tfa_trust", sent);
    }

    // ---------------------------------------------------------------- routes

    private Resp route(Req r) {
        String p = r.path;
        boolean post = r.method.equals("POST");
        Matcher m;
        if ((p.startsWith("/data/") && p.endsWith(".png")) || p.startsWith("/attachments/") || p.startsWith("/emoji/img/"))
            return new Resp(200, "image/png", Pages.png(p), null);
        if (p.equals("/data/img/long-5")) // an image whose address tells no type
            return new Resp(200, "image/gif", java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7"), null);
        if (p.equals("/data/version.json"))
            return Resp.of(200, "application/json; charset=utf-8", Pages.json(Pages.map("latest_version", state.latestVersion,
                    "update_url", r.base + "/download/app-release.apk", "changelog", List.of(state.changelog))));
        if ((m = EMOJI.matcher(p)).matches()) return emoji(r, m.group(1));
        if (p.endsWith("/formResponse")) {
            if (post) feedback.add(r.fields().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> String.join(",", e.getValue()),
                    (a, b) -> a, LinkedHashMap::new)));
            return Resp.of(200, "text/html; charset=utf-8", "<html><body><div class=\"freebirdFormviewerViewResponseConfirmationMessage\">"
                    + "Your response has been recorded.</div></body></html>");
        }

        resolve(r);
        if (p.equals("/connected_account.php") || p.equals("/register/connected-accounts/google/")) return google(r);
        if (post && !r.session.csrf.equals(r.cookies.get("xf_csrf")) && !r.session.csrf.equals(r.p("_xfToken")))
            return error(r, 400, SECURITY_ERROR);
        if (p.equals("/login/login") && post) return login(r);
        if (p.equals("/login/two-step")) return post ? twoStep(r) : r.session.pendingUserId != null
                ? html(r, 200, view(r).twoStep(state.user(r.session.pendingUserId), null)) : html(r, 200, view(r).home());
        if (p.equals("/login") || p.equals("/login/")) return html(r, 200, view(r).login(null));
        if (p.equals("/") || p.equals("/forums/") || p.equals("/index.php")) return html(r, 200, view(r).home());
        if (p.startsWith("/help/")) return html(r, 200, view(r).simple("Terms and rules", "Be nice to each other."));
        if ((m = FORUM.matcher(p)).matches()) {
            Node f = state.nodes.get(Integer.parseInt(m.group(1)));
            if (f == null) return error(r, 404, "The requested forum could not be found.");
            int page = m.group(2) == null ? r.page() : Integer.parseInt(m.group(2));
            return html(r, 200, view(r).forum(f, page, ForumState.parseInt(r.p("prefix_id"), 0)));
        }
        if ((m = THREAD.matcher(p)).matches()) return thread(r, state.threads.get(Integer.parseInt(m.group(1))), m);
        if ((m = POST.matcher(p)).matches() && !post) {
            Post x = state.posts.get(Integer.parseInt(m.group(1)));
            if (x == null || x.isMessage()) return error(r, 404, "The requested post could not be found.");
            Thread t = state.threads.get(x.threadId);
            return showThread(r, t, t.postIds.indexOf(x.id) / ForumState.POSTS_PER_PAGE + 1);
        }
        if ((m = POST_ACTION.matcher(p)).matches()) return postAction(r, state.posts.get(Integer.parseInt(m.group(1))), m.group(2), p.startsWith("/direct"));
        if ((m = REPLY.matcher(p)).matches()) {
            Post x = state.posts.get(Integer.parseInt(m.group(1)));
            if (x == null || !x.isMessage()) return error(r, 404, "The requested message could not be found.");
            Conversation c = state.conversations.get(x.conversationId);
            return showConversation(r, c, c.messageIds.indexOf(x.id) / ForumState.POSTS_PER_PAGE + 1);
        }
        if ((m = INBOX.matcher(p)).matches()) {
            if (r.user == null) return error(r, 403, LOGIN_REQUIRED);
            return html(r, 200, view(r).inbox(m.group(1) == null ? r.page() : Integer.parseInt(m.group(1))));
        }
        if ((m = CONVERSATION.matcher(p)).matches()) return conversation(r, state.conversations.get(Integer.parseInt(m.group(1))), m);
        if (p.startsWith("/account/")) return account(r, post);
        if ((m = MEMBER.matcher(p)).matches()) return member(r, state.user(Integer.parseInt(m.group(1))), m.group(2));
        if ((m = PROFILE_POST.matcher(p)).matches()) {
            ForumState.ProfilePost pp = state.profilePosts.get(Integer.parseInt(m.group(1)));
            return pp == null ? error(r, 404, "The requested profile post could not be found.") : html(r, 200, view(r).profilePost(pp));
        }
        if (p.startsWith("/search/") || p.equals("/search")) return search(r, post);
        if (p.equals("/members/find")) {
            String q = r.p("q").trim().toLowerCase();
            List<Map<String, Object>> results = q.length() < 2 ? List.of() : state.users.values().stream().filter(u -> u.name.startsWith(q))
                    .map(u -> Pages.map("id", u.name, "iconHtml", view(r).icon(u), "text", u.name, "q", q)).collect(Collectors.toList());
            return jsonOk(r, "results", results, "q", q);
        }
        if (p.equals("/editor/media") && post) {
            if (r.user == null) return jsonError(r, 403, 403);
            Matcher media = MEDIA.matcher(r.p("url"));
            String bb = !media.find() ? "" : media.group(1) != null ? "[MEDIA=youtube]" + media.group(1) + "[/MEDIA]" : "[MEDIA=vimeo]" + media.group(2) + "[/MEDIA]";
            return jsonOk(r, "matchBbCode", bb, "noMatch", bb.isEmpty() ? "The URL you provided is not from a supported media site." : "");
        }
        return error(r, 404, "The requested page could not be found.");
    }

    private Resp login(Req r) {
        User u = state.userByName(r.p("login"));
        if (u == null) return html(r, 200, view(r).login("The requested user '" + r.p("login") + "' could not be found."));
        if (!u.password.equals(r.p("password"))) return html(r, 200, view(r).login("Incorrect password. Please try again."));
        if (!u.twoStep.isEmpty() && !state.trusted(r.cookies.get("xf_tfa_trust"), u)) {
            r.session.pendingUserId = u.id;
            return html(r, 200, view(r).twoStep(u, null));
        }
        logIn(r, u, false);
        return html(r, 200, view(r).home());
    }

    private Resp twoStep(Req r) {
        User pending = r.session.pendingUserId == null ? null : state.user(r.session.pendingUserId);
        String provider = r.p("provider").isEmpty() && pending != null && !pending.twoStep.isEmpty() ? pending.twoStep.keySet().iterator().next() : r.p("provider");
        String err = pending == null ? "Your two-step verification session has expired. Please log in again."
                : !pending.twoStep.containsKey(provider) ? "The selected two-step verification method is not available."
                : !pending.twoStep.get(provider).equals(r.p("code").trim()) ? "The two-step verification value could not be confirmed. Please try again." : null;
        if (err != null) return r.json() ? jsonError(r, 400, err) : html(r, 200, view(r).error(err));
        r.session.pendingUserId = null;
        logIn(r, pending, r.p("trust").equals("1"));
        return r.json() ? jsonOk(r, "redirect", r.base + "/", "message", "You have been logged in.") : html(r, 200, view(r).home());
    }

    /** Google connect: the setup redirect to Google, the callback, and the login it ends in (or two-step). */
    private Resp google(Req r) {
        Session s = r.session;
        if (!r.p("setup").isEmpty()) {
            s.googleState = state.token();
            r.cookie("xf_session", s.id);
            return Resp.redirect(302, "https://accounts.google.com/o/oauth2/auth?client_id=stand-in-client.apps.googleusercontent.com&redirect_uri="
                    + URLEncoder.encode(r.base + "/connected_account.php", StandardCharsets.UTF_8) + "&response_type=code&scope=profile%20email&state=" + s.googleState);
        }
        r.autoCookies = false;
        if (s.googleState == null || !s.googleState.equals(r.p("state")))
            return html(r, 400, view(r).error("The connected account request could not be verified. Please try again."));
        String code = URLEncoder.encode(r.p("code"), StandardCharsets.UTF_8);
        if (r.path.equals("/connected_account.php")) {
            s.googleCode = r.p("code");
            return Resp.redirect(302, "/register/connected-accounts/google/?code=" + code + "&state=" + s.googleState);
        }
        // The callback's code is mapped straight to a member through byGoogleCode. A real OAuth
        // 2.0 authorization-code flow would have the server exchange the code for tokens at Google
        // first, and this stub never does.
        User u = r.p("code").equals(s.googleCode) ? state.byGoogleCode(s.googleCode) : null;
        if (u == null) return html(r, 200, view(r).error("This Google account is not associated with any member."));
        if (!u.twoStep.isEmpty() && !state.trusted(r.cookies.get("xf_tfa_trust"), u)) {
            s.pendingUserId = u.id;
            return Resp.redirect(303, r.base + "/login/two-step?_xfRedirect=" + URLEncoder.encode(r.base + "/", StandardCharsets.UTF_8) + "&remember=1");
        }
        logIn(r, u, false);
        r.cookie("xf_csrf", r.session.csrf);
        return Resp.redirect(303, r.base + "/");
    }

    private Resp thread(Req r, Thread t, Matcher m) {
        if (t == null) return error(r, 404, "The requested thread could not be found.");
        String what = m.group(2) == null ? "" : m.group(2);
        if (what.equals("add-reply")) {
            if (!r.method.equals("POST")) return showThread(r, t, 1);
            if (r.user == null) return jsonError(r, 403, LOGIN_REQUIRED);
            if (t.locked) return jsonError(r, 403, "You may not perform this action because the thread is locked.");
            String message = clean(r.p("message_html"));
            if (Pages.text(message).isEmpty() && !message.contains("<img")) return jsonError(r, 400, "Please enter a valid message.");
            Post x = state.addPost(t, r.user, message);
            return jsonOk(r, "html", Pages.map("content", view(r).article(x)), "lastDate", x.date, "message", "Your message has been posted.");
        }
        int last = Pages.pages(t.postIds.size(), ForumState.POSTS_PER_PAGE), page = r.page();
        if (m.group(3) != null) page = Integer.parseInt(m.group(3));
        if (m.group(4) != null) page = Math.max(0, t.postIds.indexOf(Integer.parseInt(m.group(4)))) / ForumState.POSTS_PER_PAGE + 1;
        if (what.equals("latest")) page = last;
        if (what.equals("unread") && r.user != null) {
            int seen = r.user.readUpTo.getOrDefault(t.id, 0);
            page = (int) t.postIds.stream().filter(id -> id <= seen).count() / ForumState.POSTS_PER_PAGE + 1;
        }
        return showThread(r, t, Math.min(page, last));
    }

    private Resp showThread(Req r, Thread t, int page) {
        t.views++;
        String body = view(r).thread(t, page);
        if (r.user != null) r.user.readUpTo.merge(t.id, Pages.slice(t.postIds, page, ForumState.POSTS_PER_PAGE).stream().max(Integer::compare).orElse(0), Math::max);
        return html(r, 200, body);
    }

    private Resp conversation(Req r, Conversation c, Matcher m) {
        if (c == null) return error(r, 404, "The requested direct message could not be found.");
        if (r.user == null) return error(r, 403, LOGIN_REQUIRED);
        if (!c.participants.contains(r.user.id)) return error(r, 403, NO_PERMISSION);
        String what = m.group(2) == null ? "" : m.group(2);
        if (what.equals("add-reply") && r.method.equals("POST")) {
            String message = clean(r.p("message_html"));
            if (Pages.text(message).isEmpty() && !message.contains("<img")) return jsonError(r, 400, "Please enter a valid message.");
            Post x = state.addMessage(c, r.user, message);
            return jsonOk(r, "html", Pages.map("content", view(r).article(x)), "lastDate", x.date, "message", "Your message has been posted.");
        }
        int last = Pages.pages(c.messageIds.size(), ForumState.POSTS_PER_PAGE);
        int page = m.group(3) != null ? Integer.parseInt(m.group(3)) : what.equals("latest") || what.equals("unread") ? last : r.page();
        return showConversation(r, c, Math.min(page, last));
    }

    private Resp showConversation(Req r, Conversation c, int page) {
        if (r.user == null) return error(r, 403, LOGIN_REQUIRED);
        if (!c.participants.contains(r.user.id)) return error(r, 403, NO_PERMISSION);
        c.unreadFor.remove(r.user.id);
        return html(r, 200, view(r).conversation(c, page));
    }

    /** Edit, quote, react and the reaction list of a post or direct-message reply. */
    private Resp postAction(Req r, Post x, String action, boolean message) {
        if (x == null || x.isMessage() != message) return error(r, 404, "The requested message could not be found.");
        if (x.isMessage() && (r.user == null || !state.conversations.get(x.conversationId).participants.contains(r.user.id)))
            return error(r, 403, r.user == null ? LOGIN_REQUIRED : NO_PERMISSION);
        if (action.equals("reactions")) return html(r, 200, view(r).reactions(x, ForumState.parseInt(r.p("reaction_id"), 0), r.page()));
        if (r.user == null) return error(r, 403, LOGIN_REQUIRED);
        switch (action) {
            case "quote" -> {
                String bb = "[QUOTE=\"" + state.user(x.authorId).name + ", " + (x.isMessage() ? "convMessage: " : "post: ") + x.id
                        + ", member: " + x.authorId + "\"]" + Pages.text(x.html.replaceAll("(?s)<blockquote.*?</blockquote>", "")) + "[/QUOTE]";
                String quoteHtml = state.quoteHtml(x) + "<p><br></p>";
                return r.json() ? jsonOk(r, "quote", bb, "quoteHtml", quoteHtml) : html(r, 200, quoteHtml);
            }
            case "react" -> {
                if (!r.method.equals("POST")) return error(r, 405, "This action is only available through a form.");
                int id = ForumState.parseInt(r.p("reaction_id"), 0);
                if (!ForumState.REACTIONS.containsKey(id)) return jsonError(r, 400, "The requested reaction could not be found.");
                if (x.authorId == r.user.id) return jsonError(r, 403, "You cannot react to your own content.");
                int now = state.react(x, r.user, id);
                Pages v = view(r);
                return jsonOk(r, "html", Pages.map("content", v.reactButton(x)), "reactionList", Pages.map("content", v.reactionsBar(x)), "reactionId", now);
            }
            default -> {
                if (x.authorId != r.user.id) return json(r, 403, Pages.map("status", "error", "errors", List.of(NO_PERMISSION), "content", NO_PERMISSION));
                if (!r.method.equals("POST")) return jsonOk(r, "content", Pages.editForm(x), "title", "Edit post");
                String html = clean(r.p("message_html"));
                if (Pages.text(html).isEmpty() && !html.contains("<img")) return jsonError(r, 400, "Please enter a valid message.");
                x.html = html;
                return jsonOk(r, "html", Pages.map("content", view(r).article(x)), "message", "Your changes have been saved.");
            }
        }
    }

    private Resp account(Req r, boolean post) {
        if (r.user == null) return r.path.endsWith("/mark-read") ? jsonError(r, 403, 403) : error(r, 403, LOGIN_REQUIRED);
        Matcher m;
        if (r.path.equals("/account/alerts") || r.path.equals("/account/alerts/")) {
            state.alertsOf(r.user, false).forEach(a -> a.viewed = true);
            return html(r, 200, view(r).alerts(r.p("show_only").equals("unread"), r.page()));
        }
        if ((m = ALERT.matcher(r.path)).matches() && post) {
            ForumState.Alert a = state.alerts.get(Integer.parseInt(m.group(1)));
            if (a == null || a.userId != r.user.id) return jsonError(r, 404, "The requested alert could not be found.");
            a.read = m.group(2).equals("read");
            a.viewed = true;
            return jsonOk(r, "message", "Your changes have been saved.");
        }
        if (r.path.equals("/account/alerts/mark-read") && post) {
            state.alertsOf(r.user, false).forEach(a -> { a.read = true; a.viewed = true; });
            return jsonOk(r, "message", "Your alerts have been marked as read.");
        }
        if (r.path.equals("/account/visitor-menu")) return jsonOk(r, "data", view(r).visitorMenu());
        if (r.path.equals("/account/") || r.path.equals("/account")) return html(r, 200, view(r).member(r.user));
        return error(r, 404, "The requested page could not be found.");
    }

    private Resp member(Req r, User u, String action) {
        if (u == null) return error(r, 404, "The requested member could not be found.");
        if (action == null) return r.p("tooltip").equals("true") || r.json() ? jsonOk(r, "data", view(r).tooltip(u)) : html(r, 200, view(r).member(u));
        if (!r.method.equals("POST")) return error(r, 405, "This action is only available through a form.");
        if (r.user == null) return jsonError(r, 403, LOGIN_REQUIRED);
        if (r.user.id == u.id) return jsonError(r, 400, action.equals("follow") ? "You cannot follow yourself." : "You cannot ignore yourself.");
        return jsonOk(r, "switchKey", state.toggle(r.user, u, action.equals("follow")), "message", "Your changes have been saved.");
    }

    private Resp search(Req r, boolean post) {
        Matcher m;
        if ((m = SEARCH.matcher(r.path)).matches()) {
            Search s = state.searches.get(Integer.parseInt(m.group(1)));
            return s == null ? error(r, 404, "The requested search could not be found.") : html(r, 200, view(r).searchResults(s, r.page()));
        }
        if (r.path.equals("/search/search") && post) {
            String keywords = r.p("keywords").trim(), type = r.p("search_type"), order = r.p("order").isEmpty() ? "date" : r.p("order");
            if (keywords.isEmpty() && r.p("c[users]").isBlank()) return jsonError(r, 200, "Please specify a search query or the name of a member.");
            if (type.equals("conversation_message") && r.user == null) return jsonError(r, 403, LOGIN_REQUIRED);
            List<Hit> hits = state.search(r.user, r.fields());
            String title = keywords.isEmpty() ? "Search results" : "Search results for query: " + keywords;
            String query = "?q=" + URLEncoder.encode(keywords, StandardCharsets.UTF_8) + "&t=" + URLEncoder.encode(type, StandardCharsets.UTF_8) + "&o=" + order;
            return found(r, hits, title, query);
        }
        if (r.path.equals("/search/member")) {
            User u = state.user(ForumState.parseInt(r.p("user_id"), 0));
            if (u == null) return jsonError(r, 404, "The requested member could not be found.");
            boolean threadsOnly = r.p("content").equals("thread");
            return found(r, state.memberContent(u, threadsOnly), (threadsOnly ? "Threads by " : "Postings by ") + u.name,
                    "?c[users]=" + URLEncoder.encode(u.name, StandardCharsets.UTF_8) + (threadsOnly ? "&c[content]=thread" : "") + "&o=date");
        }
        return html(r, 200, view(r).searchForm(r.p("type")));
    }

    /** Stores the hits and answers with the redirect to their first page (or "No results found."). */
    private Resp found(Req r, List<Hit> hits, String title, String query) {
        if (hits.isEmpty()) return jsonError(r, 200, "No results found.");
        Search s = state.addSearch(title, query, hits);
        String target = r.base + "/search/" + s.id() + "/" + query;
        return r.json() || r.method.equals("POST") ? jsonOk(r, "redirect", target) : Resp.redirect(303, target);
    }

    private Resp emoji(Req r, String name) {
        boolean unicode = name.equals("symbols");
        if (!unicode && !name.equals("faces")) return Resp.of(404, "text/plain", "Not found");
        String img = r.base + "/emoji/img/";
        List<Object> emojis = new ArrayList<>();
        String[][] list = unicode ? new String[][]{{"grin", "😀"}, {"heart", "❤️"}, {"thumbs-up", "👍"}, {"party", "🎉"}}
                : new String[][]{{"smile", null}, {"laugh", null}, {"cry", null}, {"angry", null}, {"cool", null}};
        for (String[] e : list)
            emojis.add(Pages.map("emoji_url", unicode ? null : img + e[0] + ".png", "emoji_alt", unicode ? e[1] : ":" + e[0] + ":", "emoji_name", e[0], "unicode", e[1]));
        return Resp.of(200, "application/json; charset=utf-8", Pages.json(Pages.map("emoji_source", Pages.map("isDefault", false,
                "sourceURL", r.base + r.path, "sourceName", unicode ? "Symbols" : "Faces", "imageHeader", img + name + "-header.png",
                "emojiClassName", unicode ? "" : "smilie", "isUnicode", unicode, "version", 1), "emojis", emojis)));
    }

    /** Drops scripts and inline event handlers from a posted message. */
    private static String clean(String html) {
        return html.replaceAll("(?is)<script.*?</script>", "").replaceAll("(?i)\\son\\w+\\s*=\\s*(\"[^\"]*\"|'[^']*')", "").trim();
    }
}
