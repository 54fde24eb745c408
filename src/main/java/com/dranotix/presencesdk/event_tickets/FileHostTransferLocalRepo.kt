/*
 * Writes the host transfer detail items for one event to local storage. The file is named from the
 * event reference id plus "_host_transferdetails.ser", which keeps it apart from the Archtics
 * transfer file for the same id.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.datastore.TmxListDataStorage
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem

internal class FileHostTransferLocalRepo(
    private val listDataStorage: TmxListDataStorage<TmxTransferDetailItem>
) : TransferLocalRepository {

    override suspend fun persistTickets(
        list: List<TmxTransferDetailItem>,
        eventRefId: String
    ) {
        listDataStorage.storeLatestDataToLocalFile(list,
            "${eventRefId}_host_transferdetails.ser"
        )
    }

}
