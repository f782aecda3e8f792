/*
 * Shows one order item from the shared order, sizes and draws its preview to fit the product
 * picked for it, and sends taps on it to the zoom, crop, frame-cropping or card-template screens.
 * onCreate reads the item's index from the intent, initView prepares the order's products and
 * builds the size list with this activity as both its listeners, and determineImageSettingProcess
 * then picks how the preview is drawn. Each size pick goes through onSizeSelected, which stores
 * the product in selectedProductMap and reruns determineImageSettingProcess, so the preview, crop
 * icon and click handlers are rebuilt for the new product. Editing goes through editPhoto, and
 * every screen it opens receives the order item and line item as index positions into
 * mPrinticularOrder.
 */
package com.zenvatia.printicularandroid.screen.productselection.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ActivityProductSelectionBinding
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.choosesize.ChooseSizeActivity
import com.zenvatia.printicularandroid.screen.choosesize.OrderHelper
import com.zenvatia.printicularandroid.screen.choosesize.PhotoListener
import com.zenvatia.printicularandroid.screen.choosesize.newproductpicker.NewSizeRvAdapter
import com.zenvatia.printicularandroid.screen.choosesize.newproductpicker.SizeSelectionListener
import com.zenvatia.printicularandroid.screen.cropping.CropActivity
import com.zenvatia.printicularandroid.screen.croppingframe.CroppingFrameActivity
import com.zenvatia.printicularandroid.screen.productselection.ProductSelectionContract
import com.zenvatia.printicularandroid.screen.templates.cards.view.CardTemplateActivity
import com.zenvatia.printicularandroid.screen.templates.getTemplateUrl
import com.zenvatia.printicularandroid.screen.zoomedcart.ZoomedCartActivity
import com.zenvatia.printicularandroid.ui.shadowimageview.ShadowImageView
import com.zenvatia.printicularandroid.util.FirebaseSettings
import com.zenvatia.printicularandroid.util.ImageSizeCalculator
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.ProductUtils
import com.zenvatia.printicularandroid.util.isCanvas

/**
 * Acts as the view of the product-selection contract and also as the photo and size listener
 * handed to the size adapter, so adapter events come back into the same methods that redraw the
 * preview.
 */
class ProductSelectionActivity: DynamicLinkActivity(), ProductSelectionContract.ProductSelectionView, PhotoListener, SizeSelectionListener {
    companion object {
        /**
         * Intent extra key holding the index into mPrinticularOrder.orderItems; onCreate finishes
         * the activity when it is absent or past the end of the list.
         */
        const val ORDER_ITEM_POSITION = "com.galvaren.printyum.orderItemPosition"
        const val KEY_MAIN_IMAGE = "main_image"
        const val KEY_FRAME_IMAGE = "frame_image"
        const val KEY_CROP_ICON = "crop_icon"
        const val KEY_ACTION_BAR = "action_bar"
        const val KEY_WARNING = "warning"
        const val KEY_PRODUCT_LIST = "product_list"
        const val KEY_PREVIEW_ICON = "preview_icon"
        const val KEY_SHADOW_IMAGE = "shadow_image"
    }

