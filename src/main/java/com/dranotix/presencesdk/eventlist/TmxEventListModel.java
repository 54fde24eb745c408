/*
 * Holds an event list entry as plain public fields: ids, names, venue, flags, counts and host
 * orders. The tickets fetcher takes EventInfo as its input, and HostOrder pairs an order id with
 * its legacy id.
 */
package com.dranotix.presencesdk.eventlist;

import java.util.List;

/**
 * The member's event list.
 */
public class TmxEventListModel {

    public static class EventInfo {
        public String mEventId, mEventName, mEventImageLink, mArtistId, mArtistName, mEventDate,
                mEventVenue, mEventVenueDetails, mPromoterBranding, mHostEventId, tapEventId,
                mParentEventId;
        public boolean mIsPastEvent, mF2FExchangeEnabled, mStreamingEvent, mUseTmtt,
                mThirdPartyResale, mIsHostEvent;
        public int mTicketCount, mResaleCount, mResaleSoldCount, mTransferCount,
                mTransferCompleteCount;
        public List<HostOrder> mHostOrders;

        /**
         * A series child is an event held within a parent series event.
         */
        public boolean isSeriesChild() {
            // Only null counts as "no parent"; an empty mParentEventId still makes a series child.
            return mParentEventId != null;
        }
    }

    public static class HostOrder {
        public String mOrderId, mLegacyOrderId;
    }
}
