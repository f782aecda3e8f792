/*
 * Shows the photos in the current order, each with the product chosen for it, and lets the user
 * change products, edit or view photos, remove items and continue to checkout. All steps read and
 * change the same mPrinticularOrder, mostly its orderItems list, whose indexes are what the
 * adapters, intents and result handlers pass around. onCreate settles the print service and
 * product list, drops order items without line items, and installs one of two list adapters
 * depending on a remote setting. onStart refreshes the list, prunes invalid photos and starts the
 * background upload. The continue button checks the quantity limit, a discount dialog, the network
 * and the payment configs, in that order, before opening the place-order screen.
 */
package com.zenvatia.printicularandroid.screen.choosesize

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingWorkPolicy
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.ProductCategory
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ActivityChooseSizeBinding
import com.zenvatia.printicularandroid.model.ContentRepository
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.conditiondata.Content
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter.OrderItemListPresenter
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view.CreativeControllerOrderItemRecyclerViewAdapter
import com.zenvatia.printicularandroid.screen.choosesize.newproductpicker.NewPhotoRvAdapter
import com.zenvatia.printicularandroid.screen.choosesize.newproductpicker.ProductCategorySelectionListener
import com.zenvatia.printicularandroid.screen.choosesize.newproductpicker.SizeSelectionListener
import com.zenvatia.printicularandroid.screen.cropping.CropActivity
import com.zenvatia.printicularandroid.screen.croppingframe.CroppingFrameActivity
import com.zenvatia.printicularandroid.screen.placeordernew.view.PlaceOrderNewActivity
import com.zenvatia.printicularandroid.screen.productcategoryselection.view.BottomSheetProductCategorySelection
import com.zenvatia.printicularandroid.screen.productdesignselection.view.BottomSheetDesignSelection
import com.zenvatia.printicularandroid.screen.productselection.view.ProductSelectionActivity
import com.zenvatia.printicularandroid.screen.templates.cards.view.CardTemplateActivity
import com.zenvatia.printicularandroid.screen.zoomedcart.ZoomedCartActivity
import com.zenvatia.printicularandroid.service.imagepreloader.PreloadType
import com.zenvatia.printicularandroid.service.workmanger.UploadWorker
import com.zenvatia.printicularandroid.ui.ButtonInflater
import com.zenvatia.printicularandroid.ui.PromoDialogViewHolder
import com.zenvatia.printicularandroid.ui.paymentmethod.BottomSheetPaymentMethod
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.FirebaseSettings
import com.zenvatia.printicularandroid.util.LimitUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.ProductUtils
import com.zenvatia.printicularandroid.util.VibrationService

/**
 * The overrides below take photo actions (remove, edit, view, show more) from the list adapters;
 * onSizeSelected and the activity-level onProductAdded do nothing here.
 */
class ChooseSizeActivity : DynamicLinkActivity(), PhotoListener, SizeSelectionListener {

    companion object {
        /**
         * Extra keys carrying the order item index and line item index to the crop, template and
         * frame screens, and read back from their results in cropFrameRequest.
         */
        const val LINE_ITEM_POSITION = "com.galvaren.printyum.lineItemPosition"
        const val ORDER_ITEM_POSITION = "com.galvaren.printyum.orderItemPosition"

        /**
         * Result code the template or frame screen returns to ask for the crop screen instead;
         * cropFrameRequest then opens CropActivity for the positions in the result.
         */
        const val REDIRECTION_RESULT_CODE = 33
        /**
         * Matched case-insensitively against a line item's product category name in
         * shouldGoToTemplateActivity.
         */
        const val CATEGORY_CARD = "card"
        const val CROP_IMAGE_REQUEST_CODE = 25
        const val SET_TEMPLATE_REQUEST_CODE = 32
    }

    private lateinit var listPresenter: CreativeControllerContract.OrderItemListPresenter

    private lateinit var toolbar: Toolbar
    private lateinit var rvPhotos: RecyclerView
    private lateinit var tvPickupText: TextView
    private lateinit var rlContinueBtn: ConstraintLayout
    private lateinit var ivPickUpLogo: ImageView
    private lateinit var ivPickUpChevron: ImageView
    private lateinit var tvStoreName: TextView

