/*
 * Drives the SDK's public calls end to end against a local HTTP stub whose base URL is passed
 * through a system property. The ok, fails and page helpers wait on a callback or Subscriber and
 * turn its result into a return value or an error, so each test reads as straight-line code. Some
 * tests rely on state the SDK keeps in its preferences file, such as upload credentials, the
 * device id and the login token.
 */
package com.galvaren.printicularsdk

import android.app.Application
import android.content.Context
import android.net.Uri
import com.galvaren.core.models.BasePhoto
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.api.callback.PrinticularUploadCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.Address
import com.galvaren.printicularsdk.model.jsonapi.Image
import com.galvaren.printicularsdk.model.jsonapi.LineItem
import com.galvaren.printicularsdk.model.jsonapi.Order
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.PushNotificationTokenRegister
import com.galvaren.printicularsdk.model.jsonapi.Store
import com.galvaren.printicularsdk.model.jsonapi.Territory
import com.galvaren.printicularsdk.model.jsonapi.content.Content
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.PagedProductTemplateResponse
import com.galvaren.printicularsdk.sharedpreference.SharedPreferencesInteractor
import com.zenvatia.apistub.ApiStub
import moe.banana.jsonapi2.ArrayDocument
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import java.util.UUID
import javax.imageio.ImageIO

