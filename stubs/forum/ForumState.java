// Forum stand-in: the in-memory state (users, sessions, forums, threads, posts, conversations, alerts,
// searches) and every change a request makes to it, seeded at start with a small plain data set.
package forum;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class ForumState {
    public static final int THREADS_PER_PAGE = 10, POSTS_PER_PAGE = 10, CONVERSATIONS_PER_PAGE = 10,
            ALERTS_PER_PAGE = 5, REACTIONS_PER_PAGE = 5, RESULTS_PER_PAGE = 10;
    /** Reaction ids: 1 is "Ưng" (like), 2 is "Gạch" (dislike). */
    public static final Map<Integer, String> REACTIONS = Map.of(1, "Ưng", 2, "Gạch");
    /** Thread prefixes: id to label (the labels the app colours). */
    public static final Map<Integer, String> PREFIXES = new TreeMap<>(Map.of(
            4, "góp ý", 6, "thắc mắc", 12, "thảo luận", 13, "tin tức", 14, "đánh giá", 15, "khoe"));
    static final long SEED_TIME = LocalDateTime.of(2025, 1, 10, 9, 0).toEpochSecond(ZoneOffset.UTC);

    public static final class User {
        public final int id;
        public final String name, password, title;
        /** Letter-avatar colours; null when the user has an avatar image. */
        public final String avatarBg, avatarFg;
        public final boolean hasBanner;
        /** Two-step providers (totp, email, authy) and the code each accepts; empty means no two-step. */
        public final Map<String, String> twoStep = new LinkedHashMap<>();
        public final Set<Integer> following = new LinkedHashSet<>(), ignoring = new LinkedHashSet<>();
        /** Thread id to the highest post id this user has seen. */
        public final Map<Integer, Integer> readUpTo = new HashMap<>();
        public final long joined;
        public long lastSeen;
        public int points;

        User(int id, String name, String title, String bg, String fg, boolean banner, int points) {
            // Each seeded member's password is fixed as the name followed by "123" (alice gets
            // alice123, dave gets dave123), where a real forum keeps whatever password the member
            // chose.
            this.id = id; this.name = name; this.password = name + "123"; this.title = title;
            this.avatarBg = bg; this.avatarFg = fg; this.hasBanner = banner; this.points = points;
            this.joined = SEED_TIME - 86400L * 400 * id; this.lastSeen = SEED_TIME;
        }
        public boolean hasAvatar() { return avatarBg == null; }
        public String slug() { return name.toLowerCase(Locale.ROOT); }
        public String link() { return "/u/" + slug() + "." + id + "/"; }
    }

    public static final class Node {
        public final int id, parentId;
        public final String title;
        public final boolean category;
        Node(int id, int parentId, String title, boolean category) {
            this.id = id; this.parentId = parentId; this.title = title; this.category = category;
        }
        public String link() { return category ? "/#" + slug(title) + "." + id : "/f/" + slug(title) + "." + id + "/"; }
    }

    public static final class Thread {
        public final int id, nodeId, authorId;
        public final String title;
        public int prefixId, views;
        public boolean sticky, locked;
        public final List<Integer> postIds = new ArrayList<>();
        Thread(int id, int nodeId, int authorId, String title, int prefixId) {
            this.id = id; this.nodeId = nodeId; this.authorId = authorId; this.title = title; this.prefixId = prefixId;
        }
        public String link() { return "/t/" + slug(title) + "." + id + "/"; }
    }

    public record Reaction(int userId, int reactionId, long date) {}

    /** A thread post or a direct-message reply (then threadId is 0 and conversationId is set). */
    public static final class Post {
        public final int id, threadId, conversationId, authorId;
        public String html;
        public final long date;
        public final List<Reaction> reactions = new ArrayList<>();
        Post(int id, int threadId, int conversationId, int authorId, String html, long date) {
            this.id = id; this.threadId = threadId; this.conversationId = conversationId;
            this.authorId = authorId; this.html = html; this.date = date;
        }
        public boolean isMessage() { return conversationId != 0; }
        public String base() { return isMessage() ? "/direct-messages/replies/" + id + "/" : "/posts/" + id + "/"; }
        public int reactionOf(int userId) {
            return reactions.stream().filter(r -> r.userId == userId).mapToInt(Reaction::reactionId).findFirst().orElse(0);
        }
    }

    public static final class Conversation {
        public final int id, starterId;
        public final String title;
        public final List<Integer> participants, messageIds = new ArrayList<>();
        public final Set<Integer> unreadFor = new LinkedHashSet<>();
        Conversation(int id, int starterId, String title, List<Integer> participants) {
            this.id = id; this.starterId = starterId; this.title = title; this.participants = participants;
        }
        public String link() { return "/direct-messages/" + slug(title) + "." + id + "/"; }
    }

    public static final class Alert {
        public final int id, userId, actorId;
        /** The alert text after the actor's name, with its links. */
        public final String html;
        public final long date;
        public boolean read, viewed;
        Alert(int id, int userId, int actorId, String html, long date) {
            this.id = id; this.userId = userId; this.actorId = actorId; this.html = html; this.date = date;
        }
    }

    public record ProfilePost(int id, int profileUserId, int authorId, String text, long date) {}

    public static final class Session {
        public final String id, csrf;
        public Integer userId, pendingUserId;
        public String googleState, googleCode;
        Session(String id, String csrf, Integer userId) { this.id = id; this.csrf = csrf; this.userId = userId; }
    }

    /** One search result: kind 't' thread, 'p' post, 'm' direct-message reply, 'r' profile post. */
    public record Hit(char kind, int id) {}
    public record Search(int id, String title, String query, List<Hit> hits) {}

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Node> nodes = new LinkedHashMap<>();
    public final Map<Integer, Thread> threads = new LinkedHashMap<>();
    public final Map<Integer, Post> posts = new LinkedHashMap<>();
    public final Map<Integer, Conversation> conversations = new LinkedHashMap<>();
    public final Map<Integer, Alert> alerts = new LinkedHashMap<>();
    public final Map<Integer, ProfilePost> profilePosts = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    public final Map<String, Integer> rememberTokens = new HashMap<>(), trustTokens = new HashMap<>();
    public final Map<Integer, Search> searches = new HashMap<>();
    /** What the update check (version.json) announces. */
    public String latestVersion = "9.0.0", changelog = "Stand-in release: faster pages and fewer bugs.";
    private int nextPost = 1, nextAlert = 1, nextSearch = 1, nextThread = 1, nextConversation = 1;
    private final SecureRandom random = new SecureRandom();

    public ForumState() { seed(); }

    // ---------------------------------------------------------------- lookups

    public User user(int id) { return users.get(id); }
    public User userByName(String name) {
        return users.values().stream().filter(u -> u.name.equalsIgnoreCase(name.trim())).findFirst().orElse(null);
    }
    public int messageCount(User u) { return (int) posts.values().stream().filter(p -> p.authorId == u.id).count(); }
    public int reactionScore(User u) {
        return posts.values().stream().filter(p -> p.authorId == u.id).mapToInt(p -> p.reactions.size()).sum();
    }
    public List<Node> children(int nodeId) {
        return nodes.values().stream().filter(n -> n.parentId == nodeId).collect(Collectors.toList());
    }
    /** A forum and every forum below it. */
    public List<Integer> subtree(int nodeId) {
        List<Integer> out = new ArrayList<>(List.of(nodeId));
        for (Node c : children(nodeId)) out.addAll(subtree(c.id));
        return out;
    }
    public List<Thread> threadsIn(List<Integer> nodeIds) {
        return threads.values().stream().filter(t -> nodeIds.contains(t.nodeId)).collect(Collectors.toList());
    }
    public Post lastPost(Thread t) { return posts.get(t.postIds.get(t.postIds.size() - 1)); }
    public Post lastMessage(Conversation c) { return posts.get(c.messageIds.get(c.messageIds.size() - 1)); }
    public boolean isUnread(Thread t, User u) {
        return u != null && u.readUpTo.getOrDefault(t.id, 0) < t.postIds.get(t.postIds.size() - 1);
    }
    public boolean isUnread(Node n, User u) { return threadsIn(subtree(n.id)).stream().anyMatch(t -> isUnread(t, u)); }

    /** A forum's threads for listing: sticky first, then by last post, newest first. */
    public List<Thread> forumThreads(int nodeId, int prefixId) {
        return threads.values().stream().filter(t -> t.nodeId == nodeId && (prefixId == 0 || t.prefixId == prefixId))
                .sorted(Comparator.comparing((Thread t) -> !t.sticky).thenComparing(t -> -lastPost(t).date))
                .collect(Collectors.toList());
    }
    public List<Conversation> conversationsOf(User u) {
        return conversations.values().stream().filter(c -> c.participants.contains(u.id))
                .sorted(Comparator.comparing((Conversation c) -> -lastMessage(c).date)).collect(Collectors.toList());
    }
    public List<Alert> alertsOf(User u, boolean unreadOnly) {
        return alerts.values().stream().filter(a -> a.userId == u.id && (!unreadOnly || !a.read))
                .sorted(Comparator.comparing((Alert a) -> -a.date).thenComparing(a -> -a.id)).collect(Collectors.toList());
    }
    public int unreadConversations(User u) {
        return u == null ? 0 : (int) conversations.values().stream().filter(c -> c.unreadFor.contains(u.id)).count();
    }
    public int unviewedAlerts(User u) { return u == null ? 0 : (int) alertsOf(u, false).stream().filter(a -> !a.viewed).count(); }
    public int unreadAlerts(User u) { return u == null ? 0 : alertsOf(u, true).size(); }

    // ---------------------------------------------------------------- sessions and login

    public String token() { byte[] b = new byte[12]; random.nextBytes(b); return hex(b); }
    public Session newSession(Integer userId) {
        Session s = new Session(token(), token(), userId);
        sessions.put(s.id, s);
        if (userId != null) user(userId).lastSeen = now();
        return s;
    }
    /** The remember-me value of the xf_user cookie. */
    public String remember(User u) { String t = u.id + "_" + token(); rememberTokens.put(t, u.id); return t; }
    public User byRemember(String token) { Integer id = token == null ? null : rememberTokens.get(token); return id == null ? null : user(id); }
    public String trust(User u) { String t = token(); trustTokens.put(t, u.id); return t; }
    public boolean trusted(String token, User u) { return token != null && Integer.valueOf(u.id).equals(trustTokens.get(token)); }
    /** The user a Google-connect code stands for: "google-NAME". */
    public User byGoogleCode(String code) { return code != null && code.startsWith("google-") ? userByName(code.substring(7)) : null; }

    // ---------------------------------------------------------------- changes

    public Post addPost(Thread t, User author, String html) {
        Post p = new Post(nextPost++, t.id, 0, author.id, html, now());
        posts.put(p.id, p);
        t.postIds.add(p.id);
        author.readUpTo.put(t.id, p.id);
        User starter = user(t.authorId);
        if (starter.id != author.id && !quotes(html).contains(starter))
            alert(starter, author, "replied to the thread <a href=\"/p/" + p.id + "/\">" + Pages.esc(t.title) + "</a>.");
        for (User q : quotes(html))
            if (q.id != author.id)
                alert(q, author, "quoted your post in the thread <a href=\"/p/" + p.id + "/\">" + Pages.esc(t.title) + "</a>.");
        return p;
    }

    public Post addMessage(Conversation c, User author, String html) {
        Post p = new Post(nextPost++, 0, c.id, author.id, html, now());
        posts.put(p.id, p);
        c.messageIds.add(p.id);
        c.participants.stream().filter(id -> id != author.id).forEach(c.unreadFor::add);
        return p;
    }

    /** Users named in data-quote="NAME" or [QUOTE="NAME, ...] of a message. */
    List<User> quotes(String html) {
        List<User> out = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?:data-quote=\"|\\[QUOTE=\"?)([^\",\\]]+)", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(html);
        while (m.find()) { User u = userByName(m.group(1)); if (u != null && !out.contains(u)) out.add(u); }
        return out;
    }

    /** Toggles a reaction: the same id removes it, another id replaces it. Returns the user's reaction now (0: none). */
    public int react(Post p, User u, int reactionId) {
        int old = p.reactionOf(u.id);
        p.reactions.removeIf(r -> r.userId == u.id);
        if (old == reactionId) return 0;
        p.reactions.add(new Reaction(u.id, reactionId, now()));
        if (p.authorId != u.id) {
            String where = p.isMessage() ? "your reply in the direct message <a href=\"/direct-messages/replies/" + p.id + "/\">"
                    + Pages.esc(conversations.get(p.conversationId).title)
                    : "your post in the thread <a href=\"/p/" + p.id + "/\">" + Pages.esc(threads.get(p.threadId).title);
            alert(user(p.authorId), u, "reacted to " + where + "</a> with " + Pages.reactionSpan(reactionId) + ".");
        }
        return reactionId;
    }

    public Alert alert(User to, User actor, String html) {
        Alert a = new Alert(nextAlert++, to.id, actor.id, html, now());
        alerts.put(a.id, a);
        return a;
    }

    /** Toggles following or ignoring; returns the label of the next action (follow/unfollow, ignore/unignore). */
    public String toggle(User me, User other, boolean follow) {
        Set<Integer> set = follow ? me.following : me.ignoring;
        boolean on = set.add(other.id);
        if (!on) set.remove(other.id);
        if (follow && on) alert(other, me, "is now following you.");
        return (on ? "un" : "") + (follow ? "follow" : "ignore");
    }

    public Search addSearch(String title, String query, List<Hit> hits) {
        Search s = new Search(nextSearch++, title, query, hits);
        searches.put(s.id, s);
        return s;
    }

    /** Runs the search form's fields (keywords, c[...] filters, search_type, order, grouped) over the state. */
    public List<Hit> search(User me, Map<String, List<String>> f) {
        String type = first(f, "search_type"), order = first(f, "order");
        String[] words = first(f, "keywords").toLowerCase(Locale.ROOT).trim().split("\\s+");
        Predicate<String> matches = text -> Arrays.stream(words).allMatch(w -> text.toLowerCase(Locale.ROOT).contains(w));
        List<User> by = names(first(f, "c[users]"));
        if (by == null) return List.of();
        Predicate<Long> inDates = d -> dateOk(d, first(f, "c[newer_than]"), true) && dateOk(d, first(f, "c[older_than]"), false);
        Predicate<Integer> byOk = id -> by.isEmpty() || by.stream().anyMatch(u -> u.id == id);
        List<Hit> out = new ArrayList<>();
        if (type.equals("profile_post") || type.isEmpty()) {
            List<User> on = names(first(f, "c[profile_users]"));
            if (on != null) profilePosts.values().stream().filter(p -> matches.test(p.text()) && byOk.test(p.authorId()) && inDates.test(p.date())
                            && (on.isEmpty() || on.stream().anyMatch(u -> u.id == p.profileUserId())))
                    .sorted(Comparator.comparing(p -> -p.date())).forEach(p -> out.add(new Hit('r', p.id())));
        }
        if (type.equals("conversation_message")) {
            List<User> to = names(first(f, "c[recipients]"));
            conversationsOf(me).stream().filter(c -> to == null || to.stream().allMatch(u -> c.participants.contains(u.id)))
                    .flatMap(c -> c.messageIds.stream()).map(posts::get)
                    .filter(p -> (matches.test(Pages.text(p.html)) || matches.test(conversations.get(p.conversationId).title))
                            && byOk.test(p.authorId) && inDates.test(p.date))
                    .sorted(Comparator.comparing(p -> -p.date)).forEach(p -> out.add(new Hit('m', p.id)));
        }
        if (type.equals("post") || type.isEmpty()) {
            boolean titleOnly = !first(f, "c[title_only]").isEmpty(), grouped = !first(f, "grouped").isEmpty();
            int minReplies = parseInt(first(f, "c[min_reply_count]"), 0);
            List<Integer> prefixes = ints(f, "c[prefixes][]"), nodeIds = new ArrayList<>(ints(f, "c[nodes][]"));
            if (!first(f, "c[child_nodes]").isEmpty()) new ArrayList<>(nodeIds).forEach(n -> nodeIds.addAll(subtree(n)));
            List<Post> found = posts.values().stream().filter(p -> !p.isMessage()).filter(p -> {
                Thread t = threads.get(p.threadId);
                boolean text = titleOnly ? t.postIds.get(0) == p.id && matches.test(t.title)
                        : matches.test(Pages.text(p.html)) || (t.postIds.get(0) == p.id && matches.test(t.title));
                return text && byOk.test(p.authorId) && inDates.test(p.date) && t.postIds.size() - 1 >= minReplies
                        && (prefixes.isEmpty() || prefixes.contains(t.prefixId)) && (nodeIds.isEmpty() || nodeIds.contains(t.nodeId));
            }).sorted(Comparator.comparing((Post p) -> order.equals("replies") ? -threads.get(p.threadId).postIds.size() : 0)
                    .thenComparing(p -> -p.date)).collect(Collectors.toList());
            Set<Integer> seen = new LinkedHashSet<>();
            for (Post p : found)
                if (titleOnly || grouped) { if (seen.add(p.threadId)) out.add(new Hit('t', p.threadId)); }
                else out.add(new Hit('p', p.id));
        }
        return out;
    }

    /** A member's content (or only the threads they started), newest first. */
    public List<Hit> memberContent(User u, boolean threadsOnly) {
        if (threadsOnly)
            return threads.values().stream().filter(t -> t.authorId == u.id).sorted(Comparator.comparing(t -> -posts.get(t.postIds.get(0)).date))
                    .map(t -> new Hit('t', t.id)).collect(Collectors.toList());
        List<Hit> out = posts.values().stream().filter(p -> !p.isMessage() && p.authorId == u.id)
                .sorted(Comparator.comparing(p -> -p.date)).map(p -> new Hit('p', p.id)).collect(Collectors.toList());
        profilePosts.values().stream().filter(p -> p.authorId() == u.id).forEach(p -> out.add(new Hit('r', p.id())));
        return out;
    }

    // ---------------------------------------------------------------- helpers

    static long now() { return System.currentTimeMillis() / 1000; }
    static String hex(byte[] b) { StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }
    public static String slug(String title) {
        String s = title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        return s.isEmpty() ? "item" : s;
    }
    static String first(Map<String, List<String>> f, String k) { List<String> v = f.get(k); return v == null || v.isEmpty() ? "" : v.get(0); }
    static int parseInt(String s, int dflt) { try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; } }
    static List<Integer> ints(Map<String, List<String>> f, String k) {
        return f.getOrDefault(k, List.of()).stream().filter(s -> !s.isBlank()).map(s -> parseInt(s, -1)).collect(Collectors.toList());
    }
    /** Comma-separated member names; null when a name is unknown, empty when none is given. */
    private List<User> names(String csv) {
        List<User> out = new ArrayList<>();
        for (String n : csv.split(",")) {
            if (n.isBlank()) continue;
            User u = userByName(n);
            if (u == null) return null;
            out.add(u);
        }
        return out;
    }
    private static boolean dateOk(long date, String ymd, boolean newer) {
        if (ymd.isBlank()) return true;
        try {
            long day = LocalDate.parse(ymd.trim()).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
            return newer ? date >= day : date < day + 86400;
        } catch (RuntimeException e) { return true; }
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        for (User u : List.of(
                new User(1, "alice", "Senior Member", null, null, true, 28),
                new User(2, "bob", "Member", "#9595ea", "#4c73d9", false, 12),
                new User(3, "carol", "Junior Member", null, null, false, 5),
                new User(4, "dave", "Member", "#e0a0a0", "#8c2f2f", false, 3),
                new User(5, "erin", "Member", "#a0e0b0", "#2f8c4a", true, 7),
                new User(6, "frank", "New Member", null, null, false, 1),
                new User(7, "grace", "Member", "#e0d0a0", "#8c6d2f", false, 9),
                new User(8, "heidi", "Member", null, null, false, 4))) users.put(u.id, u);
        user(3).twoStep.put("totp", "123456");
        user(3).twoStep.put("email", "654321");
        user(3).twoStep.put("authy", "111222");
        user(1).following.add(2);
        user(6).following.add(1);

        Object[][] tree = {{1, 0, "Main Hall", true}, {2, 1, "Announcements", false}, {3, 1, "Feedback", false},
                {5, 0, "Computers", true}, {9, 5, "Hardware", false}, {24, 9, "Intel", false}, {25, 9, "AMD", false},
                {8, 5, "GPU and Monitors", false}, {16, 0, "Entertainment", true}, {17, 16, "Chit-chat", false},
                {33, 17, "News Digest", false}, {39, 16, "Motorbikes", false}};
        for (Object[] n : tree) nodes.put((Integer) n[0], new Node((Integer) n[0], (Integer) n[1], (String) n[2], (Boolean) n[3]));

        long[] clock = {SEED_TIME - 86400L * 30};
        // Chit-chat: a sticky thread, a locked thread, a long thread over three pages, and twenty short topics.
        Thread rules = seedThread(17, 1, "Forum rules", 13, clock, 1, 2);
        rules.sticky = true;
        seedThread(17, 4, "Old closed topic", 12, clock, 4, 5).locked = true;
        for (int i = 3; i <= 22; i++)
            seedThread(17, 1 + i % 8, "Topic number " + i, i % 3 == 0 ? 6 : i % 5 == 0 ? 15 : 0, clock, 1 + i % 8, 1 + (i + 3) % 8);
        Thread longOne = seedThread(17, 1, "Long discussion", 12, clock, 1, 2, 3, 4, 5, 6, 7, 8, 2, 1, 3, 4, 5, 2, 1, 6, 7, 8, 2, 1, 3, 2, 4, 5, 1);
        seedThread(9, 2, "Which CPU should I buy", 6, clock, 2, 1, 4, 2);
        seedThread(9, 5, "Old benchmark results", 14, clock, 5, 6).locked = true;
        seedThread(24, 7, "New Intel chips", 13, clock, 7, 8);
        seedThread(25, 1, "My AMD build", 15, clock, 1, 2, 3);
        Thread welcome = seedThread(2, 1, "Welcome to the forum", 13, clock, 1);
        welcome.sticky = true;
        welcome.locked = true;
        seedThread(3, 4, "Suggestions for the site", 4, clock, 4, 1);
        seedThread(8, 8, "Monitor review", 14, clock, 8, 2);
        seedThread(33, 6, "Daily news", 13, clock, 6, 7);
        seedThread(39, 5, "First bike", 0, clock, 5, 2, 5);

        // Quotes, images (lazy, attachment, linked, a GIF at an address without extension) and outside links in the long thread.
        List<Integer> lp = longOne.postIds;
        Post first = posts.get(lp.get(0));
        first.html = "<b>Welcome</b> to the long discussion. Here is a picture:<br>"
                + "<img src=\"/data/img/long-1.png\" alt=\"picture\" width=\"80\" height=\"60\"><br>"
                + "and a link to <a href=\"https://example.org/page\" class=\"link link--external\" rel=\"nofollow\">example.org</a> "
                + "<img src=\"/emoji/img/smile.png\" class=\"smilie\" alt=\":smile:\">";
        posts.get(lp.get(1)).html = quoteHtml(first) + "I agree with this. Long discussion needs more pages.";
        posts.get(lp.get(2)).html = "Photo from my trip:<br><a href=\"/attachments/trip-png." + lp.get(2) + "/\" class=\"file-preview js-lbImage\">"
                + "<img src=\"/data/attachments/" + lp.get(2) + "-thumb.png\" alt=\"trip.png\" width=\"80\" height=\"60\"></a>";
        posts.get(lp.get(3)).html = "Lazy picture:<br><img src=\"data:image/gif;base64,R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7\" "
                + "data-src=\"/data/img/long-4.png\" class=\"bbImage\" alt=\"lazy\">";
        posts.get(lp.get(4)).html += "<br><img src=\"/data/img/long-5\" alt=\"animation\">";
        posts.get(lp.get(12)).html = quoteHtml(posts.get(lp.get(2))) + "Nice photo, where was it?";
        int[][] reacts = {{2, 1}, {3, 1}, {4, 2}, {5, 1}, {6, 1}, {7, 2}, {8, 1}};
        for (int[] r : reacts) first.reactions.add(new Reaction(r[0], r[1], first.date + 600L * r[0]));
        posts.get(lp.get(1)).reactions.add(new Reaction(1, 1, first.date + 7200));
        for (Thread t : threads.values()) if (t.id != longOne.id) user(1).readUpTo.put(t.id, t.postIds.get(t.postIds.size() - 1));
        user(1).readUpTo.put(longOne.id, lp.get(9));

        // Conversations: one over two pages with bob, and eleven short ones.
        Conversation meet = seedConversation(1, "Meeting plan", List.of(1, 2), clock, 1, 2, 1, 2, 1, 2, 2, 1, 2, 1, 2, 2);
        meet.unreadFor.add(1);
        for (int i = 2; i <= 12; i++) {
            int other = 2 + i % 7;
            Conversation c = seedConversation(i % 2 == 0 ? 1 : other, "Chat " + i, List.of(1, other), clock, 1, other);
            if (i == 5) c.unreadFor.add(1);
        }
        seedConversation(2, "Between bob and dave", List.of(2, 4), clock, 2, 4);

        profilePosts.put(1, new ProfilePost(1, 1, 2, "Happy birthday alice!", clock[0] += 600));
        profilePosts.put(2, new ProfilePost(2, 1, 4, "Thanks for the help with my build.", clock[0] += 600));

        // Alerts for alice: newest three unviewed and unread, the rest read.
        Post reply = posts.get(lp.get(lp.size() - 1));
        Object[][] seeded = {
                {2, "replied to the thread <a href=\"/p/" + lp.get(5) + "/\">Long discussion</a>.", true},
                {8, "reacted to your post in the thread <a href=\"/p/" + first.id + "/\">Long discussion</a> with " + Pages.reactionSpan(1) + ".", true},
                {5, "quoted your post in the thread <a href=\"/p/" + lp.get(12) + "/\">Long discussion</a>.", false},
                {7, "reacted to your post in the thread <a href=\"/p/" + first.id + "/\">Long discussion</a> with " + Pages.reactionSpan(2) + ".", false},
                {6, "is now following you.", true},
                {3, "replied to the thread <a href=\"/p/" + reply.id + "/\">Long discussion</a>.", false},
                {4, "reacted to your post in the thread <a href=\"/p/" + first.id + "/\">Long discussion</a> with " + Pages.reactionSpan(2) + ".", false}};
        long at = SEED_TIME - 3600L * seeded.length;
        for (Object[] a : seeded) {
            Alert al = new Alert(nextAlert++, 1, (Integer) a[0], (String) a[1], at += 3600);
            al.read = !(Boolean) a[2];
            al.viewed = al.read;
            alerts.put(al.id, al);
        }
    }

    private Thread seedThread(int node, int author, String title, int prefix, long[] clock, int... posters) {
        Thread t = new Thread(nextThread++, node, author, title, prefix);
        threads.put(t.id, t);
        t.views = 10 * posters.length + t.id;
        for (int i = 0; i < posters.length; i++) {
            Post p = new Post(nextPost++, t.id, 0, posters[i],
                    "Post " + (i + 1) + " of " + Pages.esc(title) + " by " + user(posters[i]).name + ".", clock[0] += 900);
            posts.put(p.id, p);
            t.postIds.add(p.id);
        }
        return t;
    }

    private Conversation seedConversation(int starter, String title, List<Integer> people, long[] clock, int... senders) {
        Conversation c = new Conversation(nextConversation++, starter, title, new ArrayList<>(people));
        conversations.put(c.id, c);
        for (int i = 0; i < senders.length; i++) {
            Post p = new Post(nextPost++, 0, c.id, senders[i], "Message " + (i + 1) + " about " + Pages.esc(title) + ".", clock[0] += 600);
            posts.put(p.id, p);
            c.messageIds.add(p.id);
        }
        return c;
    }

    /** The editor form of a quote, as the quote endpoint and the seed use it. */
    public String quoteHtml(Post p) {
        String who = user(p.authorId).name;
        return "<blockquote class=\"bbCodeBlock bbCodeBlock--quote\" data-quote=\"" + who + "\" data-source=\""
                + (p.isMessage() ? "convMessage: " : "post: ") + p.id + "\" data-attributes=\"member: " + p.authorId + "\">"
                + p.html.replaceAll("(?s)<blockquote.*?</blockquote>", "").trim() + "</blockquote>";
    }
}
