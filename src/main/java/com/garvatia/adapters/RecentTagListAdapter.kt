/*
 * Lists RecentTag names in a RecyclerView, with two tap targets per row: a delete control and the
 * row itself. Both report to one listener with the tag, an action code and the row position. The
 * delete control sends 1 and the row sends 0, so the caller can tell removal apart from selection.
 * updateList replaces the backing list and redraws all rows.
 */
package com.garvatia.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.R
import com.garvatia.databinding.AdapterItemTagBinding
import com.garvatia.models.RecentTag
import java.util.ArrayList

/**
 * The listener receives the tag, an action code (1 for delete, 0 for selecting the row) and the
 * adapter position at bind time.
 */
class RecentTagListAdapter(
    var listRecentTagData: ArrayList<RecentTag>,
    val mContext: Context,
    val listener: (RecentTag, Int, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    companion object {
        const val TYPE_NORMAL = 1
        const val TYPE_LOADING = 2
        const val TYPE_MESSAGE = 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == TYPE_NORMAL) {
            val itemBinding = AdapterItemTagBinding.inflate(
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
     * Every row is TYPE_NORMAL, so onCreateViewHolder always inflates the tag item binding.
     */
    override fun getItemViewType(position: Int): Int {
        return TYPE_NORMAL
    }

    override fun getItemCount(): Int {
        return listRecentTagData.size
    }

    /**
     * position is passed into bind so that both click handlers can report which row was tapped.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DefaultViewHolder) {
            val viewHolder: DefaultViewHolder = holder
            val chat: RecentTag = listRecentTagData[position]
            viewHolder.bind(chat, mContext, position, listener)
        } else if (holder is LoadingLayout) {
            val viewHolder: LoadingLayout = holder
            val chat: RecentTag = listRecentTagData[position]
            viewHolder.bind(chat, mContext, listener)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: ArrayList<RecentTag>) {
        // The reference is swapped wholesale, and the notify call rebinds every row, which also
        // refreshes the positions captured by the click handlers.
        this.listRecentTagData = list
        notifyDataSetChanged()
    }

    inner class LoadingLayout(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(chat: RecentTag, mContext: Context, listener: (RecentTag, Int, Int) -> Unit) {
        }
    }

    inner class DefaultViewHolder(private val binding: AdapterItemTagBinding) :
        RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("SetTextI18n")
        fun bind(
            recentTag: RecentTag,
            mContext: Context,
            position: Int,
            listener: (RecentTag, Int, Int) -> Unit
        ) {

            binding.tvTagName.text = recentTag.name

            // Delete sends action 1 together with the position this holder was last bound at.
            binding.clickDelete.setOnClickListener {
                listener.invoke(
                    recentTag, 1, position
                )
            }

            // Tapping anywhere else on the row sends action 0 for the same tag and position.
            binding.root.setOnClickListener {
                listener.invoke(
                    recentTag, 0, position
                )
            }
        }
    }
}