    private lateinit var binding: ActivityChooseSizeBinding

    /**
     * The product bottom sheet currently open, or null when none is. It is set when a category is
     * picked, reset to null after a product is added or the sheet is cancelled, and onResume
     * re-wires it to callback.
     */
    private var sheet: BottomSheetDialogFragment? = null

    /**
     * Single callback handed to both kinds of product bottom sheet, so whichever one is open
     * reports back here.
     */
    private val callback: CreativeControllerFragmentCallbacks =
        object : CreativeControllerFragmentCallbacks {
            override fun onProductAdded(orderItem: OrderItem, product: Product) {
                // Called when a product is picked in one of the product bottom sheets
                if (rvPhotos.adapter is NewPhotoRvAdapter) {
                    (rvPhotos.adapter as? NewPhotoRvAdapter)?.setSelectedProductForOrderItem(
                        orderItem,
                        product
                    )
                    // The row to refresh and scroll to is the order item's index in the order,
                    // which is also its adapter position.
                    rvPhotos.adapter?.notifyItemChanged(mPrinticularOrder.orderItems.indexOf(orderItem))
                    rvPhotos.layoutManager?.scrollToPosition(mPrinticularOrder.orderItems.indexOf(orderItem))
                } else {
                    // The creative controller adapter is only told that the row changed; the
                    // product was already applied by the sheet before calling back.
                    rvPhotos.adapter?.apply {
                        this.notifyItemChanged(mPrinticularOrder.orderItems.indexOf(orderItem))
                    }
                }

                // Dismissing and clearing the field keeps onResume from re-attaching the callback
                // to a sheet that is gone.
                sheet?.run {
                    dismiss()
                }
                sheet = null
            }

            override fun onCancel() {
                // Dismiss is skipped while the activity is finishing; the field is cleared either
                // way.
                if (!isFinishing) {
                    sheet?.run {
                        dismiss()
                    }
                }
                sheet = null
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setup stops here, before the layout is inflated, when the app isn't ready.
        if (!mIsAppReady) {
            return
        }

        binding = ActivityChooseSizeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindViews()
        // The print service is settled before products are fetched, since getProducts is given the
        // same order.
        PrintServiceUtils.choosePrintServiceIfNeeded(this, mPrinticularOrder)
        val products: MutableList<Product> = PrintServiceUtils.getProducts(this, mPrinticularOrder)

        // Products are assigned to order items using the full list, before the exclusion filter
        // below removes anything from it.
        ProductUtils.addProductToOrderItemIfNeeded(
            mPrinticularOrder,
            products,
            FirebaseSettings.enableDesignerPrintProductSetting(this)
        )

        // Empty order items should not be in the order
        val removalList = mutableListOf<OrderItem>().apply {
            // Empty items are first collected and only then removed, so the list isn't changed
            // while forEach is walking it.
            mPrinticularOrder.orderItems.forEach {
                val lineItems = it.lineItems
                if (lineItems.isNullOrEmpty()) {
                    add(it)
                }
            }
        }
        // remove items with the empty line item
        if (removalList.isNotEmpty()) {
            mPrinticularOrder.orderItems.removeAll(removalList)
        }

        // Concatenation of two filter results; a product matching both appears twice, which
        // removeAll handles without harm.
        val excludedProducts =
            ProductUtils.filterProductsByCategoryId(products, 23) +
            ProductUtils.filterProductsByTag(products, "ingram")

        // Excluded products are removed only after assignment above, so they no longer appear in
        // the pickers, but items that already got one keep it.
        products.removeAll(excludedProducts)

        // The new choose size screen is used when the setting is 2
        if (FirebaseSettings.enableNewChooseSizeScreen(this) == 2L) {
            // Card templates are preloaded: the first lambda supplies the order's available print
            // services, the second stores the loaded templates on the order.
            imagePreloader.preloadImages(
                this,
                PreloadType.CARD_TEMPLATES,
                {
                    mPrinticularOrder.getAvailablePrintServices(this@ChooseSizeActivity)
                },
                {
                    mPrinticularOrder.setCardProductTemplates(it.productTemplateList)
                }
            )

            setUpNewListAdapter(products)
        } else {
            // Older list adapter; when the user picks a category it opens a bottom sheet for that
            // order item.
            rvPhotos.adapter = NewPhotoRvAdapter(
                mPrinticularOrder,
                this,
                products,
                this,
                mTracker,
                object : ProductCategorySelectionListener {
                    override fun onProductCategorySelected(
                        category: ProductCategory,
                        orderItemPosition: Int
                    ) {
                        // toInt throws NumberFormatException on a non-numeric id, before any sheet
                        // is created.
                        val categoryId = category.id.toInt()
                        // Only id "3" gets the design sheet here, while
                        // showCreativeProductsBottomSheet sends a longer list of ids to it.
                        sheet = if (category.id == "3") {
                            BottomSheetDesignSelection.newInstance(
                                orderItemPosition,
                                categoryId,
                                callback
                            )
                        } else {
                            BottomSheetProductCategorySelection.newInstance(
                                orderItemPosition,
                                categoryId,
                                callback
                            )
                        }
                        sheet?.show(
                            supportFragmentManager,
                            "BottomSheetProductCategory"
                        )
                    }
                }
            )
        }
        // Runs after the adapter is set, so the continue button is wired only once the list
        // exists.
        setButtonState()
    }

