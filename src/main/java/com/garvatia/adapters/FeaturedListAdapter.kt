/*
 * Shows ReCategory entries as featured cards in a RecyclerView, each with an image taken from a
 * resource id and a name. Every position maps to the normal view type, so onCreateViewHolder
 * inflates the featured binding and onBindViewHolder fills it through DefaultViewHolder. Tapping a
 * card calls the listener straight away with the category and 0. updateList swaps in a new list
 * and redraws all rows.
 */
package com.garvatia.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.R
import com.garvatia.databinding.AdapterItemFeaturedBinding
import com.garvatia.models.ReCategory

class FeaturedListAdapter(
    var listReCategory: ArrayList<ReCategory>,
    val mContext: Context,
    val listener: (ReCategory, Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TYPE_MESSAGE: Int = 3
        const val TYPE_NORMAL: Int = 1
        const val TYPE_LOADING = 2
    }

    override fun getItemCount(): Int {
        return listReCategory.count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DefaultViewHolder -> {
                holder.bind(listReCategory[position], mContext, listener)
            }
            is LoadingLayout -> {
                holder.bind(listReCategory[position], mContext, listener)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val mViewHolder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_NORMAL -> {
                // Passing parent with attachToParent set to false gives the inflated root layout
                // params from the RecyclerView without adding it, since RecyclerView attaches item
                // views itself.
                val view =
                    AdapterItemFeaturedBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                mViewHolder = DefaultViewHolder(view)
            }
            else -> {
                mViewHolder =
                    LoadingLayout(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.loading_layout, parent, false)
                    )
            }
        }
        return mViewHolder
    }

    fun updateList(list: ArrayList<ReCategory>) {
        listReCategory = list
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_NORMAL;
    }

    inner class DefaultViewHolder(
        val binding: AdapterItemFeaturedBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bind(reCategory: ReCategory, mContext: Context, listener: (ReCategory, Int) -> Unit) {
            // imageId is used as a drawable resource id. The image is set on every bind, so a
            // recycled card shows the picture of its new item.
            binding.imgFeaturedImage.setImageResource(reCategory.imageId)
            binding.tvText.text = reCategory.name

            // Unlike BlueTagListAdapter, the tap reaches the listener at once, with no animation
            // in between.
            binding.root.setOnClickListener {
                listener(reCategory, 0)
            }
        }
    }

    inner class LoadingLayout(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(chat: ReCategory, mContext: Context, listener: (ReCategory, Int) -> Unit) {
            // The loading placeholder has nothing to bind.
        }
    }
}
