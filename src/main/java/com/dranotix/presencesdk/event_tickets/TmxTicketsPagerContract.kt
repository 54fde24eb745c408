/*
 * Click callbacks that a tickets pager view sends to its presenter.
 */
package com.dranotix.presencesdk.event_tickets

interface TmxTicketsPagerContract {
    interface Presenter {
        fun onSendTicketsClicked()
        fun onSellTicketsClicked()
        fun onExperienceClicked()
        fun onMoreOptionsClicked()
    }
}
