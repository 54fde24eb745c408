// Stand-in for Volley's network on Android under Robolectric: HurlStack needs org.apache.http,
// which the JVM lacks, and the JVM's HttpURLConnection refuses PATCH, so this sends Volley's
// requests with java.net.http and, like BasicNetwork, throws a ServerError on a non-2xx answer.
package com.dranotix.presencesdk.stub

import com.android.volley.Header
import com.android.volley.Network
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.ServerError
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse.BodyHandlers

class JvmNetwork : Network {
    private val client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build()

    override fun performRequest(request: Request<*>): NetworkResponse {
        val method = when (request.method) {
            Request.Method.POST -> "POST"
            Request.Method.PUT -> "PUT"
            Request.Method.PATCH -> "PATCH"
            Request.Method.DELETE -> "DELETE"
            else -> "GET"
        }
        val body = if (method == "GET") null else request.body
        val builder = HttpRequest.newBuilder(URI(request.url)).method(
            method,
            body?.let { HttpRequest.BodyPublishers.ofByteArray(it) } ?: HttpRequest.BodyPublishers.noBody()
        )
        request.headers.forEach { (name, value) -> builder.header(name, value) }
        if (body != null) builder.header("Content-Type", request.bodyContentType)
        val start = System.currentTimeMillis()
        val answer = client.send(builder.build(), BodyHandlers.ofByteArray())
        val headers = answer.headers().map().flatMap { (name, values) -> values.map { Header(name, it) } }
        val response = NetworkResponse(answer.statusCode(), answer.body(), false, System.currentTimeMillis() - start, headers)
        if (answer.statusCode() !in 200..299) throw ServerError(response)
        return response
    }
}