/** Each SDK call as the app makes it, against the API stand-in (stubs/api) started once on a free port. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkApiStandInTest {
    companion object {
        val base: String by lazy { ApiStub.start(0) }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences(PrinticularSDK.PREFS, Context.MODE_PRIVATE)
    private val sdk get() = PrinticularSDK.shared(app)

    @Before
    fun pointAtStandIn() {
        System.setProperty("api.base.url", base)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> ok(request: (PrinticularCallback<T>) -> Unit): T = await(request).also { if (it is PrinticularSdkError) throw it } as T

    /**
     * The opposite of ok: a successful result fails the cast with ClassCastException, so the test
     * passes only when the call errs.
     */
    private fun <T> fails(request: (PrinticularCallback<T>) -> Unit) = await(request) as PrinticularSdkError

    /**
     * Adapts the template Subscriber to a PrinticularCallback so ok can wait on it: the page from
     * onNext is the result, and a throwable from onError is converted with
     * PrinticularSdkError.from.
     */
    private fun page(request: (Subscriber<PagedProductTemplateResponse>) -> Unit) = ok<PagedProductTemplateResponse> { cb ->
        request(object : Subscriber<PagedProductTemplateResponse> {
            override fun onSubscribe(s: Subscription) {}
            override fun onNext(t: PagedProductTemplateResponse) = cb.onSuccess(t)
            override fun onError(t: Throwable) = cb.onFailure(PrinticularSdkError.from(t))
            override fun onComplete() {}
        })
    }

    private fun services(tags: String? = null) = ok<ArrayDocument<PrintService>> { sdk.getPrintServices(tags, it) }

    @Test
    fun printServicesResolveProductsPricesAndCategories() {
        val all = services()
        // These ids are compared as a set, so the order of the full list is not checked; the
        // tagged call at the end does check order.
        assertEquals(setOf("7", "21", "63", "37", "41", "49", "56"), all.map { it.id }.toSet())
        val print = all.single { it.id == "7" }.products.single { it.id == "1849" }
        // The price is picked by print service 7; the dry run below prices the same product at
        // 0.25 on service 37.
        assertEquals(0.39, print.prices.single { it.printServiceId == "7" }.price, 0.0)
        assertEquals("Prints", print.category.displayName)
        assertEquals(listOf("37", "41", "56", "49"), services("delivery").map { it.id })
    }

    @Test
    fun territories() {
        val codes = ok<Array<Territory>> { sdk.getTerritories(it) }.map { it.countryCode }
        assertEquals(true, codes.containsAll(listOf("US", "CA", "NZ", "GB")))
    }

    @Test
    fun storesOfRetailerNearestFirst() {
        val stores = ok<ArrayDocument<Store>> { sdk.getStores(7, "1", 37.75, -122.42, it) }
        // The expected order is by distance from the given coordinates, not by store id.
        assertEquals(listOf("702", "701", "704"), stores.map { it.id })
        assertEquals(true, stores[0].products.any { it.id == "1849" })
    }

    @Test
    fun dryRunPricesTwoLineItemsWithCouponAndRefusesBadCoupon() {
        val delivery = services().single { it.id == "37" }
        val order = Order().apply {
            setPrintService(delivery)
            setLineItems(listOf(1849 to 10, 1850 to 2).map { (id, n) ->
                LineItem().apply { setProduct(delivery.products.single { it.id == "$id" }); quantity = n } })
            setAddress(Address().apply { territoryId = 1 })
        }
        // 10 x 0.25 + 2 x 2.99 = 8.48, less 10 % (0.85), Standard freight 4.99, 8 % tax on 12.62 = 1.01.
        val quote = ok<Order> { sdk.postOrderDryRun(order, "SAVE10", false, true, it) }
        // The discounted subtotal is 8.48 - 0.85 = 7.63, and 8 % of 12.62 is 1.0096 before
        // rounding, so the total is 12.62 + 1.01 = 13.63.
        assertEquals(listOf(4.99, 1.01, 13.63), listOf(quote.freightTotal, quote.taxTotal, quote.total))
        assertEquals(listOf("101", "102"), quote.shippingMethods.map { it.id })
        assertEquals(listOf(10, 2), quote.lineItems.map { it.quantity })
        // The same order with the other coupon must be refused, and only the error code 1201 is
        // checked.
        assertEquals(1201, fails<Order> { sdk.postOrderDryRun(order, "NZONLY", false, true, it) }.code)
    }

    @Test
    fun uploadsLocalJpegThenPlacesOrderOnceOnly() {
        val file = File(app.cacheDir, "photo.jpg")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file)
        val photo = BasePhoto("p1", Uri.fromFile(file).toString(), "", SourceTypeEnum.LOCAL, null, null, null, 0, 0, null, null, null)
        val done = mutableListOf<String>()
        val callback = object : PrinticularUploadCallback<Array<Image>> {
            // Records each photo id reported as uploaded; an image failure throws, so the test
            // cannot pass after a failed upload.
            override fun onProgress(progress: Double?, photoId: String, image: Any) { done += photoId }
            override fun onImageFailure(error: Throwable) = throw AssertionError(error)
            override fun onSuccess(result: Array<Image>) {}
            override fun onFailure(error: PrinticularSdkError) {}
        }
        val image = sdk.beginPhotoUploadProcess(prefs, callback, listOf(photo), false).blockingGet().single()
        // Read after the upload, once the SDK has stored credentials in its preferences; the image
        // key must sit under their location.
        val credentials = SharedPreferencesInteractor().readS3Credentials(prefs)!!
        assertEquals(true, image.id != null && image.key.startsWith(credentials.location))
        assertEquals(listOf("p1"), done)
        // Fetches the object back from the stub's storage path and requires exactly the bytes of
        // the local file.
        assertEquals(file.readBytes().toList(), URL("${base}s3/${credentials.bucket}/${image.key}").readBytes().toList())

        val pickup = services().single { it.id == "7" }
        val order = Order().apply {
            setPrintService(pickup)
            setStore(Store().apply { id = "701" })
            setLineItems(listOf(LineItem().apply { setProduct(pickup.products[0]); quantity = 3; setImage(image) }))
            setAddress(Address().apply { name = "Ann Lee"; email = "ann@example.com"; phone = "4155550100" })
            // A fresh nonce on each run; the second postOrder below resends the same object, nonce
            // included.
            setNonce(UUID.randomUUID().toString())
        }
        val placed = ok<Order> { sdk.postOrder(order, null, false, it) }
        assertEquals(true, placed.id != null)
        // 3 x 0.39 = 1.17, and 7.25 % of that is 0.0848, which rounds to 0.08, giving 1.25.
        assertEquals(1.25, placed.total!!, 0.0) // 3 x 0.39 + 7.25 % tax
        assertEquals(1903, fails<Order> { sdk.postOrder(order, null, false, it) }.code)
    }

    @Test
    fun templatesPageOnLinksNext() {
        val first = page { sdk.getTemplates(it, "cards", null, null, null, 5, 0) }
        assertEquals(listOf("c1", "c2", "c3", "c4", "c5"), first.data.map { it.id })
        // Follows the next link from the first page of five; the two remaining templates end the
        // list, so this page has no next link.
        val second = page { sdk.getPagedTemplates(first.links.next, it) }
        assertEquals(listOf("c6", "c7"), second.data.map { it.id })
        assertNull(second.links.next)
    }

    @Test
    fun confirmationPromoContent() {
        val promo = ok<Array<Content>> { sdk.getContents("app-confirmation-promo", it) }.single()
        assertEquals("SAVE10", promo.contentData.couponCode)
        assertEquals("US", promo.contentTerritories[0].territory.countryCode)
    }

    @Test
    fun registersPushTokenForDevice() {
        val registered = ok<PushNotificationTokenRegister> { sdk.registerPushNotification("fcm-1", it) }
        assertEquals(prefs.getString("deviceId", null), registered.deviceId)
    }

    @Test
    fun logInRefusesWrongPasswordAndAcceptsRightOne() {
        val accounts = UserAccountSdk.getInstance(app)
        val email = "lee@example.com"
        ok<String> { accounts.register(email, "secret1", "Ann", "Lee", it) }
        // Reads the confirmation link the stub recorded for this address and passes its token
        // query parameter to confirmRegistration.
        val link = JSONArray(URL("${base}_outbox?email=$email").readText()).getJSONObject(0).getString("link")
        ok<String> { accounts.confirmRegistration(email, Uri.parse(link).getQueryParameter("token"), null, it) }
        // Logs out first so the wrong-password check starts with no session; after the 1001
        // refusal the account must still be logged out.
        accounts.logout()
        assertEquals(1001, fails<String> { accounts.login(email, "wrong-1", it) }.code)
        assertEquals(false, accounts.isLoggedIn)
        val token = ok<String> { accounts.login(email, "secret1", it) }
        assertEquals(token, accounts.token)
    }
}
