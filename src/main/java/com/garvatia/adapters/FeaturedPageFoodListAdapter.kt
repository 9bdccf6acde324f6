/*
 * Shows FoodC items as cards in a RecyclerView, each with the food name, an upper-case title and
 * an image loaded through AppUtils.showImage. A card's margins depend on where it sits in the
 * list, so the first and last cards get different spacing from the rest. Tapping a card plays a
 * short pulse animation, and only when that finishes is the item passed to the listener.
 * updateList swaps the backing list and redraws every row.
 */
package com.garvatia.adapters

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.garvatia.R
import com.garvatia.databinding.AdapterItemSingleFoodBinding
import com.garvatia.models.FoodC
import com.garvatia.utils.AppPref
import com.garvatia.utils.AppUtils
import com.garvatia.utils.getDensityPixel
import java.util.ArrayList
import java.util.Locale

/**
 * The listener takes the tapped item and an Int, and this adapter only ever passes 0 for that Int.
 */
class FeaturedPageFoodListAdapter(
    var listDummyData: ArrayList<FoodC>,
    val mContext: Context,
    val listener: (FoodC, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * onCreateViewHolder builds the food card only for TYPE_NORMAL, and any other value gets the
     * loading layout.
     */
    companion object {
        const val TYPE_NORMAL = 1
        const val TYPE_LOADING = 2
        const val TYPE_MESSAGE = 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == TYPE_NORMAL) {
            val itemBinding = AdapterItemSingleFoodBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            viewHolder = DefaultViewHolder(itemBinding)
        } else {
            val loadingView = LayoutInflater.from(parent.context).inflate(R.layout.loading_layout, parent, false)
            viewHolder = LoadingLayout(loadingView)
        }
        return viewHolder
    }

    /**
     * Every position reports TYPE_NORMAL, so onCreateViewHolder always takes its item-binding
     * branch.
     */
    override fun getItemViewType(position: Int): Int {
        return TYPE_NORMAL
    }

    override fun getItemCount(): Int {
        return listDummyData.size
    }

    /**
     * The holder class picks the bind path, and position indexes listDummyData directly, so the
     * list must hold the getItemCount items the RecyclerView was told about.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DefaultViewHolder) {
            val viewHolder: DefaultViewHolder = holder
            val chat: FoodC = listDummyData[position]
            viewHolder.bind(chat, position, mContext, listener)
        } else if (holder is LoadingLayout) {
            val viewHolder: LoadingLayout = holder
            val chat: FoodC = listDummyData[position]
            viewHolder.bind(chat, mContext, listener)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: ArrayList<FoodC>) {
        // The list is replaced as a whole, and the notify call makes every visible row rebind from
        // the new list.
        this.listDummyData = list
        notifyDataSetChanged()
    }

    inner class LoadingLayout(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(chat: FoodC, mContext: Context, listener: (FoodC, Int) -> Unit) {
        }
    }

    inner class DefaultViewHolder(private val binding: AdapterItemSingleFoodBinding) :
        RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("SetTextI18n")
        fun bind(
            foodC: FoodC,
            position: Int,
            mContext: Context,
            listener: (FoodC, Int) -> Unit
        ) {

            val appPref = AppPref(mContext)
            val appUtils = AppUtils(mContext)

            // Left margin is getDensityPixel(15) for position 0, and getDensityPixel(20) on the
            // left and right for the last position. Every other position gets getDensityPixel(20)
            // on the left only. In a one-item list, position 0 is also the last, but the first
            // branch wins, so it gets only the 15 left margin.
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (position == 0){
                lp.setMargins(
                    getDensityPixel(15, mContext),
                    0,
                    0,
                    0
                )
            }else if (position == listDummyData.size - 1){
                lp.setMargins(
                    getDensityPixel(20, mContext),
                    0,
                    getDensityPixel(20, mContext),
                    0
                )
            }else{
                lp.setMargins(
                    getDensityPixel(20, mContext),
                    0,
                    0,
                    0
                )
            }
            // New params are set on every bind, so a recycled card never keeps the margins of its
            // previous position.
            binding.mainLayoutCard.layoutParams = lp

            binding.tvFoodName.text = foodC.name
            // Upper-casing uses the device default locale, and a null name leaves the title null.
            binding.tvTitleName.text = foodC.name?.uppercase(Locale.getDefault())

            // A null images field throws here through !!. The catch then clears any Glide request
            // on the thumbnail, so a recycled card doesn't keep showing the previous item's
            // picture.
            try {
                appUtils.showImage(
                    foodC.images!!, binding.imageThumb,mContext
                )
            }catch (e:Exception){
                Glide.with(mContext).clear(binding.imageThumb)
            }

            binding.root.setOnClickListener {
                // The 300 ms pulse plays first, and the listener runs only in onAnimationEnd, so
                // the callback comes after the animation instead of on the tap itself.
                YoYo.with(Techniques.Pulse)
                    .duration(300)
                    .withListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {
                            listener.invoke(
                                foodC, 0
                            )
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }

                    })
                    .playOn(binding.root)

            }
        }
    }
}
