/*
 * Writes the Archtics transfer detail items for one event to local storage. The file is named from
 * the event reference id plus "_archtics_transferdetails.ser", which keeps it apart from the host
 * and posting files.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.datastore.TmxListDataStorage
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem

internal class FileArchticsTransferLocalRepo(
    private val listDataStorage: TmxListDataStorage<TmxTransferDetailItem>
) : TransferLocalRepository {

    override suspend fun persistTickets(
        list: List<TmxTransferDetailItem>,
        eventRefId: String
    ) {
        listDataStorage.storeLatestDataToLocalFile(list,
        "${eventRefId}_archtics_transferdetails.ser"
        )
    }
}
