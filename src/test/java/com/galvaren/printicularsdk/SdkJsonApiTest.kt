/*
 * Checks that the SDK decodes a JSON:API catalogue, encodes an order and turns an error reply into
 * a PrinticularSdkError, all against a JDK HttpServer on loopback. start() opens the server and
 * points the "api.base.url" property at it, and stop() undoes both. The handler records every
 * request in bodies so the test can read back exactly what the SDK sent. The await helper keeps
 * the Robolectric main looper running so the SDK's callbacks are delivered on the test thread.
 */
package com.galvaren.printicularsdk

import android.app.Application
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.Address
import com.galvaren.printicularsdk.model.jsonapi.LineItem
import com.galvaren.printicularsdk.model.jsonapi.Order
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.sun.net.httpserver.HttpServer
import moe.banana.jsonapi2.ArrayDocument
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** The SDK's Retrofit/Moshi setup against a small local server that answers GET with a catalogue, POST with an error. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkJsonApiTest {
    /**
     * The server's handler thread writes to this list and the test thread reads it, so a
     * thread-safe list is used. Each entry is the URI, one space, then the raw body; the test
     * splits it with limit = 2, so spaces inside the JSON stay in the body.
     */
    private val bodies = CopyOnWriteArrayList<String>()
    private lateinit var server: HttpServer

    @Before
    fun start() {
        // Port 0 lets the OS pick a free port, so repeated runs don't collide; the real port is
        // read back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            bodies += exchange.requestURI.toString() + " " + exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val get = exchange.requestMethod == "GET"
            // Only the HTTP method picks the answer and the path is ignored, so any GET gets
            // CATALOGUE and any other method gets ERROR.
            val answer = (if (get) CATALOGUE else ERROR).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/vnd.api+json")
            // The non-2xx status sends the SDK down its failure path. The declared length must
            // equal the bytes written next.
            exchange.sendResponseHeaders(if (get) 200 else 409, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        // The trailing slash keeps the value usable as a Retrofit base URL, which must end in "/".
        System.setProperty("api.base.url", "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun stop() {
        server.stop(0)
        // Clearing the property stops later tests in the same JVM from calling a server that has
        // already stopped.
        System.clearProperty("api.base.url")
    }

    @Test
    fun decodesCatalogueEncodesOrderAndMapsErrors() {
        val sdk = PrinticularSDK.shared(RuntimeEnvironment.getApplication())

        @Suppress("UNCHECKED_CAST")
        val services = await<ArrayDocument<PrintService>> { sdk.getPrintServices("prints", it) } as ArrayDocument<PrintService>
        assertEquals(FulfillmentType.DELIVERY, services[0].fulfillmentType)
        // products is resolved from the included resource with id 1831, and single() fails if the
        // link resolves to zero or to several products.
        val product = services[0].products.single()
        assertEquals("4x6 Print", product.shortDescription)
        assertEquals("Prints", product.category.displayName)
        assertEquals(0.35, product.prices.single().price, 0.0)
        // CATALOGUE includes four resources (product, price, category, client), and every one must
        // be kept, even the client nothing here reads.
        assertEquals(4, services.included.size)

        val order = Order()
        order.setLineItems(listOf(LineItem().apply { setProduct(product); quantity = 2 }))
        order.setAddress(Address().apply { line1 = "1 Main St"; territoryId = 1 })
        // The POST gets 409 with the errors array. The string code "1903" must come back as the
        // integer code, and "detail" must become msg.
        val error = await<Order> { sdk.postOrderDryRun(order, "SAVE10", false, true, it) } as PrinticularSdkError
        assertEquals(1903, error.code)
        assertEquals("Nonce already used", error.msg)

        // The POST is the latest request, so its entry is the last one in bodies.
        val (uri, body) = bodies.last().split(" ", limit = 2)
        assertEquals(true, uri.contains("shippingMethods") && uri.contains("deviceToken="))
        val data = JSONObject(body).getJSONObject("data")
        assertEquals("orders", data.getString("type"))
        assertEquals("SAVE10", data.getJSONObject("attributes").getString("couponCode"))
        assertEquals(true, data.getJSONObject("attributes").getBoolean("dryRun"))
        val relationships = data.getJSONObject("relationships")
        // The order's lineItems relationship carries only type and id; the full line item has to
        // be in "included", so the two are matched by id.
        val itemId = relationships.getJSONObject("lineItems").getJSONArray("data").getJSONObject(0).getString("id")
        val included = JSONObject(body).getJSONArray("included")
        val item = (0 until included.length()).map { included.getJSONObject(it) }.single { it.getString("type") == "lineItems" }
        assertEquals(itemId, item.getString("id"))
        assertEquals(2, item.getJSONObject("attributes").getInt("quantity"))
        // The product link must still point at id 1831 from the catalogue, which shows the object
        // graph survives decoding and then encoding.
        assertEquals("1831", item.getJSONObject("relationships").getJSONObject("product").getJSONObject("data").getString("id"))
        assertEquals("addresses", relationships.getJSONObject("address").getJSONObject("data").getString("type"))
    }

    companion object {
        const val ERROR = """{"errors":[{"code":"1903","title":"Duplicate order","detail":"Nonce already used"}]}"""
        /**
         * One print service links one product, and that product links a price and a category, all
         * resolved from "included". The line breaks inside the string are legal JSON whitespace.
         */
        const val CATALOGUE = """{"data":[{"type":"printServices","id":"7","attributes":{"displayName":"Photo Lab",
            "fulfillmentType":"delivery"},"relationships":{"products":{"data":[{"type":"products","id":"1831"}]},
            "client":{"data":{"type":"clients","id":"1"}}}}],
          "included":[{"type":"products","id":"1831","attributes":{"shortDescription":"4x6 Print","width":6,"height":4},
            "relationships":{"prices":{"data":[{"type":"prices","id":"9"}]},"categories":{"data":[{"type":"categories","id":"2"}]}}},
            {"type":"prices","id":"9","attributes":{"price":0.35,"currency":"USD"}},
            {"type":"categories","id":"2","attributes":{"displayName":"Prints"}},
            {"type":"clients","id":"1","attributes":{}}]}"""
    }
}

/** Runs the main looper until the SDK call answers; its value, or the SdkError it failed with. */
internal fun <T> await(request: (PrinticularCallback<T>) -> Unit): Any? {
    // done is kept apart from result because a successful call may deliver a null value.
    var result: Any? = null
    var done = false
    request(object : PrinticularCallback<T> {
        override fun onSuccess(value: T) { result = value; done = true }
        override fun onFailure(error: PrinticularSdkError) { result = error; done = true }
    })
    // After 10 seconds with no answer, result is still null and the caller's non-null cast fails.
    val end = System.currentTimeMillis() + 10_000
    // Each pass runs the tasks queued on the main looper, then sleeps briefly so the SDK's network
    // thread can move on.
    while (!done && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
    return result
}
