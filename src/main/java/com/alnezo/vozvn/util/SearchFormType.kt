/*
 * Four search form kinds, one per scope: everything, threads, profiles or direct messages.
 */
package com.alnezo.vozvn.util

enum class SearchFormType {EVERYTHING, THREAD, PROFILE, DIRECT_MESSAGE}
