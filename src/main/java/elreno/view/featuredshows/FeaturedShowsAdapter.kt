/*
 * Shows featured shows as cards in a RecyclerView, each card redrawn from its show.
 */
package elreno.view.featuredshows

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.sportinginnovations.elreno.fan360.config.ShowDescriptor

class FeaturedShowsAdapter(shows: List<ShowDescriptor>) : ListAdapter<ShowDescriptor, FeaturedShowsAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val card: FeaturedShowCard) : RecyclerView.ViewHolder(card)

    init {
        submitList(shows)
    }

    /**
     * No layout params are set, so the RecyclerView gives the card its layout manager's defaults.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(FeaturedShowCard(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.card.update(getItem(position))
    }

    private companion object DIFF : DiffUtil.ItemCallback<ShowDescriptor>() {
        /**
         * Items match only when every field is equal, so a changed show is replaced rather than
         * updated in place.
         */
        override fun areItemsTheSame(oldItem: ShowDescriptor, newItem: ShowDescriptor) = oldItem == newItem
        override fun areContentsTheSame(oldItem: ShowDescriptor, newItem: ShowDescriptor) = oldItem == newItem
    }
}
