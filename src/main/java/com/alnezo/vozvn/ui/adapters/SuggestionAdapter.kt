/*
 * Shows user suggestions, each with an avatar loaded through Coil or a coloured circle of
 * initials, in an ArrayAdapter. The caller replaces the contents through setItems. The Filter does
 * no matching, so whatever the text box holds, the rows shown are those last passed to setItems.
 */
package com.alnezo.vozvn.ui.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.ImageView
import android.widget.TextView

import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.target

import com.alnezo.vozvn.R
import com.alnezo.vozvn.data.models.SuggestionModel

class SuggestionAdapter(context: Context) : ArrayAdapter<SuggestionModel>(context, 0, ArrayList<SuggestionModel>()) {

    private val imageLoader = ImageLoader.Builder(context)
        .crossfade(true)
        .build()

    /**
     * performFiltering always returns an empty result and publishResults does nothing, so typing
     * into an attached AutoCompleteTextView never changes the list.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                return FilterResults().apply {
                    values = ArrayList<SuggestionModel>()
                    count = 0
                }
            }
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            }
        }
    }

    /**
     * Replaces the whole list. An empty newItems leaves the adapter empty.
     */
    fun setItems(newItems: List<SuggestionModel>) {
        clear()
        addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val model: SuggestionModel = getItem(position)!!
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.display_user_suggestion_item, parent, false)

        val itemIcon: ImageView = view.findViewById(R.id.item_icon)
        val circleText: TextView = view.findViewById(R.id.circle_text)
        val itemName: TextView = view.findViewById(R.id.item_name)

        itemName.text = model.username

        // Both views get their visibility set in each branch, because a recycled row may have last
        // shown the other case.
        if(!model.imageUrl.isNullOrEmpty()) {
            itemIcon.visibility = View.VISIBLE
            circleText.visibility = View.GONE

            val imageRequest = ImageRequest.Builder(itemIcon.context)
                .data(model.imageUrl)
                .target(itemIcon)
                .crossfade(true)
                .build()

            // The request is queued on Coil's app-wide singleton loader and fills itemIcon when it
            // finishes.
            SingletonImageLoader.get(itemIcon.context).enqueue(imageRequest)
        } else {
            itemIcon.visibility = View.GONE
            circleText.visibility = View.VISIBLE
            circleText.text = model.initials

            // Color.parseColor accepts strings such as "#RRGGBB" and throws
            // IllegalArgumentException for a string it cannot parse.
            model.initialsColor?.let { colorHex ->
                circleText.setBackgroundColor(Color.parseColor(colorHex))
            }
        }

        return view
    }

    /**
     * Drop-down rows reuse the same layout and binding as the main rows.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }
}
