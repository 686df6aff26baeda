/*
 * Click handler that opens a search result's thread through the view model's navigation. The item
 * must be a ThreadModel, or the cast throws.
 */
package com.alnezo.vozvn.ui.screen

import androidx.navigation.NavHostController
import com.alnezo.vozvn.data.models.ForumContent
import com.alnezo.vozvn.viewmodels.SearchViewModel

class ThreadClickAction(
    private val viewModel: SearchViewModel,
    private val navHostController: NavHostController,
    private val item: ForumContent
) : () -> Unit {
    override fun invoke() { viewModel.navigateToThreadContent(navHostController, item as ForumContent.ThreadModel) }
}
