/*
 * Groups sub-forum entries under a heading and supplies a built-in set of such groups.
 * getGroupForums constructs every group and entry anew on each call, returning eight groups that
 * hold twenty-two SubForumModel entries in total. SubForumModel is not a data class and draws a
 * random id per instance. As a result, entries from separate calls, and repeated entries within
 * one call, never compare equal even when all their text matches. Group headings repeat, and
 * nothing here merges or removes repeats.
 */
package com.alnezo.vozvn.data.models

/**
 * equals and hashCode come from groupForum and forumModel, but list equality delegates to
 * SubForumModel, which compares by reference. Two groups built from identical literals are
 * therefore unequal, and both survive distinct() or insertion into a Set. forumModel is typed as a
 * read-only List with no add or remove, so changing entries means building a new list, for example
 * through copy(forumModel = ...).
 */
data class ForumsGroupModels(
    val groupForum: String,
    val forumModel: List<ForumContent.SubForumModel>
) {
    /**
     * The companion holds no state; its single function is called as
     * ForumsGroupModels.getGroupForums() without needing an instance.
     */
    companion object {
        /**
         * Returns a new MutableList on every call, so a caller may add, remove or reorder groups
         * without affecting later calls, while each group's inner list stays read-only. Headings
         * in order are Sản phẩm công nghệ, DEBUG Khu vui chơi giải trí, the same two again, Sản
         * phẩm công nghệ once more, then Khu vui chơi giải trí three times. Groups with the same
         * heading carry identical field values, and the DEBUG and non-DEBUG entertainment groups
         * also match entry for entry.
         */
        fun getGroupForums(): MutableList<ForumsGroupModels> {
            // Each Sản phẩm công nghệ group holds four entries with relative links starting /f/,
            // such as /f/amd.25/; only the amd.25 entry is unread. Three of those four share one
            // forum name and differ by link, so the name alone does not identify an entry. Each
            // entertainment group holds two unread entries with empty links. messages and threads
            // are display strings such as 10.4k and 12k, so sorting or summing them needs parsing
            // first. Across all 22 entries, 9 are read and 13 unread.
            return mutableListOf(
                ForumsGroupModels(
                    groupForum = "Sản phẩm công nghệ",
                    forumModel = listOf(
                        ForumContent.SubForumModel(
                            forum = "Android",
                            link = "/f/chuyen-tro-linh-tinh™.17/",
                            messages = "10.4k",
                            threads = "12k",
                            unread = false
                        ),
                        ForumContent.SubForumModel(
                            forum = "Đồ điện tử & Thiết bị gia dụng",
                            link = "/f/Đo-đien-tu-thiet-bi-gia-dung.10/",
                            messages = "3",
                            threads = "100",
                            unread = false
                        ),
                        ForumContent.SubForumModel(
                            forum = "Đồ điện tử & Thiết bị gia dụng",
                            link = "/f/app-di-đong.21/",
                            messages = "3",
                            threads = "100",
                            unread = false
                        ),
                        ForumContent.SubForumModel(
                            forum = "Đồ điện tử & Thiết bị gia dụng",
                            link = "/f/amd.25/",
                            messages = "3",
                            threads = "100",
                            unread = true
                        )
                    )
                ),
                ForumsGroupModels(
                    groupForum = "DEBUG Khu vui chơi giải trí",
                    forumModel = listOf(
                        ForumContent.SubForumModel(
                            forum = "Chuyện trò linh tinh™",
                            link = "",
                            messages = "1",
                            threads = "2",
                            unread = true
                        ),
                        ForumContent.SubForumModel(
                            forum = "Điểm báo",
                            link = "",
                            messages = "5",
                            threads = "300",
                            unread = true
                        )
                    )
                ),
                ForumsGroupModels(
                    groupForum = "Sản phẩm công nghệ",
                    forumModel = listOf(
                        ForumContent.SubForumModel(
                            forum = "Android",
                            link = "/f/chuyen-tro-linh-tinh™.17/",
                            messages = "10.4k",
                            threads = "12k",
                            unread = false
                        ),
                        ForumContent.SubForumModel(
                            forum = "Đồ điện tử & Thiết bị gia dụng",
                            link = "/f/Đo-đien-tu-thiet-bi-gia-dung.10/",
                            messages = "3",
                            threads = "100",
                            unread = false
                        ),
                        ForumContent.SubForumModel(
                            forum = "Đồ điện tử & Thiết bị gia dụng",
                            link = "/f/app-di-đong.21/",
                            messages = "3",
                            threads = "100",
                            unread = false
                        ),
                        ForumContent.SubForumModel(
                            forum = "Đồ điện tử & Thiết bị gia dụng",
                            link = "/f/amd.25/",
                            messages = "3",
                            threads = "100",
                            unread = true
                        )
                    )
                ),
                ForumsGroupModels(
                    groupForum = "DEBUG Khu vui chơi giải trí",
                    forumModel = listOf(
                        ForumContent.SubForumModel(
                            forum = "Chuyện trò linh tinh™",
                            link = "",
                            messages = "1",
                            threads = "2",
                            unread = true
                        ),
                        ForumContent.SubForumModel(
                            forum = "Điểm báo",
                            link = "",
                            messages = "5",
                            threads = "300",
                            unread = true
                        )
                    )
                ),
                ForumsGroupModels(
                    groupForum = "Sản phẩm công nghệ",
                    forumModel = listOf(
                        ForumContent.SubForumModel(
                            forum = "Android",
                            link = "/f/chuyen-tro-linh-tinh™.17/",
                            messages = "10.4k",
                            threads = "12k",
                            unread = false
                        ),
                        ForumContent.SubForumModel(
                            forum = "Đồ điện tử & Thiết bị gia dụng",
                            link = "/f/Đo-đien-tu-thiet-bi-gia-dung.10/",
                            messages = "3",
                            threads = "100",
                            unread = false
                        ),
                        ForumContent.SubForumModel(
                            forum = "Đồ điện tử & Thiết bị gia dụng",
                            link = "/f/app-di-đong.21/",
                            messages = "3",
                            threads = "100",
                            unread = false
                        ),
                        ForumContent.SubForumModel(
                            forum = "Đồ điện tử & Thiết bị gia dụng",
                            link = "/f/amd.25/",
                            messages = "3",
                            threads = "100",
                            unread = true
                        )
                    )
                ), ForumsGroupModels(
                    groupForum = "Khu vui chơi giải trí",
                    forumModel = listOf(
                        ForumContent.SubForumModel(
                            forum = "Chuyện trò linh tinh™",
                            link = "",
                            messages = "1",
                            threads = "2",
                            unread = true
                        ),
                        ForumContent.SubForumModel(
                            forum = "Điểm báo",
                            link = "",
                            messages = "5",
                            threads = "300",
                            unread = true
                        )
                    )
                ), ForumsGroupModels(
                    groupForum = "Khu vui chơi giải trí",
                    forumModel = listOf(
                        ForumContent.SubForumModel(
                            forum = "Chuyện trò linh tinh™",
                            link = "",
                            messages = "1",
                            threads = "2",
                            unread = true
                        ),
                        ForumContent.SubForumModel(
                            forum = "Điểm báo",
                            link = "",
                            messages = "5",
                            threads = "300",
                            unread = true
                        )
                    )
                ), ForumsGroupModels(
                    groupForum = "Khu vui chơi giải trí",
                    forumModel = listOf(
                        ForumContent.SubForumModel(
                            forum = "Chuyện trò linh tinh™",
                            link = "",
                            messages = "1",
                            threads = "2",
                            unread = true
                        ),
                        ForumContent.SubForumModel(
                            forum = "Điểm báo",
                            link = "",
                            messages = "5",
                            threads = "300",
                            unread = true
                        )
                    )
                )
            )

        }
    }
}
