/*
 * Saves and loads one event's ticket list through a list storage. Both operations build the file
 * name the same way from the event, the two order ids and the shimmer item id, so a load finds
 * what a persist with equal arguments wrote. Persist returns the storage's Boolean result, and
 * load returns whatever list or null the storage gives back.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.datastore.TmxListDataStorage
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo

internal class FileTicketsLocalRepository(
    private val listDataStorage: TmxListDataStorage<EventTicket>
) : TicketsLocalRepository {

    override suspend fun persistTickets(
        eventInfo: EventInfo,
        list: List<EventTicket>,
        orderId: String,
        legacyOrderId: String,
        shimmerItemId: String
    ): Boolean {
        val fileName = getFileName(eventInfo, orderId, legacyOrderId, shimmerItemId)
        return list.let { listDataStorage.storeLatestDataToLocalFile(it, fileName) }
    }

    override suspend fun loadTickets(
        eventInfo: EventInfo,
        orderId: String,
        legacyOrderId: String,
        shimmerItemId: String
    ): MutableList<EventTicket>? {
        val fileName = getFileName(eventInfo, orderId, legacyOrderId, shimmerItemId)
        return listDataStorage.getLatestKnownDataFromLocalFile(fileName)
    }

    private fun getFileName(
        eventInfo: EventInfo,
        orderId: String,
        legacyOrderId: String,
        shimmerItemId: String
    ): String {
        // Host events use the literal "host" prefix and ignore legacyOrderId. Dots in the legacy
        // id become dashes, and slashes in the order id become dashes, so the ids can't add path
        // separators to the name.
        val orderMasterId = if(eventInfo.mIsHostEvent)
            "host" else legacyOrderId.replace(".", "-")

        val accountId = orderId.replace("/", "-")

        val seriesSuffix: String = if (eventInfo.isSeriesChild() && !eventInfo.tapEventId.isNullOrBlank())
            "-${eventInfo.tapEventId}" else ""

        // For example, a non-host event with legacy id "1.2", event "E", order "a/b", no series
        // suffix and item "s" gives "1-2_E_a-b__s_.ser". On a series child with tapEventId "T" the
        // name becomes "1-2_E_a-b_-T_s_.ser".
        return "${orderMasterId}_${eventInfo.mEventId}_${accountId}_$seriesSuffix" +
                "_${shimmerItemId}_.ser"
    }
}