    /**
     * Set first in onCreate; every view field below is taken from it in initView.
     */
    private lateinit var binding: ActivityProductSelectionBinding
    /**
     * Assigned in onCreate only after the position check passes, so every later method works on
     * this one item of the shared order.
     */
    private lateinit var orderItem: OrderItem
    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var photoImageView: ImageView
    /**
     * Holds the canvas and framed-product thumbnails; its setImageDrawable takes a second boolean
     * argument that the plain image views lack.
     */
    internal lateinit var photoShadowImageView: ShadowImageView
    private lateinit var sizeRecyclerView: RecyclerView
    private lateinit var photoFrameImageView: ImageView
    private lateinit var cropIconImageView: ImageView
    private lateinit var previewIconImageView: ImageView
    /**
     * Remembers the last product chosen for each order item. It starts empty in each new activity,
     * so the lookup in initView falls back to the line item's product unless an entry was added
     * beforehand.
     */
    var selectedProductMap = hashMapOf<OrderItem, Product>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // -1 is the default returned when the extra is missing, which the next check treats as
        // invalid.
        val position = intent.getIntExtra(ORDER_ITEM_POSITION, -1)
        if (position == -1 || position >= mPrinticularOrder.orderItems.size) {
            finish()
            return
        }
        orderItem = mPrinticularOrder.orderItems[position]
        initView()
        // Runs after initView because the views must be bound and the order's products prepared
        // before the first line item's product is drawn.
        determineImageSettingProcess(orderItem, orderItem.lineItems[0].product)


    }

    private fun initView() {
        val toolbar = binding.layoutToolbar.toolbar
        photoImageView = binding.imageViewPhoto
        photoShadowImageView = binding.imageViewShadow
        photoFrameImageView = binding.imageViewFrame
        sizeRecyclerView = binding.recyclerViewSize
        cropIconImageView = binding.ivCropIcon
        previewIconImageView = binding.ivPreviewIcon
        constraintLayout = binding.constraintLayoutProductSelection
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Products come from the order's print service; the helper is given the order, this list
        // and the designer-print setting before empty items are pruned below.
        val products = PrintServiceUtils.getProducts(this, mPrinticularOrder)
        ProductUtils.addProductToOrderItemIfNeeded(
            mPrinticularOrder,
            products,
            FirebaseSettings.enableDesignerPrintProductSetting(this)
        )

        // Drop order items that have no line items
        val emptyOrderItems = mutableListOf<OrderItem>()
        // Empty items are gathered first and removed afterwards, because removing from orderItems
        // while iterating over it would throw ConcurrentModificationException.
        for (orderItem in mPrinticularOrder.orderItems) {
            if(orderItem.lineItems.isNullOrEmpty()){
                emptyOrderItems.add(orderItem)
            }
        }
        if(emptyOrderItems.isNotEmpty()){
            mPrinticularOrder.orderItems.removeAll(emptyOrderItems)
        }

        val selectedProduct = selectedProductMap[orderItem]
        // Fallback order is the remembered selection, then the first line item's product, then the
        // first product in the list, so products must not be empty when the first two are null.
        val product = selectedProduct ?: (orderItem.lineItems[0]).product ?: products[0]
        (sizeRecyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // The activity is passed twice, once for each listener interface it implements, along with
        // the product that should start out selected.
        sizeRecyclerView.adapter = NewSizeRvAdapter(
            mPrinticularOrder.printService,
            orderItem,
            true,
            FirebaseSettings.enableDesignerPrintProductSetting(this),
            products,
            mPrinticularOrder.printService.printQuantityLimitPerLineItem,
            this, this, product, mTracker
        )
    }



    /**
     * CENTER_CROP fills the ratio-constrained view and trims any overflow; the view is made
     * visible after the load starts.
     */
    override fun setMainImage(resource: Int) {
        photoImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        GlideApp.with(this)
            .load(resource)
            .into(photoImageView)
        photoImageView.visibility = View.VISIBLE
    }

    /**
     * Same as the resource overload but loads the photo from a Uri, which is how
     * determineImageSettingProcess calls it.
     */
    override fun setMainImage(resource: Uri) {
        photoImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        GlideApp.with(this)
            .load(resource)
            .into(photoImageView)
        photoImageView.visibility = View.VISIBLE
    }

    /**
     * Shows the original photo with fitCenter, so the whole image is visible, and makes a tap on
     * it open the zoom screen.
     */
    override fun setFixedImage(orderItem: OrderItem) {
        GlideApp.with(this)
            .load(orderItem.originalPhoto.uri)
            .fitCenter()
            .into(photoImageView)

        photoImageView.setOnClickListener {
            val zoomedCartActivityIntent = Intent(this, ZoomedCartActivity::class.java)
            // NO_HISTORY keeps the zoom screen out of the back stack once the user leaves it.
            zoomedCartActivityIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            zoomedCartActivityIntent.putExtra(ZoomedCartActivity.IMAGE_POSITION,
                mPrinticularOrder.orderItems.indexOf(orderItem))
            startActivity(zoomedCartActivityIntent)
        }
    }

    override fun setCanvasThumbnail(product: Product) {
        // Posting waits for the next layout pass so the frame view's measured size, used as the
        // load size, is set.
        photoShadowImageView.post {
            GlideApp.with(this)
                .asBitmap()
                .load(orderItem.photo.uri)
                .override(photoFrameImageView.measuredWidth, photoFrameImageView.measuredHeight)
                .centerCrop()
                .into(object : CustomTarget<Bitmap>() {

                    // Glide calls this when it releases the bitmap, so the view must stop showing
                    // it.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        photoShadowImageView.setImageDrawable(placeholder, false)
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Cut the canvas wrap off every side of the loaded bitmap
                        val scale = resource.height / product.pixelHeightWithWraps.toDouble()
                        val border = (product.wrap * scale).toInt()
                        val bitmap = Bitmap.createBitmap(resource, border,
                                border,
                                resource.width - 2 * border,
                                resource.height - 2 * border)
                        photoShadowImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                        photoShadowImageView.setImageBitmap(bitmap)
                    }

                    // Shows the placeholder while loading so a stale thumbnail is not left on
                    // screen.
                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        photoShadowImageView.setImageDrawable(placeholder, false)
                    }

                    // Shows the error drawable, if any, in place of the thumbnail.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        photoShadowImageView.setImageDrawable(errorDrawable, false)
                    }
                })
        }


    }


    /**
     * Branch order sets precedence: a product order item wins over canvas, canvas over framed, and
     * framed over designer print. With no photo for the item, the method returns and leaves the
     * views as they were. disablePreview and disableCropping both clear the photo's click
     * listener, so each branch disables one feature before enabling the other; the reverse order
     * would remove the tap handler just set.
     */
    override fun determineImageSettingProcess(orderItem: OrderItem, product: Product) {
        val photo: Photo? = ImageSizeCalculator().getPhotoFromOrderItem(orderItem, product)

        if (photo == null) {
            return
        }

        if (orderItem.isProductOrderItem) {
            setImageViewDimensions(orderItem, product)
            resetFrame()
            resetCanvasThumbnail()
            setMainImage(photo.uri)
            disableCropping()
            enablePreview()
        } else if (product.isCanvas) {
            setImageViewDimensions(orderItem, product)
            resetFrame()
            resetThumbnail()
            setCanvasThumbnail(product)
            disablePreview()
            enableCropping(product)
        } else if (product.isWithFrame) {
            resetCanvasThumbnail()
            setCanvasThumbnail(product)
            disablePreview()
            enableCropping(product)
        } else if (orderItem.isDesignerPrint) {
            setImageViewDimensions(orderItem, product)
            resetFrame()
            resetCanvasThumbnail()
            setMainImage(photo.uri )
            disableCropping()
            enablePreview()
        } else {
            setImageViewDimensions(orderItem, product)
            resetFrame()
            resetCanvasThumbnail()
            setMainImage(photo.uri)
            disablePreview()
            enableCropping(product)
        }

    }

    /**
     * Builds a ConstraintLayout dimension ratio. For a product order item it uses the photo's own
     * size; for example, a 3000x2000 photo gives "W, 3000:2000", with width derived from height.
     */
    override fun setImageViewDimensions(orderItem: OrderItem, product: Product) {
        val ratioString: String = if (orderItem.isProductOrderItem) {
            "W, " + orderItem.photo.width + ":" + orderItem.photo.height.toString()
        } else {
            val imageSizeCalculator = ImageSizeCalculator()
            val photo = imageSizeCalculator.getPhotoFromOrderItem(orderItem, product)
            val lineItem: LineItem? = OrderHelper.gatherLineItem(orderItem, product)
            // An orientation stored on the line item wins. Otherwise a square photo follows the
            // product's shape with wraps, so a 1200x1800 product makes it vertical, and any other
            // photo is vertical unless it is landscape.
            val isVertical: Boolean = if (lineItem != null && lineItem.isVertical != null) {
                lineItem.isVertical
            } else {
                if (imageSizeCalculator.isSquarePhoto(photo)) {
                    product.pixelHeightWithWraps > product.pixelWidthWithWraps
                } else {
                    !imageSizeCalculator.isLandscapePhoto(photo)
                }
            }
            imageSizeCalculator.getProductRatioAsString(
                product,
                isVertical
            )
        }
        val constraintSet = ConstraintSet()
        // Cloning from the layout resource starts from the XML constraints each time, so only the
        // ratio changes between calls.
        constraintSet.clone(this, R.layout.activity_product_selection)
        // The photo and shadow views get the same ratio, so plain, canvas and framed previews take
        // the same shape.
        constraintSet.setDimensionRatio(R.id.image_view_photo, ratioString)
        constraintSet.setDimensionRatio(R.id.image_view_shadow, ratioString)
        // Starting the transition before applyTo animates the resize instead of jumping to the new
        // size.
        TransitionManager.beginDelayedTransition(constraintLayout)
        constraintSet.applyTo(constraintLayout)

    }

    override fun resetFrame() {
        photoFrameImageView.setImageDrawable(null)
    }

    override fun resetThumbnail() {
        photoImageView.setImageDrawable(null)
    }

    override fun resetCanvasThumbnail() {
        photoShadowImageView.setImageDrawable(null)
    }

    /**
     * The tap handler goes on the preview icon, not the photo, and opens the zoom screen at this
     * item's current index.
     */
    override fun enablePreview() {
        previewIconImageView.visibility = View.VISIBLE

        previewIconImageView.setOnClickListener {
            val zoomedCartActivityIntent = Intent(this, ZoomedCartActivity::class.java)
            zoomedCartActivityIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            zoomedCartActivityIntent.putExtra(ZoomedCartActivity.IMAGE_POSITION,
                mPrinticularOrder.orderItems.indexOf(orderItem))
            startActivity(zoomedCartActivityIntent)
        }
    }

    override fun disablePreview() {
        previewIconImageView.visibility = View.GONE
        // Clearing the photo's listener also removes any crop handler set earlier.
        photoImageView.setOnClickListener(null)
    }

    override fun enableCropping(product: Product) {
        // A remote setting or a designer-print item turns cropping off even when a branch asks for
        // it.
        if (FirebaseSettings.isCroppingOff(this) || orderItem.isDesignerPrint) {
            disableCropping()
        } else {
            cropIconImageView.visibility = View.VISIBLE
            photoImageView.setOnClickListener {
                // On tap, reuses the line item already holding this product or adds a new one,
                // then edits it by its index. Tapping can therefore add a line item to the order.
                OrderHelper.gatherLineItem(orderItem, product)?.also {
                    editPhoto(orderItem, orderItem.lineItems.indexOf(it))
                } ?: run {
                    val addedLineItem = OrderHelper.addNewLineItem(orderItem, product)
                    editPhoto(orderItem, orderItem.lineItems.indexOf(addedLineItem))
                }
            }
        }
    }

    override fun disableCropping() {
        cropIconImageView.visibility = View.GONE
        photoImageView.setOnClickListener(null)
    }

    /**
     * Asks before removing the item; on yes it removes the item and goes back, then checks whether
     * the cart is now empty.
     */
    override fun confirmPhotoRemove(orderItem: OrderItem) {
        MaterialDialog.Builder(this)
            .title(R.string.qty_zero_dialog_title)
            .content(R.string.qty_zero_dialog_msg)
            .positiveText(R.string.btn_yes)
            .negativeText(R.string.btn_no)
            .onPositive { _, _ ->
                val orderItemIndex = mPrinticularOrder.orderItems.indexOf(orderItem)
                // indexOf gives -1 when the item is no longer in the order; nothing is removed,
                // but checkCart still runs.
                if (orderItemIndex >= 0) {
                    mPrinticularOrder.orderItems.removeAt(orderItemIndex)
                    onBackPressed()
                }
                checkCart()
            }
            .build()
            .show()
    }

    /**
     * Returns false only for an empty order, after opening the add-photos screen and finishing
     * this one.
     */
    private fun checkCart(): Boolean {
        when {
            mPrinticularOrder.orderItems.size <= 0 -> {
                goToAddPhotosActivity()
                return false
            }
            else -> return true
        }
    }

    private fun goToAddPhotosActivity() {
        val addPhotosActivityIntent = Intent(this, AddPhotosActivity::class.java)
        startActivity(addPhotosActivityIntent)
        finish()
    }

    /**
     * Templates take precedence over frame cropping, and the plain crop screen is the fallback.
     */
    override fun editPhoto(orderItem: OrderItem, lineItemPosition: Int) {
        val product = orderItem.lineItems[lineItemPosition].product
        if (shouldGoToTemplateActivity(product)) {
            goToCardTemplateActivity(orderItem, lineItemPosition)
        } else if (shouldGoToCroppingFrameActivity(orderItem.lineItems[lineItemPosition].product)) {
            goToCroppingFrameActivity(orderItem, lineItemPosition)
        } else {
            goToCropActivity(orderItem, lineItemPosition)
        }
    }

    override fun viewPhoto(orderItem: OrderItem) {
        goToZoomActivity(orderItem)
    }

    /**
     * For items that are not designer prints, a newly added card product opens the template screen
     * for the first line item holding that product; indexOfFirst gives -1 if none matches.
     */
    override fun onProductAdded(orderItem: OrderItem, addedProduct: Product) {
        if (!orderItem.isDesignerPrint) {
            if (shouldGoToTemplateActivity(addedProduct)) {
                val addedProductPosition =
                    orderItem.lineItems.indexOfFirst { it.product == addedProduct }
                goToCardTemplateActivity(orderItem, addedProductPosition)
            }
        }
    }

    /**
     * For a designer print, originalPhoto becomes the related photo whose ratio matches the
     * product, or null if none does. If the photo is not a DesignerPrintsPhoto or has no related
     * photos, the method returns before storing the choice or redrawing.
     */
    override fun onSizeSelected(product: Product) {
        if (orderItem.isDesignerPrint) {
            val designerPrintsPhoto = orderItem.photo as? DesignerPrintsPhoto
            val productRatio = product.productRatio
            val relatedPhotos = designerPrintsPhoto?.relatedPhotos ?: return
            orderItem.originalPhoto =
                relatedPhotos.firstOrNull { productRatio == it.photoRatio }
        }
        selectedProductMap[orderItem] = product
        determineImageSettingProcess(orderItem, product)

    }

    private fun shouldGoToTemplateActivity(product: Product): Boolean {
        // Compares the category name ignoring case; a null category counts as not a card.
        val isCategoryNameCard: Boolean = product.categoryName?.equals(ChooseSizeActivity.CATEGORY_CARD, true) ?: false
        // Templates need a template URL set up for the print service as well as a card category.
        val isSetUpForTemplate: Boolean =
            mPrinticularOrder.printService.getTemplateUrl() != null

        return isCategoryNameCard && isSetUpForTemplate
    }

    /**
     * Only framed products go to the frame-cropping screen.
     */
    private fun shouldGoToCroppingFrameActivity(product: Product): Boolean {
        return product.isWithFrame
    }

    private fun goToCardTemplateActivity(orderItem: OrderItem, lineItemPosition: Int) {
        val orderItemPosition = mPrinticularOrder.orderItems.indexOf(orderItem)
        val templateActivityIntent = Intent(this, CardTemplateActivity::class.java)
        templateActivityIntent.putExtra(ChooseSizeActivity.ORDER_ITEM_POSITION,
            orderItemPosition)
        templateActivityIntent.putExtra(ChooseSizeActivity.LINE_ITEM_POSITION,
            lineItemPosition)

        // Uses the same request code as the frame-cropping screen, so results from both arrive
        // under one code.
        startActivityForResult(templateActivityIntent, ChooseSizeActivity.SET_TEMPLATE_REQUEST_CODE)
        mTracker.logEvent("Tracking",
            "go_to_template_screen",
            null,
            null)
    }

    private fun goToCroppingFrameActivity(orderItem: OrderItem, lineItemPosition: Int) {
        val orderItemPosition = mPrinticularOrder.orderItems.indexOf(orderItem)
        val croppingFrameActivityIntent = Intent(this, CroppingFrameActivity::class.java)
        croppingFrameActivityIntent.putExtra(ChooseSizeActivity.ORDER_ITEM_POSITION, orderItemPosition)
        croppingFrameActivityIntent.putExtra(ChooseSizeActivity.LINE_ITEM_POSITION, lineItemPosition)

        // Passes the order item and line item as positions, like the other edit screens.
        startActivityForResult(croppingFrameActivityIntent, ChooseSizeActivity.SET_TEMPLATE_REQUEST_CODE)
        mTracker.logEvent("Tracking",
            "go_to_template_screen",
            null,
            null)
    }

    private fun goToCropActivity(orderItem: OrderItem, lineItemPosition: Int) {
        val orderItemPosition = mPrinticularOrder.orderItems.indexOf(orderItem)
        val cropActivityIntent = Intent(this, CropActivity::class.java)
        cropActivityIntent.putExtra(ChooseSizeActivity.ORDER_ITEM_POSITION, orderItemPosition)
        cropActivityIntent.putExtra(ChooseSizeActivity.LINE_ITEM_POSITION, lineItemPosition)
        // Uses the crop request code, so its result can be told apart from the template and frame
        // screens.
        startActivityForResult(cropActivityIntent, ChooseSizeActivity.CROP_IMAGE_REQUEST_CODE)
        mTracker.logEvent("Tracking",
            "go_to_cropping_screen",
            null,
            null)
    }

    /**
     * Opens the zoom screen at the item's current index without keeping it in the back stack.
     */
    private fun goToZoomActivity(orderItem: OrderItem) {
        val zoomedCartActivityIntent = Intent(this, ZoomedCartActivity::class.java)
        zoomedCartActivityIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        zoomedCartActivityIntent.putExtra(ZoomedCartActivity.IMAGE_POSITION,
            mPrinticularOrder.orderItems.indexOf(orderItem))
        startActivity(zoomedCartActivityIntent)
    }

    /**
     * Fixed name under which this screen is reported to analytics.
     */
    override fun getAnalyticsName(): String {
        return "ProductSelectionActivity"
    }

    /**
     * Implemented only to meet the listener interface; the call has no effect here.
     */
    override fun onShowMoreSelected(orderItem: OrderItem, viewPairs: Map<String, View>) {
        //no need
    }
}
