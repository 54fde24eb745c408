/*
 * Copies event-level fields from an EventInfo onto each of its tickets and recomputes the event's
 * resale and transfer totals from each ticket's status strings. map first zeroes the four counters
 * on the EventInfo. It then fills each ticket's event fields and runs the posting check and the
 * transfer check in that order. Both checks add to counters on the shared EventInfo and set
 * per-ticket count fields, so the totals reflect only the list passed to the latest call.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo

internal class EventTicketMapper {

    fun map(
        tickets: List<EventTicket>,
        eventInfo: EventInfo,
        eventDescription: String
    ) {
        // Zeroing before the loop makes a repeated call with the same EventInfo recount from
        // scratch instead of adding onto earlier totals.
        resetEventInfoCounts(eventInfo)
        tickets.forEach { eventTicket ->
            eventTicket.apply {
                mEventId = eventInfo.mEventId
                mEventName = eventInfo.mEventName
                mEventDescription = eventDescription
                mEventImageLink = eventInfo.mEventImageLink
                mIsPastEvent = eventInfo.mIsPastEvent
                mArtistId = eventInfo.mArtistId
                mArtistName = eventInfo.mArtistName
                mEventDate = eventInfo.mEventDate
                mVenue = eventInfo.mEventVenue
                mVenueDetails = eventInfo.mEventVenueDetails
                mIsF2FExchangeEnabled = eventInfo.mF2FExchangeEnabled
                mStreamingEvent = eventInfo.mStreamingEvent
                mPromoterBranding = eventInfo.mPromoterBranding
                mUseTmtt = eventInfo.mUseTmtt
            }.let {
                // The value from apply isn't used; let only runs the two status checks after the
                // ticket's fields are copied.
                computePostingStatus(eventInfo, eventTicket)
                computeTransferStatus(eventInfo, eventTicket)
            }
        }
    }

    private fun computePostingStatus(
        eventInfo: EventInfo,
        eventTicket: EventTicket
    ) = with (eventInfo) {
        // SOLD adds to both mResaleSoldCount and mResaleCount, so the resale total includes sold
        // tickets. For example, one POSTED and one SOLD ticket give mResaleCount 2 and
        // mResaleSoldCount 1. Any other status, including null, changes nothing.
        when (eventTicket.mPostingStatus) {
            "POSTED", "PENDING POSTED" -> {
                eventTicket.mResaleListedCount = 1
                mResaleCount++
            }
            "SOLD" -> {
                eventTicket.mResaleSoldCount = 1
                mResaleSoldCount++
                mResaleCount++
            }
        }
    }

    private fun computeTransferStatus(
        eventInfo: EventInfo,
        eventTicket: EventTicket
    ) = with (eventInfo) {
        // A pending transfer adds the ticket's mTransferSentCount to mTransferCount, and a
        // completed one adds exactly one and marks the ticket as claimed. For example, a pending
        // ticket with sent count 3 and one completed ticket give mTransferCount 4 and
        // mTransferCompleteCount 1.
        when (eventTicket.mTransferStatus) {
            "TRANSFER PENDING" -> {
                mTransferCount += eventTicket.mTransferSentCount.toInt()
            }
            "TRANSFER COMPLETE" -> {
                eventTicket.mTransferClaimedCount = 1
                mTransferCompleteCount++
                mTransferCount++
            }
        }
    }

    private fun resetEventInfoCounts(eventInfo: EventInfo) {
        eventInfo.apply {
            mResaleCount = 0
            mResaleSoldCount = 0
            mTransferCount = 0
            mTransferCompleteCount = 0
        }
    }
}
