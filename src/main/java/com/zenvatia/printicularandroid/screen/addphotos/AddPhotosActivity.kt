/*
 * Builds one tab per EnumSourceType from getSourceTypes and shows a product grid for the sticker,
 * gift and voucher tabs or a photo page for the rest. Photos and products are toggled in and out
 * of the shared order's items, photos through togglePhoto and products through those emitted on
 * addToCartPublishProcessor. Each change rebuilds the preview strip and the continue button's
 * state. The cart is saved through OrderRetainerWorker on every stop, and a broadcast from that
 * worker refreshes the preview when a kept cart arrives. Continue opens ChooseSizeActivity, and
 * the menu opens settings, past orders and the account.
 */
package com.zenvatia.printicularandroid.screen.addphotos

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.google.android.material.tabs.TabLayout
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ActivityAddPhotosBinding
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.PhotoKitActivity
import com.zenvatia.printicularandroid.screen.choosesize.ChooseSizeActivity
import com.zenvatia.printicularandroid.screen.profile.view.ProfileActivity
import com.zenvatia.printicularandroid.screen.settings.view.SettingsActivity
import com.zenvatia.printicularandroid.screen.vieworders.view.ViewOrdersActivity
import com.zenvatia.printicularandroid.service.imagepreloader.PreloadType
import com.zenvatia.printicularandroid.service.ordersaver.OrderRetainerWorker
import com.zenvatia.printicularandroid.ui.imagepreview.PreviewAdapter
import com.zenvatia.printicularandroid.util.FirstTimeDialogUtils
import com.zenvatia.printicularandroid.util.FixedProductUtils
import com.zenvatia.printicularandroid.util.GeneralUtils
import io.reactivex.processors.PublishProcessor

/**
 * The hub: one tab per photo source or fixed-product tab, the chosen photos, and continue to the
 * sizes. Every "start over" comes back here.
 */
class AddPhotosActivity : PhotoKitActivity(), SourceTabChanger {

    /** Products tapped in a product grid; each tap adds the product's item to the order or removes it. */
    val addToCartPublishProcessor: PublishProcessor<Product> = PublishProcessor.create()

