package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.stub.TicketServer
import org.junit.After
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// Runs the ticket server stand-in on the test data for a test class, under a path prefix
abstract class TicketServerSetup {
    private val server = TicketServer(javaClass.getResource("/ticket_server.json")!!.readText())
    val retrofit: Retrofit = Retrofit.Builder().baseUrl(server.start() + "/sdk/")
        .addConverterFactory(GsonConverterFactory.create()).build()

    @After
    fun stopServer() = server.stop()
}