    override fun onResume() {
        // Gives whichever sheet type is held this instance's callback again, so picks and cancels
        // made after resuming reach this activity.
        super.onResume()
        (sheet as? BottomSheetDesignSelection)?.setCallbacks(callback)
        (sheet as? BottomSheetProductCategorySelection)?.setCallbacks(callback)
    }

    /**
     * Caches views from the binding; it must run right after inflation, because every other method
     * uses these lateinit fields.
     */
    private fun bindViews() {
        toolbar = binding.layoutToolbar.toolbar
        rvPhotos = binding.rvPhotos
        rlContinueBtn = binding.rlContinueBtn.relativeLayout
        tvPickupText = binding.rlContinueBtn.tvPickUpText
        ivPickUpLogo = binding.rlContinueBtn.ivPickUpLogo
        ivPickUpChevron = binding.rlContinueBtn.ivPickUpChevron
        tvStoreName = binding.rlContinueBtn.tvStoreNameInBtn

        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The one continue button is passed to ButtonInflater as the pickup button when the print
     * service fulfils by pickup and as the other button otherwise, with the unused slot set to
     * null.
     */
    private fun setButtonState() {
        val pickupButton: View?
        val otherButton: View?
        if (mPrinticularOrder.printService.fulfillmentType == FulfillmentType.PICKUP) {
            pickupButton = rlContinueBtn
            otherButton = null
        } else {
            pickupButton = null
            otherButton = rlContinueBtn
        }
        ButtonInflater.setOrderButtons(
            this, mTracker, mPrinticularOrder,
            pickupButton, otherButton, tvPickupText,
            ivPickUpLogo, ivPickUpChevron, tvStoreName, analyticsName
        )

        // The button is disabled on click and re-enabled on every exit path, including after
        // goToPlaceOrderActivity, which only starts the next screen.
        rlContinueBtn.setOnClickListener { v ->
            // Prevent the user from clicking 2 times
            v.isEnabled = false

            VibrationService.vibrateIfRequired(
                this@ChooseSizeActivity,
                "1"
            )

            logPrintButtonClicked()
            // make sure that the cart is not over limit
            if (LimitUtils.doesExceedQuantityLimitAndDisplayError(this, mPrinticularOrder)) {
                // do nothing if we exceed the order limit
                v.isEnabled = true
                return@setOnClickListener
            }
            // When the discount dialog is shown, moving on is left to the dialog's continue
            // action, so the click stops here.
            if (showDiscountDialogConditionMet()) {
                v.isEnabled = true
                return@setOnClickListener
            }
            // go to place order activity now
            goToPlaceOrderActivity()
            v.isEnabled = true
        }
    }

    /**
     * Fetches the promo content for the "DiscountWarning" trigger and shows it only when the
     * content exists and the order does not meet all its conditions; returns true when the dialog
     * was shown. For example, if no content is returned, it returns false and the caller goes
     * straight on to checkout.
     */
    private fun showDiscountDialogConditionMet(): Boolean {
        val repo = ContentRepository()
        val promoTrigger = "DiscountWarning"
        val dialog: Content? = repo.getPromoDialog(promoTrigger, mPrinticularOrder, this)
        if (dialog != null && !dialog.doesMeetAllConditions(mPrinticularOrder)) {
            val holder = PromoDialogViewHolder()
            // The first lambda only closes the dialog; the second continues to checkout and then
            // closes it.
            holder.initDiscountWarningDialog(
                this,
                dialog,
                mPrinticularOrder, {
                    this@ChooseSizeActivity.dialog?.dismiss()
                }
            ) {
                goToPlaceOrderActivity()
                this@ChooseSizeActivity.dialog?.dismiss()
            }
            // The lambdas above read the dialog field only when clicked, by which time it holds
            // the dialog built here.
            this.dialog = MaterialDialog.Builder(this)
                .customView(holder.view, false)
                .backgroundColorRes(R.color.colorTransparent)
                .cancelable(true)
                .build()
            this.dialog!!.show()
            return true
        }
        return false
    }

    /**
     * The whole list is refreshed on every start, because other screens such as crop and product
     * selection may have changed the order while this one was stopped.
     */
    override fun onStart() {
        super.onStart()
        rvPhotos.adapter?.apply {
            notifyDataSetChanged()
        }
        val hasInvalidPhotos: Boolean = removeInvalidPhotos()
        if (hasInvalidPhotos) {
            // When removal left the order empty, the error dialog's button sends the user back to
            // add photos, and the return skips the upload.
            if (mPrinticularOrder.orderItems.size <= 0) {
                mTracker.logError(
                    "rm_invalid_photo_all",
                    "$analyticsName: all photos in cart are invalid and get removed"
                )
                ErrorUtils.displayGeneralErrorDialog(
                    this,
                    getString(R.string.error_all_photo_invalid)
                ) { _: MaterialDialog, _: DialogAction -> goToAddPhotosActivity() }
                return
            } else {
                // There are still items in the order besides the invalid, so just track the error
                mTracker.logError(
                    "rm_invalid_photo",
                    "$analyticsName: invalid photos get removed"
                )
            }
        }
        // Reached when no invalid photos were found or some items remain. REPLACE is the
        // WorkManager policy that swaps an existing unique work request for the new one.
        startBackgroundUpload()
    }

    /**
     * Asks before removing a whole order item. On yes it is removed by index;
     * notifyItemRangeChanged then rebinds every row after it so their positions stay right.
     * Example: with 5 items and index 1 removed, 4 remain and the range is from 1 with count 3.
     */
    override fun confirmPhotoRemove(orderItem: OrderItem) {
        MaterialDialog.Builder(this)
            .title(R.string.qty_zero_dialog_title)
            .content(R.string.qty_zero_dialog_msg)
            .positiveText(R.string.btn_yes)
            .negativeText(R.string.btn_no)
            .onPositive { _: MaterialDialog, _: DialogAction ->
                val index = mPrinticularOrder.orderItems.indexOf(orderItem)
                if (index >= 0) {
                    mPrinticularOrder.orderItems.removeAt(index)
                    rvPhotos.adapter?.apply {
                        notifyItemRemoved(index)
                        notifyItemRangeChanged(
                            index,
                            mPrinticularOrder.orderItems.size - index
                        )
                    }
                }
                // Runs on every yes, also when the item was no longer found, and leaves for add
                // photos if the order is now empty.
                checkCart()
            }
            .build()
            .show()
    }

    /**
     * Chooses the editor in a fixed order: a card with a designer template goes to the template
     * screen, then a product with a frame goes to the frame screen, and anything else to crop.
     */
    override fun editPhoto(orderItem: OrderItem, lineItemPosition: Int) {
        val lineItem = orderItem.lineItems[lineItemPosition]
        if (shouldGoToTemplateActivity(lineItem)) {
            goToCardTemplateActivity(orderItem, lineItemPosition)
        } else if (shouldGoToCroppingFrameActivity(lineItem.product)) {
            goToCroppingFrameActivity(orderItem, lineItemPosition)
        } else {
            goToCropActivity(orderItem, lineItemPosition)
        }
    }

    override fun viewPhoto(orderItem: OrderItem) {
        // -1 takes the place of the product id that onPreviewSelected passes for a line item.
        goToZoomActivity(orderItem, -1)
    }

    override fun onShowMoreSelected(orderItem: OrderItem, viewPairs: Map<String, View>) {
        val orderItemsPosition = mPrinticularOrder.orderItems.indexOf(orderItem)
        // The index is -1 when the order item is no longer in the order.
        startActivity(Intent(this, ProductSelectionActivity::class.java).putExtra(ProductSelectionActivity.ORDER_ITEM_POSITION, orderItemsPosition))
    }

    override fun onProductAdded(orderItem: OrderItem, addedProduct: Product) {}

    override fun onStop() {
        super.onStop()

        // dismissAllDisposables returns a count, which is used below only to decide whether to log
        // the cancellation event.
        val cancelledTasks =  FaceDetector.dismissAllDisposables()
        // Only NewPhotoRvAdapter tracks shown low-res warnings; with the creative controller
        // adapter the count is 0 and nothing is logged.
        val numOfUniqueWarningCount = (rvPhotos.adapter as? NewPhotoRvAdapter)?.numberOfLowResWarningsShown ?: 0
        if (numOfUniqueWarningCount > 0) {
            mTracker.logEvent(
                "WARNING",
                "low_res_warning",
                "unique low res warnings displayed: ",
                1
            )
        }
        if (cancelledTasks > 0) {
            mTracker.logEvent(
                "FACE_DETECTION",
                "tasks_cancelled",
                "has auto cropped a photo",
                1
            )
        }
    }

    /**
     * Check if there are items in the order, and go back to the add photo screen if not.
     *
     * @return True if there are items in the cart.
     */
    private fun checkCart(): Boolean {
        // Used after removals; a cart with no items sends the user back and finishes this screen.
        if (mPrinticularOrder.orderItems.size <= 0) {
            goToAddPhotosActivity()
            return false
        }
        return true
    }

    /**
     * Goes back to the add photo screen and closes this one.
     */
    private fun goToAddPhotosActivity() {
        startActivity(Intent(this, AddPhotosActivity::class.java))
        finish()
    }

    /**
     * Without a network the dialog is shown, the error is logged and payment isn't checked.
     */
    private fun goToPlaceOrderActivity() {
        if (!ErrorUtils.checkNetworkAndDisplayErrorDialogIfNeeded(this)) {
            mTracker.logError("network_not_available", analyticsName)
            return
        }
        checkPaymentMethodAvailability()
    }

    /**
     * Picks the payment step by how many configs the order allows. Example: 0 shows an error and
     * stays here, 1 is set on the order at once and opens the next screen, and 2 or more open a
     * sheet to choose from.
     */
    private fun checkPaymentMethodAvailability() {
        val configs = ClientPrintServiceUtils.getPaymentConfigs(mPrinticularOrder)
        when (configs.size) {
            0 -> {
                // We show an error if there is no payment method enabled
                mTracker.logError(
                    "no_payment_method_enabled",
                    "No payment method is enabled"
                )
                ErrorUtils.displayGeneralErrorDialog(
                    this@ChooseSizeActivity, getString(R.string.error_no_payment_method_enabled)
                )
            }
            1 -> {
                // If we have only on payment option, we select it for the order
                mPrinticularOrder.paymentConfig = configs[0]
                selectTheActivity()
            }
            else -> {
                // if we have multiple options, show the bottom sheet for the user to pick one
                showPaymentMethodBottomSheet()
            }
        }
    }

    private fun showPaymentMethodBottomSheet() {
        // Declared lateinit so the selection lambda can dismiss the sheet it belongs to; the
        // variable is assigned before show, so it is set by the time a choice arrives.
        lateinit var paymentSheet: BottomSheetPaymentMethod
        paymentSheet = BottomSheetPaymentMethod.newInstance(mPrinticularOrder) { paymentConfig ->
            mPrinticularOrder.paymentConfig = paymentConfig
            paymentSheet.dismiss()
            selectTheActivity()
        }
        paymentSheet.show(supportFragmentManager, "BottomSheetPaymentMethod")
    }

    /**
     * Public because the payment sheet lambda and the single-config path both end here. It opens
     * the place-order screen without finishing this one, so Back returns to this list.
     */
    fun selectTheActivity() {
        mTracker.logEvent(
            "ORDER",
            "go_to_place_order_screen",
            "go to PlaceOrderScreen from ChooseSizeScreen",
            null
        )
        startActivity(Intent(this, PlaceOrderNewActivity::class.java))

        logCartStatus()
    }

    /**
     * Logs one of three cart events: mixed when both special and standard products are present,
     * special-only when there are no standard ones, and standard-only whenever no special product
     * is present.
     */
    private fun logCartStatus() {
        if (mPrinticularOrder.doesIncludeSpecialProducts()) {
            if (mPrinticularOrder.doesIncludeStandardProducts()) {
                mTracker.logEvent(
                    "ORDER",
                    "cart_has_mixed_products",
                    "The user has mixed products in the cart",
                    null
                )
            } else {
                mTracker.logEvent(
                    "ORDER",
                    "cart_has_special_products",
                    "The user has only special products in the cart",
                    null
                )
            }
        } else {
            mTracker.logEvent(
                "ORDER",
                "cart_has_standard_products",
                "The user has only standard products in the cart",
                null
            )
        }
    }

    /**
     * Launched through cropRequest, so a successful crop refreshes the list when the user returns.
     */
    private fun goToCropActivity(orderItem: OrderItem, lineItemPosition: Int) {
        val position = mPrinticularOrder.orderItems.indexOf(orderItem)
        val intent = Intent(this, CropActivity::class.java)
        intent.putExtra(ORDER_ITEM_POSITION, position)
        intent.putExtra(LINE_ITEM_POSITION, lineItemPosition)
        mTracker.logEvent("Tracking", "go_to_cropping_screen", null, null)
        cropRequest.launch(intent)
    }

    private fun goToZoomActivity(orderItem: OrderItem, productId: Int) {
        val zoomIntent = Intent(this, ZoomedCartActivity::class.java)
        // NO_HISTORY keeps the zoom screen out of the back stack once the user leaves it.
        zoomIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        zoomIntent.putExtra(
            ZoomedCartActivity.IMAGE_POSITION,
            mPrinticularOrder.orderItems.indexOf(orderItem)
        )
        zoomIntent.putExtra(ZoomedCartActivity.PRODUCT_ID, productId)
        startActivity(zoomIntent)
    }

    /**
     * Uses cropFrameRequest like the frame screen, so the template screen can also hand the user
     * on to cropping.
     */
    private fun goToCardTemplateActivity(orderItem: OrderItem, lineItemPosition: Int) {
        val position = mPrinticularOrder.orderItems.indexOf(orderItem)
        val intent = Intent(this, CardTemplateActivity::class.java)
        intent.putExtra(ORDER_ITEM_POSITION, position)
        intent.putExtra(LINE_ITEM_POSITION, lineItemPosition)
        mTracker.logEvent("Tracking", "go_to_template_screen", null, null)
        cropFrameRequest.launch(intent)
    }

    private fun goToCroppingFrameActivity(orderItem: OrderItem, lineItemPosition: Int) {
        val position = mPrinticularOrder.orderItems.indexOf(orderItem)
        val intent = Intent(this, CroppingFrameActivity::class.java)
        intent.putExtra(ORDER_ITEM_POSITION, position)
        intent.putExtra(LINE_ITEM_POSITION, lineItemPosition)
        mTracker.logEvent("Tracking", "go_to_template_screen", null, null)
        cropFrameRequest.launch(intent)
    }

    /**
     * Handles results from the template and frame screens. Only REDIRECTION_RESULT_CODE with data
     * counts, and both positions default to -1 and must be 0 or more. Example: order item 2 and
     * line item 0 open CropActivity for that line item.
     */
    private val cropFrameRequest: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == REDIRECTION_RESULT_CODE && result.data != null) {
                val orderItemPosition =
                    result.data?.getIntExtra(ORDER_ITEM_POSITION, -1) ?: -1
                val lineItemPosition =
                    result.data?.getIntExtra(LINE_ITEM_POSITION, -1) ?: -1

                if (orderItemPosition >= 0 && lineItemPosition >= 0) {
                    goToCropActivity(
                        mPrinticularOrder.orderItems[orderItemPosition],
                        lineItemPosition
                    )
                }
            }
        }

