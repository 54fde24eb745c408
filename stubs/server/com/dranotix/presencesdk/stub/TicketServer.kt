// Stand-in for the ticketing backend, which can't be had here: a small HTTP server on 127.0.0.1
// that answers the SDK's endpoints from the JSON data it is given, 404 for an unknown id.
// Data keys: "events" {eventId: {tickets, voided_orders, polling_orders}} (items carry
// "order_id"), "postings" {eventId: [...]}, "transfers" {eventId: [...]},
// "hostTransfers" {orderId: [...]}, "priceCodes" {eventId: [...]}, "invites" {inviteId: {...}},
// "eventDetails" {eventId: {...}}.
package com.dranotix.presencesdk.stub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class TicketServer(json: String) {
    private val data = JsonParser.parseString(json).asJsonObject
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    fun start(): String {
        server.createContext("/") { handle(it) }
        server.start()
        return "http://127.0.0.1:${server.address.port}"
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val query = mutableMapOf<String, MutableList<String>>()
        // The SDK sends a list of ids as one value joined by ", "
        exchange.requestURI.rawQuery?.split("&")?.forEach {
            val (k, v) = (it.split("=", limit = 2) + "").map { s -> URLDecoder.decode(s, "UTF-8") }
            query.getOrPut(k) { mutableListOf() } += v.split(",").map(String::trim).filter(String::isNotEmpty)
        }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        // The server's one thread answers the requests in turn
        val (status, reply) = answer(exchange.requestMethod, exchange.requestURI.path, query, body)
            ?: (404 to error("not found"))
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    // The status and reply, or null for an unknown id or path
    private fun answer(method: String, path: String, query: Map<String, List<String>>, body: String)
            : Pair<Int, JsonElement>? {
        fun id(regex: String) = Regex(".*/$regex").matchEntire(path)?.groupValues?.get(1)
        fun lookup(key: String, id: String?) = id?.let { data.getAsJsonObject(key)?.get(it) }
        id("events/securetickets/([^/]+)\\.json")?.let { eventId ->
            val event = lookup("events", eventId)?.asJsonObject ?: return null
            val orders = query["orderIds[]"].orEmpty() + query["tapOrderIds[]"].orEmpty()
            if (orders.isEmpty()) return 200 to event
            // Only the named orders' items; none of them known is an unknown id
            val reply = JsonObject()
            var found = false
            for (key in listOf("tickets", "voided_orders", "polling_orders")) {
                val items = JsonArray()
                event.getAsJsonArray(key)?.filter { orderId(it) in orders }?.forEach(items::add)
                found = found || items.size() > 0
                reply.add(key, items)
            }
            return if (found) 200 to reply else null
        }
        if (path.endsWith("/postings/postings")) {
            return lookup("postings", query["event_id"]?.firstOrNull())?.let { 200 to it }
        }
        id("events/([^/]+)/transfers\\.json")?.let { return lookup("transfers", it)?.let { t -> 200 to t } }
        if (path.endsWith("/transfers/host.json")) {
            val reply = JsonArray()
            for (orderId in query["orderIds"] ?: return null) {
                reply.addAll(lookup("hostTransfers", orderId)?.asJsonArray ?: return null)
            }
            return 200 to reply
        }
        id("events/([^/]+)/pricecodes\\.json")?.let { eventId ->
            val codes = lookup("priceCodes", eventId)?.asJsonArray ?: return null
            val named = query["priceCodes[]"] ?: return 200 to codes
            return 200 to JsonArray().apply {
                codes.filter { it.asJsonObject["price_code"]?.asString in named }.forEach(::add)
            }
        }
        id("member/invites/([^/]+)\\.json")?.takeIf { method == "PATCH" }?.let { inviteId ->
            val invite = lookup("invites", inviteId)?.asJsonObject ?: return null
            if (invite["status"]?.asString == "accepted") return 409 to error("invite already accepted")
            invite.add("status", JsonParser.parseString(body).asJsonObject["status"])
            return 200 to invite
        }
        id("events/eventDetails/([^/]+)\\.json")?.let { return lookup("eventDetails", it)?.let { d -> 200 to d } }
        return null
    }

    private fun orderId(item: JsonElement) =
        if (item.isJsonPrimitive) item.asString else item.asJsonObject["order_id"]?.asString

    private fun error(message: String) = JsonObject().apply { addProperty("message", message) }
}
