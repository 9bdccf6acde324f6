package com.garvatia.activities

import android.view.View
import android.widget.AdapterView
import com.garvatia.models.FoodC

/**
 * A tapped suggestion hides the keyboard and hands its category to the host.
 */
class SearchItemClickListener(private val activity: SearchFoodXActivity) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.hideSoftKeyboard(activity)
        val foodC = parent?.getItemAtPosition(position) as? FoodC ?: return
        MySearchLibX.myapp?.onClick(foodC.category, "category", foodC.name)
    }
}
