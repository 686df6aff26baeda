/*
 * Shows checkable choices grouped under non-clickable header rows, and writes each toggle straight
 * back into the isChecked field of the models it was given. Headers and items use different
 * layouts and are recycled separately, because the adapter reports two view types. A ViewHolder
 * stored in each view's tag saves the findViewById lookups.
 */
package com.alnezo.vozvn.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView

import com.alnezo.vozvn.R
import com.alnezo.vozvn.data.models.DialogMultipleChoiceModel

class MultipleChoiceAdapter(
    private val items: List<DialogMultipleChoiceModel>,
    private val context: Context
) : BaseAdapter() {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): DialogMultipleChoiceModel = items[position]
    override fun getItemId(position: Int): Long = position.toLong()
    override fun getViewTypeCount(): Int = 2
    /**
     * The model's isHeader flag alone picks the row type, and isEnabled uses the same flag so
     * header rows cannot be selected.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].isHeader) TYPE_HEADER else TYPE_ITEM
    override fun isEnabled(position: Int): Boolean = !items[position].isHeader

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        val viewHolder: ViewHolder
        val view: View

        // The list only hands back a convertView of the same type as this position, so the holder
        // taken from its tag has the field this type needs.
        if (convertView == null) {
            viewHolder = ViewHolder()
            when (getItemViewType(position)) {
                TYPE_HEADER -> {
                    view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)
                    viewHolder.textView = view.findViewById(android.R.id.text1)
                }
                TYPE_ITEM -> {
                    view = LayoutInflater.from(context).inflate(R.layout.list_item_multiple_choice, parent, false)
                    viewHolder.checkBox = view.findViewById(android.R.id.checkbox)
                }
                else -> throw IllegalStateException("Invalid view type")
            }
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as ViewHolder
        }

        // Binding runs for new and recycled views alike. The listeners are set again each time so
        // that a recycled row toggles its current item, not the one it showed before.
        when (getItemViewType(position)) {
            TYPE_HEADER -> {
                viewHolder.textView?.apply {
                    text = item.title
                    setTextAppearance(context, android.R.style.TextAppearance_Medium)
                }
            }
            TYPE_ITEM -> {
                viewHolder.checkBox?.apply {
                    text = item.title
                    isChecked = item.isChecked
                    // The CheckBox has already flipped itself when this runs, so its new state is
                    // copied into the model.
                    setOnClickListener {
                        item.isChecked = isChecked
                        notifyDataSetChanged()
                    }
                }
                // A tap on the row outside the box flips the model first, then mirrors the new
                // value into the checkbox.
                view.setOnClickListener {
                    item.isChecked = !item.isChecked
                    viewHolder.checkBox?.isChecked = item.isChecked
                    notifyDataSetChanged()
                }
            }
        }

        return view
    }

    private class ViewHolder {
        var textView: TextView? = null
        var checkBox: CheckBox? = null
    }
}
