package com.garvatia.adapters

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import com.garvatia.R
import com.garvatia.models.FoodC
import java.util.Locale

/**
 * Suggestions for the search field: the rows whose search tag (name and category) contains the
 * typed text, ignoring case. Each row shows the item's name in the view textViewResourceId.
 */
class FoodCSearchAdapter(context: Context, textViewResourceId: Int, private val allItems: ArrayList<FoodC>) :
    ArrayAdapter<FoodC>(context, R.layout.adapter_item_search_food, textViewResourceId, ArrayList(allItems)) {

    private val foodFilter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val query = constraint?.toString()?.trim()?.lowercase(Locale.getDefault()).orEmpty()
            val matches = if (query.isEmpty()) emptyList() else allItems.filter {
                (it.searchTag ?: it.name ?: "").lowercase(Locale.getDefault()).contains(query)
            }
            return FilterResults().apply { values = matches; count = matches.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            clear()
            addAll(results?.values as? List<FoodC> ?: emptyList())
        }

        override fun convertResultToString(resultValue: Any?): CharSequence = (resultValue as? FoodC)?.name ?: ""
    }

    override fun getFilter(): Filter = foodFilter
}
