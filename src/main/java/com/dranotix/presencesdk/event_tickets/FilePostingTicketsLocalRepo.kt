/*
 * Writes the posting items for one event to local storage, handing the whole list to the storage
 * in one call. The file name is the event reference id plus "_archtics_postingdetails.ser".
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.datastore.TmxListDataStorage
import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody.TmxPostingItem

internal class FilePostingTicketsLocalRepo(
    private val listDataStorage: TmxListDataStorage<TmxPostingItem>
) : PostingLocalRepository {

    override suspend fun persistTickets(
        list: List<TmxPostingItem>,
        eventRefId: String
    ) {
        listDataStorage.storeLatestDataToLocalFile(list,
        "${eventRefId}_archtics_postingdetails.ser"
        )
    }

}
