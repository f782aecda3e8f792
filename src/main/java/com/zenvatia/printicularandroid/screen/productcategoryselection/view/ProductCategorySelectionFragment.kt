/*
 * Shows one product category for an order item, letting the user pick a product, set a quantity,
 * and position their photo inside the product's frame or canvas wrap before adding it to the cart.
 * onCreateView builds the presenters from the global order and the fragment arguments, binds the
 * views, then subscribes so the presenter can drive the screen through the contract methods such
 * as setViewSize, setImageFrame, setImage and the show/hide calls. The subscription is dropped in
 * onPause and renewed in onResume. saveThumbnail passes the photo's current transform to the
 * presenter, then renders the photo view to a JPEG that the presenter turns into a preview.
 */
package com.zenvatia.printicularandroid.screen.productcategoryselection.view

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.zenvatia.photokit.models.Photo
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.ProductCategory
import com.galvaren.printicularsdk.model.jsonapi.ProductImage
import com.galvaren.printicularsdk.model.jsonapi.ProductImageFrame
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.FragmentProductCategoryBinding
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.CreativeControllerFragmentCallbacks
import com.zenvatia.printicularandroid.screen.cropping.CanvasOverlayView
import com.zenvatia.printicularandroid.screen.cropping.ImageViewManipulationListener
import com.zenvatia.printicularandroid.screen.productcategoryselection.OnProductSelectedListener
import com.zenvatia.printicularandroid.screen.productcategoryselection.ProductCategorySelectionContract
import com.zenvatia.printicularandroid.screen.productcategoryselection.presenter.ListPresenter
import com.zenvatia.printicularandroid.screen.productcategoryselection.presenter.Presenter
import com.zenvatia.printicularandroid.screen.templates.toBitmap
import com.zenvatia.printicularandroid.util.BitmapUtil
import com.zenvatia.printicularandroid.util.FileUtil
import com.zenvatia.printicularandroid.util.FirebaseSettings
import com.zenvatia.printicularandroid.util.GeneralUtils

class ProductCategorySelectionFragment : Fragment(), ProductCategorySelectionContract.View {

    private lateinit var presenter: ProductCategorySelectionContract.Presenter
    private lateinit var listPresenter: ProductCategorySelectionContract.ListPresenter
    /**
     * Set through setCallbacks; while it is null, finishView does nothing.
     */
    private var callback: CreativeControllerFragmentCallbacks? = null

    private lateinit var binding: FragmentProductCategoryBinding

    //adding dash board views

    private lateinit var layout: ConstraintLayout
    private lateinit var titleTextView: TextView
    private lateinit var frameImageView: ImageView
    /**
     * Holds the user's photo and receives the drag and rotate gestures; its image matrix is the
     * placement that saveThumbnail reads.
     */
    internal lateinit var photoImageView: ImageView
    private lateinit var overlayCanvas: CanvasOverlayView
    private lateinit var minusButton: ImageButton
    private lateinit var addButton: ImageButton
    private lateinit var quantityTextView: TextView
    private lateinit var resetButton: TextView
    private lateinit var rotateButton: TextView
    /**
     * Updates photoImageView's matrix from touch input; resetImage and rotateImage also act
     * through it.
     */
    private lateinit var imageViewManipulationListener: ImageViewManipulationListener
    internal lateinit var saveButton: Button
    private lateinit var productRecyclerView: RecyclerView
    private lateinit var recyclerTitleTextView: TextView

    /**
     * The presenters are built before the views are bound, and both happen before subscribe, so
     * the presenter's first calls back into the view find the fields ready.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentProductCategoryBinding.inflate(layoutInflater, container, false)
        initPresenter()
        initView()
        presenter.subscribe(this)
        return binding.root
    }

    /**
     * On first display this runs after onCreateView, so subscribe is called twice; it also
     * repaints the view from the presenter's current state.
     */
    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
        presenter.updateView()
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    override fun setCallbacks(callbacksCreativeController: CreativeControllerFragmentCallbacks) {
        this.callback = callbacksCreativeController
    }

