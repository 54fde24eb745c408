/*
 * Pairs a ticket response with an order id.
 */
package com.dranotix.presencesdk.event_tickets.details.additional_info

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody

internal class AdditionalInfoWithOrderId(
    val responseBody: TmxEventTicketsResponseBody,
    val orderId: String,
)