    private lateinit var binding: ActivityAddPhotosBinding
    private lateinit var sourceTypes: List<EnumSourceType>
    /**
     * Filled in place by refreshChosenPhotos, since the PreviewAdapter holds this same list.
     */
    private val chosenPhotos = ArrayList<Photo>()
    /** The kept cart, loaded by the launcher, arrives after this screen opens. */
    private val cartLoaded = object : BroadcastReceiver() {
        // Runs refreshChosenPhotos when OrderRetainerWorker broadcasts ACTION_COMPLETE.
        override fun onReceive(context: Context, intent: Intent) = refreshChosenPhotos()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // BaseActivity has already started the launcher and is finishing; binding stays
        // uninitialized, so the other callbacks check mIsAppReady too.
        if (!mIsAppReady) return
        binding = ActivityAddPhotosBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        sourceTypes = EnumSourceType.getSourceTypes(this)
        for (type in sourceTypes) {
            // Tabs are added unselected and in sourceTypes order, so a tab's position indexes
            // sourceTypes.
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(type.nameRes).setIcon(type.icRes), false)
        }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showPage(sourceTypes[tab.position])
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Selecting the first tab fires onTabSelected, which shows its page; an empty type list
        // leaves no page.
        binding.tabLayout.getTabAt(0)?.select()
        binding.rvPreview.adapter = PreviewAdapter(chosenPhotos)
        binding.buttonContinue.setOnClickListener { onContinue() }
        // The subscription lives in mCompositeDisposable, so BaseActivity.onDestroy disposes it.
        mCompositeDisposable.add(addToCartPublishProcessor.subscribe { toggleProduct(it) })
        val filter = IntentFilter(OrderRetainerWorker.ACTION_COMPLETE)
        // From API 33 registerReceiver takes an export flag; RECEIVER_NOT_EXPORTED accepts only
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(cartLoaded, filter, RECEIVER_NOT_EXPORTED) else registerReceiver(cartLoaded, filter)
        for (type in listOf(PreloadType.PRODUCT_CATEGORY, PreloadType.PRODUCT)) {
            // Passes the print services as a lambda, which reads the order's current list each
            // time it is called.
            imagePreloader.preloadImages(this, type, { mPrinticularOrder.availablePrintServices }, {})
        }
        if (FirstTimeDialogUtils.shouldShowShowDialog(this)) {
            FirstTimeDialogUtils.showShowDialog(this, FirstTimeDialogUtils.getDialog(this))
        }
    }

    override fun onStop() {
        super.onStop()
        // Saves the cart on each stop, so leaving the app keeps the chosen items.
        if (mIsAppReady) OrderRetainerWorker.orderRetainerSave(applicationContext)
    }

    override fun onDestroy() {
        // Unregisters only when the app was ready, because onCreate registered the receiver only
        // in that case.
        if (mIsAppReady) unregisterReceiver(cartLoaded)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on each return, since other screens can change the order's items.
        if (mIsAppReady) refreshChosenPhotos()
    }

    override fun changeSource(sourceType: EnumSourceType) {
        // For a type not in sourceTypes, indexOf gives -1, getTabAt returns null and nothing
        // changes.
        binding.tabLayout.getTabAt(sourceTypes.indexOf(sourceType))?.select()
    }

    private fun showPage(type: EnumSourceType) {
        val page = when (type) {
            // STICKERS, GIFTS and VOUCHER show the product grid with PRODUCT_TAGS; every other
            // type shows a photo page.
            EnumSourceType.STICKERS, EnumSourceType.GIFTS, EnumSourceType.VOUCHER -> ProductGridFragment.newInstance(type, PRODUCT_TAGS)
            else -> PhotoPageFragment.newInstance(type)
        }
        supportFragmentManager.beginTransaction().replace(R.id.fl_page, page).commit()
    }

    /** Adds an order item for the photo, or removes the one it already has. */
    fun togglePhoto(photo: Photo) {
        val items = mPrinticularOrder.orderItems
        // Matches with GeneralUtils.isTheSamePhoto and removes only the first match.
        val existing = items.firstOrNull { GeneralUtils.isTheSamePhoto(photo, it) }
        if (existing != null) items.remove(existing) else items.add(OrderItem(photo = photo))
        refreshChosenPhotos()
    }

    private fun toggleProduct(product: Product) {
        val items = mPrinticularOrder.orderItems
        // Looks only at product order items and finds the product's item by product id through
        // getLineItem.
        val existing = items.firstOrNull { it.isProductOrderItem && it.getLineItem(product) != null }
        if (existing != null) {
            items.remove(existing)
        } else {
            // Without a thumbnail, a Photo with the product id, empty URIs and the PRODUCT source
            // is used; that source makes isProductOrderItem true for the new item.
            val photo = FixedProductUtils.getThumbnailPhoto(product) ?: Photo(product.id, Uri.EMPTY, Uri.EMPTY, SourceTypeEnum.PRODUCT)
            val item = OrderItem(photo = photo)
            // The line item must be added by hand, since its constructor does not add it; its
            // quantity starts at 1.
            item.lineItems.add(LineItem(item).apply { this.product = product })
            items.add(item)
        }
        refreshChosenPhotos()
    }

    private fun refreshChosenPhotos() {
        chosenPhotos.clear()
        // mapNotNullTo skips items with a null photo, so the preview can be shorter than the cart,
        // while the continue button still follows the cart itself.
        mPrinticularOrder.orderItems.mapNotNullTo(chosenPhotos) { it.photo }
        binding.rvPreview.adapter?.notifyDataSetChanged()
        binding.rvPreview.visibility = if (chosenPhotos.isEmpty()) View.GONE else View.VISIBLE
        binding.buttonContinue.isEnabled = mPrinticularOrder.orderItems.isNotEmpty()
    }

    /** Opens the sizes screen once the order has items. */
    private fun onContinue() {
        // Guards against a tap while the cart is empty, even though refreshChosenPhotos disables
        // the button in that case.
        if (mPrinticularOrder.orderItems.isEmpty()) return
        startActivity(Intent(this, ChooseSizeActivity::class.java))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.add_photos, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu ids other than these three go to the superclass.
        val screen = when (item.itemId) {
            R.id.action_settings -> SettingsActivity::class.java
            R.id.action_orders -> ViewOrdersActivity::class.java
            R.id.action_account -> ProfileActivity::class.java
            else -> return super.onOptionsItemSelected(item)
        }
        startActivity(Intent(this, screen))
        return true
    }

    override fun getAnalyticsName() = "AddPhotosActivity"

    companion object {
        /** No tag filter: the products of every print service. */
        const val PRODUCT_TAGS = ""
    }
}
