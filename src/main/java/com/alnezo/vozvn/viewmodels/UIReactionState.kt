/*
 * Generic UI state: idle, loading with optional text, an error message, or success holding a T.
 */
package com.alnezo.vozvn.viewmodels

sealed class UIReactionState<out T> {
    data class Loading(val data: String? = null) : UIReactionState<Nothing>()
    data class Error(val data: String) : UIReactionState<Nothing>()
    data class Success<out T>(val data: T) : UIReactionState<T>()
    object idle : UIReactionState<Nothing>()
}
