package com.dranotix.presencesdk.event_tickets;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An event's tickets as the server sends them, with its voided orders and the orders still being
 * processed. The lists start empty, so replies can be merged into them.
 */
public class TmxEventTicketsResponseBody implements Serializable {
    public List<EventTicket> tickets = new ArrayList<>();
    @SerializedName("voided_orders")
    public List<HostVoidedOrder> voidedOrders = new ArrayList<>();
    @SerializedName("polling_orders")
    public List<String> pollingOrders = new ArrayList<>();

    public boolean hasRotatingEntryTicket() {
        if (tickets != null) {
            for (EventTicket ticket : tickets) {
                if (ticket.mRotatingEntry) return true;
            }
        }
        return false;
    }

    public static class EventTicket implements Serializable {
        @SerializedName("ticket_id")
        public String mTicketId;
        @SerializedName("posting_status")
        public String mPostingStatus;
        @SerializedName("transfer_status")
        public String mTransferStatus;
        @SerializedName("price_code")
        public String mPriceCode;
        @SerializedName("rotating_entry")
        public boolean mRotatingEntry;
        // Set on the device: the price code's info, a posting's or a transfer's id, the event's
        // fields and the counts
        public String mPriceCodeInfo, mPostingId, mTransferId;
        public String mEventId, mEventName, mEventDescription, mEventImageLink, mArtistId,
                mArtistName, mEventDate, mVenue, mVenueDetails, mPromoterBranding;
        public boolean mIsPastEvent, mIsF2FExchangeEnabled, mStreamingEvent, mUseTmtt,
                mThirdPartyResale;
        public int mResaleListedCount, mResaleSoldCount, mTransferSentCount,
                mTransferClaimedCount;
        public boolean isVoidedOrder;
        public List<String> voidedOrderIds;
    }

    public static class HostVoidedOrder implements Serializable {
        @SerializedName("order_id")
        public String mOrderId;
    }
}
