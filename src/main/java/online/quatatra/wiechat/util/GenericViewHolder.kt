package online.quatatra.wiechat.util

import android.view.View

import androidx.recyclerview.widget.RecyclerView

// VIEW HOLDERS
class GenericViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
{
}