    /**
     * Any RESULT_OK from cropping redraws the whole list; a cancelled crop leaves it as it is.
     */
    private val cropRequest: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == RESULT_OK) {
                rvPhotos.adapter?.apply {
                    notifyDataSetChanged()
                }
            }
        }

    /**
     * True only when the category name is "card" in any case and the line item has a designer
     * template id. Example: "Card" with a template id gives true, and a card without one falls
     * through to the frame or crop check.
     */
    private fun shouldGoToTemplateActivity(lineItem: LineItem): Boolean {
        return (lineItem.product.categoryName?.equals(CATEGORY_CARD, ignoreCase = true) == true)
            .and(lineItem.designerPrintTemplateId != null)
    }

    private fun shouldGoToCroppingFrameActivity(product: Product): Boolean {
        return product.isWithFrame
    }

    private fun startBackgroundUpload() {
        UploadWorker.startBackgroundUpload(applicationContext, ExistingWorkPolicy.REPLACE)
    }

    /**
     * The presenter is given the order's orderItems list and the filtered products, plus the
     * feature flags read just above. Its listeners send category picks, removals, previews and
     * crops back to this activity's methods.
     */
    private fun setUpNewListAdapter(products: List<Product>) {
        val orderItems = mPrinticularOrder.orderItems

        // get feature flag values for low-res warning, auto cropping and designer print product
        val showLowResWarning = FirebaseSettings.isLowResWarningEnabled(this)
        val autoCropEnabled = FirebaseSettings.isAutoCropEnabled(this)
        val enableDesignerPrintProductSetting =
            FirebaseSettings.enableDesignerPrintProductSetting(this)

        val listPresenter = OrderItemListPresenter(
            orderItems = orderItems,
            products = products,
            resolutionCheckEnabled = showLowResWarning,
            autoCropEnabled = autoCropEnabled,
            enableArtPrints = enableDesignerPrintProductSetting,
            onProductCategorySelectedListener = { category, orderItemPosition ->
                showCreativeProductsBottomSheet(category, orderItemPosition)
            },
            scrollListener = { _, _ -> },
            onLineItemRemovalListener = { orderItem, lineItem ->
                handleLineItemRemoval(orderItem, lineItem)
            },
            onPreviewSelected = { orderItem, lineItem ->
                val productId = lineItem.product.id.toInt()
                goToZoomActivity(orderItem, productId)
            },
            onCropSelected = { orderItem, lineItem ->
                val position = orderItem.lineItems.indexOf(lineItem)
                editPhoto(orderItem, position)
            }
        )

        // Replacing the adapter makes later rvPhotos.adapter calls in this class reach the
        // creative controller adapter instead of NewPhotoRvAdapter.
        rvPhotos.adapter = CreativeControllerOrderItemRecyclerViewAdapter(listPresenter)
    }

    /**
     * Opens the design sheet for the listed category ids and the category sheet for all others.
     * Either one is stored in sheet so callback can dismiss it and onResume can re-attach the
     * callback.
     */
    private fun showCreativeProductsBottomSheet(
        category: ProductCategory,
        orderItemsPosition: Int,
    ) {
        val categoryId = category.id.toInt()
        sheet =
            if (category.id == "3" ||
                category.id == "22" ||
                category.id == "47" ||
                category.id == "26" ||
                category.id == "42" ||
                category.id == "45" ||
                category.id == "43" ||
                category.id == "44"
            ) {
                BottomSheetDesignSelection.newInstance(orderItemsPosition, categoryId, callback)
            } else {
                BottomSheetProductCategorySelection.newInstance(
                    orderItemsPosition,
                    categoryId,
                    callback
                )
            }
        // Both sheet kinds are shown under the same fragment tag.
        sheet?.show(
            supportFragmentManager,
            "BottomSheetProductCategory"
        )
    }

    override fun onSizeSelected(product: Product) {}

    private fun scrollToItem(orderItem: OrderItem, scroll: Int) {
        var totalHeight = 0
        val position = mPrinticularOrder.orderItems.indexOf(orderItem)
        if (position >= 0) {
            var childIndex = 0
            do {
                if (childIndex != position) {
                    val child = rvPhotos.layoutManager?.getChildAt(childIndex)
                    totalHeight += child?.measuredHeight ?: 0
                }
            } while (childIndex++ < position)
        }
        val scrollTarget: Int = rvPhotos.computeVerticalScrollOffset()
    }

    private fun scrollToItemCreativeProduct(orderItem: OrderItem, product: Product) {
        rvPhotos.post(Runnable {
            // Gets the position of the new selected product
            val position = orderItem.lineItems.indexOfFirst { it.product == product }
            val orderItemPosition = mPrinticularOrder.orderItems.indexOf(orderItem)

            // Gets the order item view
            val orderItemView = rvPhotos.layoutManager?.getChildAt(orderItemPosition)
            if (orderItemView == null) {
                return@Runnable
            }

            // Gets the child recycler view
            val childRv = orderItemView.findViewById<RecyclerView>(R.id.recyclerViewLineItems)

            // Gets the child position
            val lineItemView = childRv.layoutManager?.getChildAt(position)
        })
    }

    /**
     * Asks for confirmation and removes the line item from the order item. The order item is
     * removed from the order as well once it has no line items left.
     *
     * @param orderItem The order item that has the line item to delete from
     * @param lineItem  The line item inside of that order item that is going to be deleted
     */
    private fun handleLineItemRemoval(orderItem: OrderItem, lineItem:  LineItem) {
        // The dialog removes nothing until the user confirms; on no, the order is left unchanged.
        MaterialDialog.Builder(this)
            .title(R.string.qty_zero_dialog_title)
            .content(R.string.qty_zero_dialog_msg)
            .positiveText(R.string.btn_yes)
            .negativeText(R.string.btn_no)
            .onPositive { _: MaterialDialog, _: DialogAction ->
                // Removes the line item from the order item
                orderItem.lineItems.remove(lineItem)
                // The index is looked up after the line item is removed. Example: an order item
                // with 2 line items keeps 1, so only its row at this index is redrawn.
                val index = mPrinticularOrder.orderItems.indexOf(orderItem)
                // The order item is only dropped once its last line item is removed, and only then
                // is the cart checked for emptiness; otherwise its row is redrawn.
                if (orderItem.lineItems.size == 0) {
                    mPrinticularOrder.orderItems.removeAt(index)
                    rvPhotos.adapter?.apply {
                        notifyItemRemoved(index)
                        notifyItemRangeChanged(
                            index,
                            mPrinticularOrder.orderItems.size - index
                        )
                    }
                    checkCart()
                } else {
                    rvPhotos.adapter?.notifyItemChanged(index)
                }
            }
            .build()
            .show()
    }

    /**
     * Used as the screen name in error logs and in the order button setup.
     */
    override fun getAnalyticsName(): String {
        return "ChooseSizeScreen"
    }
}
