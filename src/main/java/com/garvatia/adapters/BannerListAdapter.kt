/*
 * Shows Banner items in a RecyclerView, giving the item at position 0 its own start layout and
 * each later item the regular banner layout. getItemViewType picks the type from the position,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills in the image and
 * title and attaches a click handler. A click reports the banner, a constant 0 and the bound
 * position to the listener. updateList replaces the backing list wholesale and redraws every row.
 */
package com.garvatia.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.R
import com.garvatia.databinding.AdapterItemBannerBinding
import com.garvatia.databinding.AdapterItemBannerStartBinding
import com.garvatia.models.Banner

/**
 * listBannerData holds the caller's list object itself, so any change to it has to be followed by
 * updateList or a notify call before the rows reflect it.
 */
class BannerListAdapter(
    var listBannerData: ArrayList<Banner>,
    val mContext: Context,
    val listener: (Banner, Int, Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TYPE_FIRST_ITEM: Int = 0
        const val TYPE_NORMAL: Int = 1
        const val TYPE_MESSAGE: Int = 3
    }

    override fun getItemCount(): Int {
        return listBannerData.count()
    }

    /**
     * Dispatch goes by the holder's runtime class rather than by viewType, so each holder kind
     * gets the bind signature it declares.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LoadingLayout) {
            holder.bind(listBannerData[position], mContext, listener)
        } else if (holder is DefaultViewHOlder) {
            holder.bind(listBannerData[position], mContext, position, listener)
        } else if (holder is FirstViewHOlder) {
            holder.bind(listBannerData[position], mContext, position, listener)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Every branch of the when assigns mViewHolder, so it is set before the return. Any
        // viewType other than the first or normal type falls through to the loading placeholder.
        var mViewHolder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_FIRST_ITEM -> {
                val view =
                    AdapterItemBannerStartBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                mViewHolder = FirstViewHOlder(view)
            }
            TYPE_NORMAL -> {

                val view =
                    AdapterItemBannerBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                mViewHolder = DefaultViewHOlder(view)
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

    /**
     * Swaps in the new list reference and calls notifyDataSetChanged, so every visible row rebinds
     * and no per-item change animations run.
     */
    fun updateList(list: ArrayList<Banner>) {
        listBannerData = list
        notifyDataSetChanged()
    }

    /**
     * Only position 0 gets the first-item type. For example, three banners give the types 0, 1 and
     * 1.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_FIRST_ITEM;
        } else {
            return TYPE_NORMAL;
        }
    }

    inner class DefaultViewHOlder(val binding: AdapterItemBannerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bind(
            banner: Banner,
            mContext: Context,
            position: Int,
            listener: (Banner, Int, Int) -> Unit
        ) {
            binding.imageView.setImageResource(banner.imageId)
            binding.tvHeading.text = banner.title

            // The position is captured when the row is bound, so the click reports the index from
            // that bind.
            itemView.setOnClickListener {
                listener(banner, 0, position)
            }
        }
    }

    inner class FirstViewHOlder(val binding: AdapterItemBannerStartBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bind(
            banner: Banner,
            mContext: Context,
            position: Int,
            listener: (Banner, Int, Int) -> Unit
        ) {
            binding.imageView.setImageResource(banner.imageId)
            binding.tvHeading.text = banner.title

            itemView.setOnClickListener {
                listener(banner, 0, position)
            }
        }
    }

    inner class LoadingLayout(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(chat: Banner, mContext: Context, listener: (Banner, Int, Int) -> Unit) {
            // The loading placeholder has nothing to bind.
        }
    }
}
