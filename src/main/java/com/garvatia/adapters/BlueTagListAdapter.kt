/*
 * Shows ReCategory names as blue tags in a RecyclerView, and every position gets the normal view
 * type and therefore the tag layout. onCreateViewHolder inflates the tag binding, onBindViewHolder
 * dispatches by holder class, and the bound holder sets the name text and a click handler. A tap
 * first plays a 300 ms pulse animation on the tag. The listener is called with the category and 0
 * only from the animation's end callback. updateList replaces the backing list and redraws every
 * row.
 */
package com.garvatia.adapters

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.garvatia.R
import com.garvatia.databinding.AdapterItemTagBlueBinding
import com.garvatia.models.ReCategory

class BlueTagListAdapter(
    var listTagsData: ArrayList<ReCategory>,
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
        return listTagsData.count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DefaultViewHolder -> {
                holder.bind(listTagsData[position], mContext, listener)
            }
            is LoadingLayout -> {
                holder.bind(listTagsData[position], mContext, listener)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // mViewHolder is a val assigned exactly once in whichever branch matches, and any type
        // other than TYPE_NORMAL gets the loading placeholder.
        val mViewHolder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_NORMAL -> {
                val view =
                    AdapterItemTagBlueBinding.inflate(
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
        listTagsData = list
        notifyDataSetChanged()
    }

    /**
     * Returns TYPE_NORMAL for every position, so onCreateViewHolder builds a DefaultViewHolder for
     * each row.
     */
    override fun getItemViewType(position: Int): Int {
        return TYPE_NORMAL;
    }

    inner class DefaultViewHolder(
        val binding: AdapterItemTagBlueBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bind(reCategory: ReCategory, mContext: Context, listener: (ReCategory, Int) -> Unit) {
            binding.tvTagName.text = reCategory.name

            // The handler sits on the binding root, so the whole tag responds to taps. Each bind
            // sets it again, replacing the handler left from the item the recycled row showed
            // before.
            binding.root.setOnClickListener {
                YoYo.with(Techniques.Pulse)
                    .duration(300)
                    .withListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        // The callback waits for onAnimationEnd, so the listener runs after the
                        // 300 ms pulse rather than at the moment of the tap.
                        override fun onAnimationEnd(animation: Animator) {
                            listener(reCategory, 0)
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    }).playOn(binding.root)
            }
        }
    }

    inner class LoadingLayout(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The parameters mirror DefaultViewHolder.bind so onBindViewHolder can pass the same
         * arguments to either holder.
         */
        fun bind(chat: ReCategory, mContext: Context, listener: (ReCategory, Int) -> Unit) {
            // The loading placeholder has nothing to bind.
        }
    }
}
