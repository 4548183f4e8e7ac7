/*
 * Shows NewsPost rows through an AsyncListDiffer. submitList passes a copy of the list to the
 * differ, which compares rows by pk for identity and by equals for content. The differ sends the
 * changes it finds through NewsRecyclerChangeCallback to this adapter's notify methods, and after
 * each commit it calls Interaction.restoreListPosition. Each row loads its image with the
 * RequestManager the adapter was given and reports taps through Interaction.
 */
package online.quatatra.wiechat.presentation.main.news

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import online.quatatra.wiechat.databinding.LayoutNewsListItemBinding
import online.quatatra.wiechat.models.NewsPost
import online.quatatra.wiechat.util.DateUtils

class NewsListAdapter
/**
 * With no interaction, taps are ignored and no scroll position is restored after commits.
 */
constructor(
    private val requestManager: RequestManager,
    private val interaction: Interaction? = null
) : RecyclerView.Adapter<NewsListAdapter.NewsViewHolder>() {

    // Rows with the same pk count as one post, so an edited post is redrawn in place rather than
    // removed and inserted again.
    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<NewsPost>() {

        override fun areItemsTheSame(oldItem: NewsPost, newItem: NewsPost): Boolean {
            return oldItem.pk == newItem.pk
        }

        override fun areContentsTheSame(oldItem: NewsPost, newItem: NewsPost): Boolean {
            return oldItem == newItem
        }
    }

    // Changes are applied only through the differ, so currentList is the one list the count and
    // bind calls read from.
    private val differ = AsyncListDiffer(
        NewsRecyclerChangeCallback(this),
        AsyncDifferConfig.Builder(DIFF_CALLBACK).build()
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        return NewsViewHolder(
            LayoutNewsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            requestManager,
            interaction
        )
    }

    // Passes every change the differ computes to this adapter.
    inner class NewsRecyclerChangeCallback(
        private val adapter: NewsListAdapter
    ) : ListUpdateCallback {

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            adapter.notifyItemRangeChanged(position, count, payload)
        }

        override fun onInserted(position: Int, count: Int) {
            adapter.notifyItemRangeInserted(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            adapter.notifyItemMoved(fromPosition, toPosition)
        }

        override fun onRemoved(position: Int, count: Int) {
            adapter.notifyItemRangeRemoved(position, count)
        }
    }

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        holder.bind(differ.currentList[position])
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    fun submitList(newsList: List<NewsPost>?) {
        // Runs after the differ has applied the new list, so the position is restored against the
        // updated rows.
        differ.submitList(newsList?.toList()) {
            interaction?.restoreListPosition()
        }
    }

    class NewsViewHolder
    constructor(
        private val binding: LayoutNewsListItemBinding,
        val requestManager: RequestManager,
        private val interaction: Interaction?
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: NewsPost) {
            itemView.setOnClickListener {
                // The position is read at tap time and can be -1 (RecyclerView.NO_POSITION) while
                // the row is being removed; the item is the one bound last.
                interaction?.onItemSelected(bindingAdapterPosition, item)
            }
            requestManager
                .load(item.image)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.newsImage)
            binding.newsTitle.text = item.title
            binding.newsAuthor.text = item.username
            binding.newsUpdateDate.text = DateUtils.convertLongToStringDate(item.date_updated)
        }
    }

    // NewsFragment implements this: it opens the tapped post and restores the scroll position
    // after each list commit.
    interface Interaction {

        fun onItemSelected(position: Int, item: NewsPost)

        fun restoreListPosition()
    }
}