    fun initView(){
        // dash board views
        layout = binding.constraintLayout
        titleTextView = binding.textViewTitle
        frameImageView = binding.ivFrame
        photoImageView = binding.ivPhoto
        overlayCanvas = binding.canvasOverlay
        minusButton = binding.ibMinus
        addButton = binding.ibPlus
        quantityTextView = binding.tvQuantity
        resetButton = binding.btnReset
        rotateButton = binding.btnRotate
        recyclerTitleTextView = binding.textViewProductSelectionTitle
        productRecyclerView = binding.recyclerViewProductSelection
        saveButton         = binding.buttonPositive


        minusButton.setOnClickListener { presenter.decrementQuantity() }
        addButton.setOnClickListener { presenter.incrementQuantity() }
        resetButton.setOnClickListener { resetImage() }
        rotateButton.setOnClickListener { rotateImage() }
        // The touch listener is attached to the photo view, and loading an identity Matrix starts
        // the photo untransformed.
        imageViewManipulationListener = ImageViewManipulationListener(false, null, null, null)
        saveButton.setOnClickListener {
                presenter.addToCart()
        }
        photoImageView.setOnTouchListener(imageViewManipulationListener)
        imageViewManipulationListener.load(photoImageView, Matrix())

    }

    /**
     * Reads the order held by the application and the two fragment arguments, returning early
     * without creating presenters if any of them is missing or if no product in the order's print
     * service belongs to the requested category.
     */
    fun initPresenter() {
        val printicularOrder = PrinticularApplication.getPrinticularOrder() ?: return
        val position = arguments?.getInt(ORDER_ITEM_POSITION) ?: return
        val productCategoryId = arguments?.getInt(PRODUCT_CATEGORY_ID) ?: return
        // The position indexes orderItems directly, so a position outside the list throws.
        val orderItem = printicularOrder.orderItems[position]
        // The last product whose category matches the requested id wins
        val productCategory = printicularOrder.printService.products.lastOrNull {
            it.category != null && it.category.id == productCategoryId.toString()
        }?.category ?: return

        val enableArtPrints = FirebaseSettings.enableDesignerPrintProductSetting(requireContext())

        presenter = Presenter(orderItem, productCategory, enableArtPrints, printicularOrder)
        val products = presenter.getProducts()
        val countrySettings = GeneralUtils.getCurrentCountry(requireContext())
        val printService = printicularOrder.printService

        // When a product is tapped, the presenter records it and redraws the view, the whole list
        // is rebound so the highlight moves, and the list scrolls to that product's index in the
        // presenter's list.
        val listener = object : OnProductSelectedListener {
            override fun onProductSelected(product: Product) {
                this@ProductCategorySelectionFragment.onProductChange(product)
                productRecyclerView.adapter?.notifyDataSetChanged()
                val productIndex = presenter.getProducts().indexOf(product)
                productRecyclerView.smoothScrollToPosition(productIndex)
            }
        }

        listPresenter = ListPresenter(products, countrySettings, printService,listener)
    }

    override fun updateQuantityTextView(quantity: Int) {
        quantityTextView.text = quantity.toString()
    }

    /**
     * Orients the product's pixel size to match the photo, e.g. a 1800x1200 product with a
     * portrait photo gives width 1200 and height 1800, so the ratio string is "W, 1200:1800". The
     * "W," prefix tells ConstraintLayout to derive the width from the height.
     */
    override fun setViewSize(product: Product, isPhotoPortrait: Boolean) {
        // Change aspect ratio
        val width: Int
        val height: Int
        if (isPhotoPortrait) {
            width = Math.min(product.pixelWidthWithWraps, product.pixelHeightWithWraps)
            height = Math.max(product.pixelWidthWithWraps, product.pixelHeightWithWraps)
        } else {
            width = Math.max(product.pixelWidthWithWraps, product.pixelHeightWithWraps)
            height = Math.min(product.pixelWidthWithWraps, product.pixelHeightWithWraps)
        }
        val ratioStr = "W, $width:$height"

        // Cloning the current constraints means only the two ratios change and the rest of the
        // layout stays as inflated.
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        constraintSet.setDimensionRatio(photoImageView.id, ratioStr)
        constraintSet.setDimensionRatio(frameImageView.id, ratioStr)
        constraintSet.applyTo(layout)
    }

