/*
 * Shows message posts in a RecyclerView, diffing each new list in the background and optionally
 * ending it with a "no more results" row. submitList copies the incoming list, appends the marker
 * row when the query is exhausted, and hands it to the AsyncListDiffer. The differ reports the
 * changes through MessageRecyclerChangeCallback, and after each commit it asks the Interaction to
 * restore the scroll position. Each MessageViewHolder binds one post, indents it by its state, and
 * toggles a selection. Message selections and author selections are held in the adapter's two
 * UniqueLists, and after every toggle the whole list is reported to the delete or add listener.
 */
package online.quatatra.wiechat.presentation.main.messages

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestOptions.circleCropTransform


import online.quatatra.wiechat.R
import online.quatatra.wiechat.databinding.LayoutMessageListItemBinding
import online.quatatra.wiechat.models.MessagePost
import online.quatatra.wiechat.presentation.UICommunicationListener
import online.quatatra.wiechat.util.DateUtils
import online.quatatra.wiechat.util.GenericViewHolder
import online.quatatra.wiechat.util.UniqueList

/*
* list needs to be submit another time with the updated data
* needs to submit list with 'NO MORE RESULTS' in last position
*/

class MessageListAdapter(
    private val requestManager: RequestManager,
    private val interaction: Interaction? = null,
    private val commListener: UICommunicationListener,
    private val ownerId:Long,
    val deleteListener:MessageViewHolder.DeleteListener,
    private val addListener:MessageViewHolder.AddListener


) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val TAG: String = "AppDebug"
    /**
     * View type for rows whose pk is zero or more.
     */
    private var MESSAGE_ITEM = 0
    /**
     * Equals the marker's pk, because getItemViewType returns the pk itself for negative keys.
     */
    private val NO_MORE_RESULTS = -1

    /**
     * Holds the pks of messages picked for deletion. It lives in the adapter rather than in a
     * holder, so the highlight can be reapplied when a recycled view is bound again.
     */
    val selDeleteMessUqList = UniqueList<SelectedDeleteMessage, Long>()
    /**
     * Keyed by author id (fromId), not message pk, so an author appears here at most once however
     * many of their messages are tapped.
     */
    val selAddUserUqList = UniqueList<SelectedAddUser, Long>()
    data class SelectedDeleteMessage(override val id: Long):UniqueList.Unique<Long>
    data class SelectedAddUser(override val id: Long):UniqueList.Unique<Long>


    /**
     * Only its pk of -1 matters: it selects the no-more-results layout, and that row is never
     * passed to bind.
     */
    private val NO_MORE_RESULTS_MESSAGE_MARKER = MessagePost(-1,-1, -1,-1,-1,-1,
        "", "", "",0,0,false)

    /**
     * Rows are matched by pk and compared with MessagePost's equals. For example, the same pk with
     * a changed likesCount counts as the same item with new contents, so it is reported as a
     * change and rebound.
     */
    val DIFF_CALLBACK: DiffUtil.ItemCallback<MessagePost> =
        object : DiffUtil.ItemCallback<MessagePost>() {

            override fun areItemsTheSame(oldItem: MessagePost, newItem: MessagePost): Boolean {
                return oldItem.pk == newItem.pk
            }

            override fun areContentsTheSame(oldItem: MessagePost, newItem: MessagePost): Boolean {
                return oldItem == newItem
            }
        }

    /**
     * Inserts and changes become range notifications, while moves and removals fall back to a full
     * refresh.
     */
    inner class MessageRecyclerChangeCallback(private val adapter: MessageListAdapter) : ListUpdateCallback {

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            adapter.notifyItemRangeChanged(position, count, payload)
        }

        override fun onInserted(position: Int, count: Int) {
            adapter.notifyItemRangeInserted(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            adapter.notifyDataSetChanged()
        }

        override fun onRemoved(position: Int, count: Int) {
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * From here on, differ.currentList is the only source for positions, counts and bound items.
     */
    private val differ = AsyncListDiffer(
        MessageRecyclerChangeCallback(this),
        AsyncDifferConfig.Builder(DIFF_CALLBACK).build()
    )

    /**
     * Any view type other than -1 gets the message layout. A post with pk -2, for example, returns
     * -2 from getItemViewType and still renders as a message row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (viewType == NO_MORE_RESULTS) {
            Log.e(TAG,"onCreateViewHolder: No more results...")
            val viewItem = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_no_more_results, parent, false)
            GenericViewHolder(viewItem)
        }
        else if (viewType == MESSAGE_ITEM) {
            val viewItem = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_message_list_item,
                parent,
                false
            )
            MessageViewHolder(viewItem, requestManager, interaction, commListener)
        }
        else {
            val viewItem = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_message_list_item,
                parent,
                false
            )
            MessageViewHolder(viewItem, requestManager, interaction, commListener)
        }
    }

    /**
     * The marker row is a GenericViewHolder, so the type check leaves it unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val post = differ.currentList[position]
        if (holder is MessageViewHolder) {
            holder.bind(post,ownerId,this)
        }
    }

        /**
         * A pk of 42 gives MESSAGE_ITEM (0), and the marker's pk of -1 gives NO_MORE_RESULTS.
         */
        override fun getItemViewType(position: Int): Int {
        if (differ.currentList[position].pk > -1) {
            return MESSAGE_ITEM
        }
        else {
            return differ.currentList[position].pk.toInt()
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

        /**
         * Declared nested rather than inner, so the adapter whose selection lists it edits is
         * passed into bind.
         */
        class MessageViewHolder(
        itemView: View,
        val requestManager: RequestManager,
        private val interaction: Interaction?,
        private val commListener: UICommunicationListener,


        ) : RecyclerView.ViewHolder(itemView) {

        private val binding = LayoutMessageListItemBinding.bind(itemView)

        /**
         * Receives the full current delete selection after every toggle, not just the changed
         * entry.
         */
        interface DeleteListener {
            fun getSelectedDeleteMessageList(currentList:UniqueList<SelectedDeleteMessage, Long>)
        }

        interface AddListener {
            fun getSelectedAddUserList(selAddUserUqList: UniqueList<SelectedAddUser, Long>)
        }

        /**
         * Views are recycled, so bind first clears every selection mark and then reapplies only
         * the delete highlight held by the adapter. Every listener is also set or cleared on both
         * the owner and non-owner paths, so a listener left by an earlier post is not kept.
         */
        fun bind(item: MessagePost, ownerId:Long, adapter: MessageListAdapter) = with(itemView) {

            unSelectAll()
            // A message still in the delete selection is shown selected again.
            if (adapter.selDeleteMessUqList.contains(SelectedDeleteMessage(item.pk))) {
                binding.containerMessage.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.tealLight))
                binding.containerMessage.setTag("selected")
            }

            itemView.setOnClickListener {
                interaction?.onItemSelected(bindingAdapterPosition, item)
            }

            // Loads the post image circle-cropped, with a cross-fade into the image view.
            requestManager
                .load(item.imageURI)
                .transition(withCrossFade())
                .apply(circleCropTransform())
                .into(binding.messageImage)

            //set margin - left and right
            if (item.state < 10) setMargins(binding.containerMainz, (item.state-1) * 25, 0,10 , 0)
            else setMargins(binding.containerMainz, 1 * 125, 0, 10, 0)

            binding.messageAuthor.setText(item.userFrom)
            binding.messageUpdateDate.setText(DateUtils.convertLongToStringDate(item.timeStamp))
            binding.messageBody.setText(item.body)
            binding.messageLikesCount.setText(item.likesCount.toString())
            // Tags the row with the pk of the post it currently shows.
            itemView.setTag(item.pk)

            // INVISIBLE rather than GONE, so the count keeps its space when it is zero.
            if (item.likesCount > 0) binding.messageLikesCount.setVisibility(View.VISIBLE)
            else binding.messageLikesCount.setVisibility(View.INVISIBLE)

            // The icon's tag mirrors the liked state, because changeLikeStatus reads the tag
            // rather than item.isLiked, so repeated taps toggle from what is on screen.
            if (item.isLiked){
                binding.icLikes.setImageResource(R.drawable.ic_like_selected)
                binding.icLikes.setTag("liked")
            }
            else {
                binding.icLikes.setImageResource(R.drawable.ic_like)
                binding.icLikes.setTag("")
            }

            // The view is updated first, and then the new liked state is passed on along with the
            // original item.
            binding.icLikes.setOnClickListener {
                interaction?.onChangeLikeStatus(item,changeLikeStatus())
            }

            binding.messageReplyTo.setOnClickListener {
                commListener.setReplyTo(item.userFrom, item.state, item.pk)
            }

            binding.containerMainz.setBackground(ContextCompat.getDrawable(itemView.context, R.drawable.chat_bubble_my))
            binding.messageImage.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.tealSuperSuperLight))

            // For the owner's posts, tapping the bubble toggles delete selection and the avatar
            // does nothing. For other users' posts, tapping the avatar toggles add selection,
            // unless the previous host fragment tag is "menu_nav_fav".
            if (item.fromId == ownerId) {
                binding.messageEdit.setVisibility(View.VISIBLE)
                binding.messageEdit.setOnClickListener {
                    commListener.setEdit(item.pk, item.state,item.body)
                }
                binding.containerMessage.setOnClickListener {
                    setSelectedDeleteItem(item,adapter)
                }
                binding.messageImage.setOnClickListener(null)
            } else {
                binding.containerMessage.setOnClickListener(null)
                binding.messageEdit.setVisibility(View.INVISIBLE)
                binding.messageImage.setOnClickListener {
                    if (commListener.getPreviousHostFragmentTag() != "menu_nav_fav") setSelectedAddItem(item,adapter)
                }

            }


        }

        /**
         * If this avatar is unmarked and the author is not yet in the list, it is marked and the
         * author is added. If the author was already added through another message, this view
         * stays unmarked. Tapping a marked avatar removes the author. The listener is notified in
         * every case.
         */
        private fun setSelectedAddItem(item: MessagePost,adapter: MessageListAdapter) = with(itemView) {
            if (binding.messageImage.tag != "selected") {
                if (!adapter.selAddUserUqList.contains(SelectedAddUser(item.fromId))) {
                    binding.messageImage.setForeground(ContextCompat.getDrawable(itemView.context,R.drawable.ic_add_f1))
                    binding.messageImage.setTag("selected")
                    adapter.selAddUserUqList.add(SelectedAddUser(item.fromId))
                }
            }
            else {
                binding.messageImage.setForeground(null)
                binding.messageImage.setTag("")
                adapter.selAddUserUqList.remove(SelectedAddUser(item.fromId))
            }
            adapter.addListener.getSelectedAddUserList(adapter.selAddUserUqList)
        }

        /**
         * Resets both the avatar mark and the bubble highlight to their defaults before a bind.
         */
        private fun unSelectAll() = with(itemView) {
            binding.messageImage.setForeground(null)
            binding.messageImage.setTag("")
            binding.containerMessage.setTag("")
            binding.containerMessage.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.tealSuperSuperLight))
        }

        /**
         * Uses the bubble's tag, not the adapter list, to decide the direction of the toggle, and
         * keeps the list in step with it.
         */
        private fun setSelectedDeleteItem(item: MessagePost,adapter: MessageListAdapter) = with(itemView){
            if (binding.containerMessage.tag != "selected") {
                binding.containerMessage.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.tealLight))
                binding.containerMessage.setTag("selected")
                adapter.selDeleteMessUqList.add(SelectedDeleteMessage(item.pk))
            }
            else {
                binding.containerMessage.setTag("")
                binding.containerMessage.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.tealSuperSuperLight))
                adapter.selDeleteMessUqList.remove(SelectedDeleteMessage(item.pk))
            }
            adapter.deleteListener.getSelectedDeleteMessageList(adapter.selDeleteMessUqList)
        }

        /**
         * Called from bind to indent replies: a state below 10 gives a left margin of
         * (state-1)*25, so state 3 gives 50, and a state of 10 or more is fixed at 125. If the
         * view's layout params carry no margins, nothing changes.
         */
        private fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
            if (view.getLayoutParams() is MarginLayoutParams) {
                val p = view.getLayoutParams() as MarginLayoutParams
                p.setMargins(left, top, right, bottom)
                view.requestLayout()
            }
        }

        /**
         * Works from the displayed count text. For example, a liked post showing "3" becomes
         * unliked and shows "2", and reaching "0" hides the count. It returns the new liked state.
         */
        private fun changeLikeStatus() : Boolean = with(itemView){
            if (binding.icLikes.tag == "liked") {
                binding.icLikes.setImageResource(R.drawable.ic_like)
                binding.icLikes.setTag("")
                binding.messageLikesCount.setText((binding.messageLikesCount.text.toString().toInt()-1).toString())
                if (binding.messageLikesCount.text == "0") binding.messageLikesCount.setVisibility(View.INVISIBLE)
                else binding.messageLikesCount.setVisibility(View.VISIBLE)
                return false
            }
            else {
                binding.icLikes.setImageResource(R.drawable.ic_like_selected)
                binding.icLikes.setTag("liked")
                binding.messageLikesCount.setText((binding.messageLikesCount.text.toString().toInt()+1).toString())
                binding.messageLikesCount.setVisibility(View.VISIBLE)
                return true
            }

        }

    }

    /**
     * Starts a Glide load for each post image without a target, to warm the cache before the rows
     * are bound.
     */
    fun preloadGlideImages(requestManager: RequestManager, list: List<MessagePost>){
        for(postMessage in list){
            requestManager.load(postMessage.imageURI).preload()
        }
    }

    /**
     * A null list stays null, so no marker is appended and the differ clears the list. Twenty
     * posts with isQueryExhausted set become 21 rows, the last being the marker.
     */
    fun submitList(messageList: List<MessagePost>?, isQueryExhausted: Boolean){
        var newList =  messageList?.toMutableList()
        if(isQueryExhausted)
            newList?.add(NO_MORE_RESULTS_MESSAGE_MARKER)

        // Runs only after the differ has committed the new list, so the restored position refers
        // to the updated rows.
        val commitCallback = Runnable {
            if(interaction != null && interaction is Interaction){
                interaction.restoreListPosition()
            }
        }

        differ.submitList(newList, commitCallback)
    }

    /**
     * Implemented by the host screen, which handles row taps, like changes and restoring the
     * scroll position after each list commit.
     */
    interface Interaction {

        fun onItemSelected(position: Int, item: MessagePost)

        fun restoreListPosition()

        fun onChangeLikeStatus(item:MessagePost, isLiked:Boolean)

    }

}
