/*
 * Builds a placeholder EventTicket flagged as a voided order, copying the event's third-party
 * resale value and, when present, the voided order ids.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.eventlist.TmxEventListModel

internal class VoidTicketMapper {
    fun map(
        voidedOrders: List<TmxEventTicketsResponseBody.HostVoidedOrder>?,
        eventInfo: TmxEventListModel.EventInfo
    ): TmxEventTicketsResponseBody.EventTicket {
        val ticket = TmxEventTicketsResponseBody.EventTicket()
        ticket.isVoidedOrder = true
        ticket.mThirdPartyResale = eventInfo.mThirdPartyResale
        if (voidedOrders != null) {
            val ids = mutableListOf<String>()
            for (voidedOrder in voidedOrders) {
                // A missing order id becomes "" so the list keeps one entry per voided order.
                ids.add(voidedOrder.mOrderId ?: "")
            }
            ticket.voidedOrderIds = ids
        }
        return ticket
    }
}
