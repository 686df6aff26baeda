/*
 * Actions the content screen can request, each carrying the string or id that its target needs.
 */
package com.alnezo.vozvn.viewmodels.content

sealed class UINavigateState {
    data class ReplySingleQuote(val data: String, val originalUrl: String) : UINavigateState()
    data class Reaction(val data: String) : UINavigateState()
    data class EditPost(val data: String, val url: String) : UINavigateState()
    data class CopyPost(val data: String) : UINavigateState()
    data class OpenContent(val data: String) : UINavigateState()
    data class ViewProfile(val data: String) : UINavigateState()
    data class ImageViewAvatar(val data: String) : UINavigateState()
    /**
     * Holds an integer click id, unlike the other cases, which hold strings.
     */
    data class ImagesArticles(val clickID: Int) : UINavigateState()
}
