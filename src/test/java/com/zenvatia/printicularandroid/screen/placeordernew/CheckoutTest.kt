package com.zenvatia.printicularandroid.screen.placeordernew

import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.printicularsdk.model.jsonapi.Image
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.confirmation.ConfirmationActivity
import com.zenvatia.printicularandroid.screen.opened
import com.zenvatia.printicularandroid.screen.placeordernew.model.BasicInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.OrderInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.BasicInfoPresenter
import com.zenvatia.printicularandroid.screen.placeordernew.view.PlaceOrderNewActivity
import com.zenvatia.printicularandroid.screen.startApp
import com.zenvatia.printicularandroid.screen.storesearch.StoreSearchActivity
import com.zenvatia.printicularandroid.screen.waitFor
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import com.galvaren.printicularsdk.UserAccountSdk
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {

    @Before
    fun device() = WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext())

    // A cart of one uploaded print at the given print service
    private fun cart(printServiceId: String, uploaded: Boolean = true) {
        startApp()
        val order = PrinticularApplication.getPrinticularOrder()
        order.printService = order.availablePrintServices.first { it.id == printServiceId }
        order.paymentConfig = ClientPrintServiceUtils.getPaymentConfigs(order).firstOrNull()
        val item = OrderItem(Photo("p1", Uri.parse("https://x/1.jpg"), Uri.parse("https://x/1.jpg"), SourceTypeEnum.API_PHOTO))
        item.lineItems.add(LineItem(item).also {
            it.product = order.printService.products.first()
            it.quantity = 2
            if (uploaded) it.image = Image().also { i -> i.id = "img1" }
        })
        order.orderItems.add(item)
    }

    private fun PlaceOrderNewActivity.type(id: Int, text: String) = findViewById<EditText>(id).run {
        requestFocus(); setText(text); clearFocus()
    }

    @Test
    fun aSearchedStoreIsChosenAndPayInStorePlacesTheOrder() {
        cart("7")
        val search = Robolectric.buildActivity(StoreSearchActivity::class.java).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.rv_stores)
        waitFor { list.adapter!!.itemCount > 0 && list.childCount > 0 }
        list.getChildAt(0).performClick()
        assertTrue(search.isFinishing)
        assertNotNull(PrinticularApplication.getPrinticularOrder().store)

        val checkout = Robolectric.buildActivity(PlaceOrderNewActivity::class.java).setup().get()
        checkout.type(R.id.et_name, "Ada Lovelace")
        checkout.type(R.id.et_email, "ada@example.com")
        checkout.type(R.id.et_phone, "5550100000")
        waitFor { OrderInfoState.order?.total != null }
        checkout.findViewById<View>(R.id.check_box_terms_and_conditions).performClick()
        checkout.findViewById<View>(R.id.button_pick_up).performClick()
        waitFor { checkout.opened(ConfirmationActivity::class.java) }
    }

    @Test
    fun nameEmailAndPhoneAreValidatedAsTheRulesSay() {
        val presenter = BasicInfoPresenter(UserAccountSdk.getInstance(ApplicationProvider.getApplicationContext()))
        presenter.validateUserName("Ada", false); assertFalse(BasicInfoState.validName)
        presenter.validateUserName("Ada Lovelace", false); assertTrue(BasicInfoState.validName)
        presenter.validateEmail("ada@", false); assertFalse(BasicInfoState.validEmail)
        presenter.validatePhone("(555) 010-000", 7, "US", false); assertFalse(BasicInfoState.validPhone)
        presenter.validatePhone("1 555 010 0000", 7, "US", false); assertTrue(BasicInfoState.validPhone)
        assertEquals("(555) 010-0000", presenter.formatPhoneNumber("5550100000", "US"))
    }
}