    /**
     * The frame's ratio is applied first; the margins are computed in a post so that the frame
     * view has been laid out and its measured size is known.
     */
    override fun setImageFrame(productImage: ProductImage) {
        val frame = productImage.productImageFrame ?: return
        setFrameSize(frame)

        frameImageView.post {
            setPhotoSizeRelativeToFrame(frame)
            GlideApp.with(frameImageView)
                    .load(productImage.url)
                    .into(frameImageView)
        }
    }

    /**
     * Saving stays disabled until the photo has loaded and been reset, so a thumbnail is never
     * taken from an empty view.
     */
    override fun setImage(photo: Photo) {
        saveButton.isEnabled = false
        photoImageView.post{
            GlideApp.with(photoImageView)
                .load(photo.uri)
                .into(object: DrawableImageViewTarget(photoImageView) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        photoImageView.post {
                            photoImageView.setImageDrawable(resource)
                            // Reset runs after the drawable is set so the identity matrix is
                            // loaded against the new image.
                            resetImage()
                            saveButton.isEnabled = true
                        }
                    }
                    // Called when the request is cleared, replacing the photo with whatever
                    // placeholder Glide supplies.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        photoImageView.setImageDrawable(placeholder)
                    }
                })
        }
    }

    override fun setUpProductSelector(){
        // The adapter is created once; later calls keep the existing adapter and the same
        // listPresenter.
        if (productRecyclerView.adapter == null) {
            productRecyclerView.adapter = ProductAdapter(listPresenter)
        }
    }

    override fun showProductCategoryInformation(productCategory: ProductCategory) {
        titleTextView.text = productCategory.displayName
        recyclerTitleTextView.text = getString(R.string.product_selection_title, productCategory.displayName)
    }

    override fun onProductChange(product: Product) {
        presenter.setSelectedProduct(product)
        presenter.updateView()
    }

    /**
     * Reads the nine values of the photo's 3x3 transform, and together with the drawable's
     * intrinsic size and the view's size lets the presenter build the line item's SVG. If no
     * drawable is loaded it returns before either the SVG or the bitmap is produced.
     */
    override fun saveThumbnail(lineItem: LineItem) {
        val imageMatrix = FloatArray(9)
        photoImageView.imageMatrix.getValues(imageMatrix)
        if (photoImageView.drawable == null) {
            return
        }
        val width = photoImageView.drawable.intrinsicWidth
        val height = photoImageView.drawable.intrinsicHeight
        val viewWidth = photoImageView.width
        presenter.assignSvgToLineItem(
                lineItem,
                imageMatrix,
                width,
                height,
                viewWidth,
                photoImageView.height
        )
        // The capture is synchronous, so the JPEG is written before this method returns.
        captureImageView { bitmap ->
             saveBitmapToDisk(bitmap)
        }
    }

    override fun finishView(orderItem: OrderItem, product: Product) {
        callback?.onProductAdded(orderItem, product)
    }

    override fun showCanvasOverlay() {
        // Posted so the wrap is computed from the photo view's laid-out width and height.
        photoImageView.post{
            overlayCanvas.visibility = View.VISIBLE
            val wrap = presenter.getWrap(photoImageView.width, photoImageView.height)
            overlayCanvas.setWrap(wrap)
        }
    }

    override fun hideCanvasOverlay() {
        overlayCanvas.visibility = View.INVISIBLE
    }

    override fun showFrame() {
        frameImageView.visibility = View.VISIBLE
    }

    override fun hideFrame() {
        frameImageView.visibility = View.INVISIBLE
    }

    /**
     * Gives the frame view the frame image's aspect ratio and the photo view the aspect ratio of
     * the frame's window, the area the photo shows through.
     */
    private fun setFrameSize(frame: ProductImageFrame) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        val width   = frame.width
        val height  = frame.height

        val  ratioStr = "W, $width:$height"
        val photoRatioStr = "W, ${frame.window.width}:${frame.window.height}"

        constraintSet.setDimensionRatio(frameImageView.id, ratioStr)
        constraintSet.setDimensionRatio(photoImageView.id, photoRatioStr)
        constraintSet.applyTo(layout)
    }

    /**
     * Scales the window's position from frame-image pixels to view pixels and applies it as
     * margins. Example: a 1000x800 frame drawn 500x400 gives ratios of 0.5; a window at x=100,
     * y=50 sized 800x700 yields left 50, top 25, right 0.5*(1000-100-800)=50 and bottom
     * 0.5*(800-50-700)=25. The margins are truncated to whole pixels.
     */
    private fun setPhotoSizeRelativeToFrame(frame: ProductImageFrame) {
        val xRatio = frameImageView.width.toDouble() / frame.width
        val yRatio = frameImageView.height.toDouble() / frame.height

        val window = frame.window

        val leftMargin = xRatio * window.x
        val topMargin = yRatio * window.y
        val rightMargin = xRatio * (frame.width - window.x - window.width)
        val bottomMargin = yRatio * (frame.height - window.y - window.height)

        val photoLayoutParams = photoImageView.layoutParams as ConstraintLayout.LayoutParams
        photoLayoutParams.leftMargin = leftMargin.toInt()
        photoLayoutParams.topMargin = topMargin.toInt()
        photoLayoutParams.rightMargin = rightMargin.toInt()
        photoLayoutParams.bottomMargin = bottomMargin.toInt()
        photoImageView.layoutParams = photoLayoutParams

        // The photo's bounds have just changed, so its placement is reset to fit the new size.
        resetImage()
    }

    /**
     * Rotation is cleared before the identity matrix is reloaded, so the photo returns to its
     * initial, unrotated placement.
     */
    internal fun resetImage() {
        imageViewManipulationListener.setRotation(0.0)
        imageViewManipulationListener.load(photoImageView, Matrix())
    }

    private fun rotateImage() {
        imageViewManipulationListener.snapRotate(photoImageView)
    }

    /**
     * Skips the callback entirely when the fragment is not attached.
     */
    private fun captureImageView(callback: (Bitmap) -> Unit) {
        if (!isAdded) return
        val bitmap = photoImageView.toBitmap()
        callback(bitmap)
    }

    private fun saveBitmapToDisk(bitmap: Bitmap) {
        val context = requireContext()

        // Nothing is saved when no file is returned; otherwise the bitmap is written at quality
        // 100, handed on as a preview, and only then recycled, so it must not be used after this.
        FileUtil.getInternalJpegFile(context, null)?.run {
            BitmapUtil.saveBitmap(bitmap, this, 100)
            presenter.generatePreviewPhoto(this)
            bitmap.recycle()
        }
    }

    companion object {
        private const val ORDER_ITEM_POSITION = "order_item_position"
        private const val PRODUCT_CATEGORY_ID = "product_category_id"

        /**
         * Stores the order item position and category id as arguments for initPresenter to read
         * back.
         */
        fun newInstance(orderItemPosition: Int, productCategoryId: Int): ProductCategorySelectionFragment {
            val fragment = ProductCategorySelectionFragment()
            val args = Bundle()
            args.putInt(ORDER_ITEM_POSITION, orderItemPosition)
            args.putInt(PRODUCT_CATEGORY_ID, productCategoryId)
            fragment.arguments = args
            return fragment
        }
    }
}
