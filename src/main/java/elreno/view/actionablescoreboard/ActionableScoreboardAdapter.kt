/*
 * Shows a list of events as full-width scoreboard cards in a RecyclerView, binding each event to
 * its card.
 */
package elreno.view.actionablescoreboard

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ActionableEventDescriptor

class ActionableScoreboardAdapter(events: List<ActionableEventDescriptor>) :
        ListAdapter<ActionableEventDescriptor, ActionableScoreboardAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val card: ActionableScoreboardCardView) : RecyclerView.ViewHolder(card)

    init {
        /**
         * The first list submitted is applied at once, without a diff.
         */
        submitList(events)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val card = ActionableScoreboardCardView(parent.context)
        // Set here because the card is built in code rather than inflated into the parent.
        card.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(card)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.card.bind(getItem(position))
    }

    private companion object DIFF : DiffUtil.ItemCallback<ActionableEventDescriptor>() {
        /**
         * Items match only when every field is equal, so an edited event is treated as removed and
         * a new one inserted, not changed in place.
         */
        override fun areItemsTheSame(oldItem: ActionableEventDescriptor, newItem: ActionableEventDescriptor) = oldItem == newItem
        override fun areContentsTheSame(oldItem: ActionableEventDescriptor, newItem: ActionableEventDescriptor) = oldItem == newItem
    }
}
