/*
 * Runs the screen where the user picks a product and a design for one order item, previews their
 * photo inside the chosen frame, pans, zooms and rotates it, sets a quantity and adds the item to
 * the cart. The fragment is the view for a Presenter that holds the order item and the selections
 * and calls back into the set, show and hide methods here. A ProductListPresenter drives the
 * product list, and a DesignListPresenter drives the paged design list; the design presenter is
 * rebuilt each time designs arrive. onCreateView builds the presenters before the views, because
 * the click handlers and setUpLoadingDesignSelector read presenter. Frame images are loaded with
 * Glide, and the photo's margins are then fitted to the frame's window; saving captures a
 * thumbnail bitmap and hands the photo's image matrix to the presenter.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.ProductImage
import com.galvaren.printicularsdk.model.jsonapi.ProductImageFrame
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplatePage
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.FragmentCardSelectionBinding
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.CreativeControllerFragmentCallbacks
import com.zenvatia.printicularandroid.screen.cropping.ImageViewManipulationListener
import com.zenvatia.printicularandroid.screen.productcategoryselection.OnProductSelectedListener
import com.zenvatia.printicularandroid.screen.productdesignselection.DesignActionListener
import com.zenvatia.printicularandroid.screen.productdesignselection.ProductDesignSelectionContract
import com.zenvatia.printicularandroid.screen.productdesignselection.model.TemplateRepository
import com.zenvatia.printicularandroid.screen.productdesignselection.presenter.DesignListPresenter
import com.zenvatia.printicularandroid.screen.productdesignselection.presenter.Presenter
import com.zenvatia.printicularandroid.screen.productdesignselection.presenter.ProductListPresenter
import com.zenvatia.printicularandroid.screen.templates.toBitmap
import com.zenvatia.printicularandroid.ui.paginationscrolllisteners.LinearPaginationScrollListener
import com.zenvatia.printicularandroid.ui.paginationscrolllisteners.PaginationListener
import com.zenvatia.printicularandroid.util.BitmapUtil
import com.zenvatia.printicularandroid.util.FileUtil
import com.zenvatia.printicularandroid.util.FirebaseSettings
import com.zenvatia.printicularandroid.util.GeneralUtils
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The launch calls throughout use the coroutine scope that BaseCoroutine provides.
 */
class ProductDesignSelectionFragment : Fragment(), ProductDesignSelectionContract.View,
    BaseCoroutine {

    companion object {
        private const val ORDER_ITEM_POSITION = "order_item_position"
        private const val CATEGORY_ID = "category_id"

        /**
         * The position and category ID are stored in the fragment arguments, which survive
         * recreation, and initPresenters reads them back from there.
         */
        fun newInstance(orderItemPosition: Int, categoryId: Int) =
            ProductDesignSelectionFragment().apply {
                val args = Bundle()

                args.putInt(ORDER_ITEM_POSITION, orderItemPosition)
                args.putInt(CATEGORY_ID, categoryId)
                arguments = args
            }
    }

    /**
     * Set through setCallbacks. Until then it is null, and finishView and cancel do nothing.
     */
    private var callback: CreativeControllerFragmentCallbacks? = null

    private lateinit var titleTextView: TextView
    private lateinit var layout: ConstraintLayout

    private lateinit var frameImageView: ImageView
    private lateinit var photoImageView: ImageView
    private lateinit var shadowView: View

    private lateinit var minusButton: ImageButton
    private lateinit var addButton: ImageButton
    private lateinit var quantityTextView: TextView
    private lateinit var resetButton: TextView
    private lateinit var rotateButton: TextView
    private lateinit var imageViewManipulationListener: ImageViewManipulationListener

    private lateinit var productTitleTextView: TextView
    private lateinit var designTitleTextView: TextView

    /**
     * Created in setPagingListener. The design listener in setUpDesignSelector writes this
     * object's paginationListener flags, so setPagingListener must run before a page completes, or
     * the lateinit access throws.
     */
    lateinit var scrollListener: LinearPaginationScrollListener
    private lateinit var productRecyclerView: RecyclerView
    lateinit var designRecyclerView: RecyclerView
    private lateinit var saveButton: Button

    lateinit var presenter: ProductDesignSelectionContract.Presenter
    private lateinit var productPresenter: ProductDesignSelectionContract.ProductListPresenter
    /**
     * First set to an empty placeholder by setUpLoadingDesignSelector, then replaced by
     * setUpDesignSelector. updateDesignView passes the current instance on to the existing
     * DesignAdapter through setListPresenter.
     */
    lateinit var designPresenter: ProductDesignSelectionContract.DesignListPresenter

    private lateinit var binding: FragmentCardSelectionBinding

    private lateinit var noDesignsView: View
    private lateinit var retryDesignView: View
    private lateinit var retryButton: Button

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCardSelectionBinding.inflate(layoutInflater, container, false)

        // This order is required: initView reads presenter in its click handlers and in
        // setUpLoadingDesignSelector, so the presenters must exist first.
        initPresenters()
        initView()

        presenter.subscribe(this)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // This re-subscribes after onPause unsubscribed. On the first resume it repeats the
        // subscribe already done in onCreateView.
        presenter.subscribe(this)
        presenter.createViews()

        // Designs are fetched again every time the fragment resumes, not only on first creation.
        launch {
            presenter.getDesigns()
        }
    }

    override fun onPause() {
        super.onPause()
        // Unsubscribing here pairs with the subscribe in onResume, so the presenter is detached
        // from this view while the fragment is paused.
        presenter.unsubscribe()
    }

    override fun setCallbacks(callbacksCreativeController: CreativeControllerFragmentCallbacks) {
        callback = callbacksCreativeController
    }

    private fun initView() {
        layout = binding.constraintLayout
        titleTextView = binding.textViewTitle

        productTitleTextView = binding.textViewProductSelectionTitle

        frameImageView = binding.ivFrame
        photoImageView = binding.ivPhoto
        shadowView = binding.backgroundShadow

        minusButton = binding.ibMinus
        addButton = binding.ibPlus

        quantityTextView = binding.tvQuantity
        resetButton = binding.btnReset
        rotateButton = binding.btnRotate

        productRecyclerView = binding.recyclerViewProductSelection

        designTitleTextView = binding.textViewDesignSelectionTitle

        designRecyclerView = binding.recyclerViewDesignSelection

        saveButton = binding.buttonPositive

        noDesignsView = binding.layoutNoDesigns.root
        retryDesignView = binding.layoutRetryCards.root
        retryButton = binding.layoutRetryCards.btnRetry

        minusButton.setOnClickListener { presenter.decrementQuantity() }
        addButton.setOnClickListener { presenter.incrementQuantity()}
        resetButton.setOnClickListener {
            resetImage()
        }
        rotateButton.setOnClickListener {
            rotateImage()
        }
        // Retry runs the same design fetch that onResume runs.
        retryButton.setOnClickListener {
            launch { presenter.getDesigns() }
        }

        // The listener starts with an identity Matrix, so the photo is untransformed. resetImage
        // repeats this same load.
        imageViewManipulationListener = ImageViewManipulationListener(true, null, null, null)
        photoImageView.setOnTouchListener(imageViewManipulationListener)
        imageViewManipulationListener.load(photoImageView, Matrix())

        saveButton.setOnClickListener { presenter.addToCart() }

        setUpLoadingDesignSelector()
    }

    private fun initPresenters() {
        // The order comes from application-wide state. If it is absent, setup stops here.
        val printicularOrder = PrinticularApplication.getPrinticularOrder() ?: return

        // Bundle.getInt returns 0 for a missing key, so these elvis returns only fire when
        // arguments itself is null.
        val orderItemPosition = arguments?.getInt(ORDER_ITEM_POSITION) ?: return
        val categoryId = arguments?.getInt(CATEGORY_ID) ?: return

        // Throws if the position is outside orderItems.
        val orderItem = printicularOrder.orderItems[orderItemPosition]

        presenter = Presenter(
            orderItem = orderItem,
            categoryId = categoryId,
            repository = getTemplateRepository() ?: return,
            tracker = (requireContext().applicationContext as PrinticularApplication).analyticsTracker,
            enableArtPrints = FirebaseSettings.enableDesignerPrintProductSetting(
                requireContext()
            ),
            printicularOrder = printicularOrder
        )

        // This presenter is given the same products list as presenter. When a product is picked,
        // onProductChange stores it and resets the photo, then the whole list is rebound so the
        // selection highlight moves.
        productPresenter = ProductListPresenter(
            products = presenter.products,
            country = GeneralUtils.getCurrentCountry(requireContext()),
            printService = printicularOrder.printService,
            productSelectedListener = object : OnProductSelectedListener {
                override fun onProductSelected(product: Product) {
                    onProductChange(product)
                    productRecyclerView.adapter?.notifyDataSetChanged()
                }
            })

    }

    override fun setTitle(title: String) {
        titleTextView.text = title
    }

    override fun setUpProductSelector() {
        // The adapter is created only once. Later calls keep the existing adapter and its
        // productPresenter.
        if (productRecyclerView.adapter == null) {
            productRecyclerView.adapter =
                ProductAdapter(
                    productPresenter
                )
        }
    }

    /**
     * Shows a loading state before any designs exist. It installs a presenter with no photo, no
     * templates and no action listener, behind an adapter flagged as loading, until
     * setUpDesignSelector replaces it.
     */
    override fun setUpLoadingDesignSelector() {
        val templateRepository = getTemplateRepository() ?: return

        designPresenter =
            DesignListPresenter(
                photo = null,
                isDesignerPrint = false,
                categoryId = presenter.categoryId,
                templates = emptyList(),
                repository = templateRepository,
                designActionListener = null
            )

        designRecyclerView.adapter =
            DesignAdapter(
                isLoading = true,
                isDesignerPrint = presenter.isDesignerPrint,
                productDesignListPresenter = designPresenter
            )

        designRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun setPagingListener() {
        // Clearing first keeps repeated calls from stacking several listeners, each of which could
        // request pages.
        designRecyclerView.clearOnScrollListeners()

        scrollListener = LinearPaginationScrollListener(
            layoutManager = designRecyclerView.layoutManager as LinearLayoutManager,
            paginationListener = object :
                PaginationListener {

                // These flags are shared with setUpDesignSelector's listener. isLoading is set
                // true below and cleared in onPageComplete; hasLoadedLastPage is set in
                // onLastPageLoaded.
                override var isLoading = false
                override var hasLoadedLastPage = false

                override fun onePageRequired() {
                    // A page is only requested when the design presenter reports that more pages
                    // can be fetched.
                    if (designPresenter.canPage()) {
                        isLoading = true

                        launch {
                            designPresenter.getDesignsPaged()
                            (designRecyclerView.adapter as DesignAdapter).setLoading(false)
                            designRecyclerView.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            })

        designRecyclerView.addOnScrollListener(scrollListener)
    }

    override fun setUpDesignSelector(
        photo: Photo,
        isDesignerPrint: Boolean,
        templates: List<ProductTemplate>,
        product: Product
    ) {
        val templateRepository = getTemplateRepository() ?: return

        // The presenter swap and updateDesignView touch views and the adapter, so they run on the
        // main dispatcher.
        launch(Dispatchers.Main) {
            designPresenter =
                DesignListPresenter(
                    photo = photo,
                    isDesignerPrint = isDesignerPrint,
                    categoryId = presenter.categoryId,
                    templates = templates,
                    repository = templateRepository,
                    designActionListener = object : DesignActionListener {
                        override fun onDesignSelected(template: ProductTemplate?) {
                            onDesignChange(template, product)
                        }

                        override fun onDesignSelection(template: ProductTemplate?, oldSelectedPosition: Int) {
                            // Redraws the previously selected row so it loses its highlight, then
                            // falls through to the interface's default handling.
                            designRecyclerView.adapter?.notifyItemChanged(oldSelectedPosition)
                            super.onDesignSelection(template, oldSelectedPosition)
                        }

                        override fun onPageComplete(templates: List<ProductTemplate>) {
                            // Clears the pagination flag set in onePageRequired, then re-runs
                            // updateDesignView so the new templates appear and the selection is
                            // re-applied.
                            scrollListener.paginationListener.isLoading = false
                            updateDesignView(product)
                        }

                        override fun onLastPageLoaded() {
                            scrollListener.paginationListener.hasLoadedLastPage = true
                        }
                    })

            // The first refresh with the new presenter. Later refreshes come from onPageComplete.
            updateDesignView(product)
        }
    }

    override fun onProductChange(product: Product) {
        presenter.selectedProduct = product

        // ImageView only applies imageMatrix when scaleType is MATRIX, so this must be set before
        // the manipulation listener's matrix can take effect.
        photoImageView.scaleType = ImageView.ScaleType.MATRIX
        resetImage()
    }

    override fun updateDesignView(product: Product) {
        // setSelectedProduct is given the product and the currently selected design. A true result
        // shows the design list; false falls to the frame or no-designs handling below.
        if (designPresenter.setSelectedProduct(product, presenter.selectedDesign)) {
            hideNoDesignsView()
            hideRetryDesignView()
            showDesignRecyclerView()

            // With no adapter, one is created already out of the loading state. Otherwise the
            // existing adapter is switched to the new presenter and rebound.
            if (designRecyclerView.adapter == null) {
                designRecyclerView.adapter =
                    DesignAdapter(
                        isLoading = false,
                        isDesignerPrint = presenter.isDesignerPrint,
                        productDesignListPresenter = designPresenter
                    )
            } else {
                (designRecyclerView.adapter as? DesignAdapter)?.apply {
                    setLoading(false)
                    setListPresenter(designPresenter)
                }
                designRecyclerView.adapter?.notifyDataSetChanged()

            }

            // If the presenter has no selected design, this returns without calling
            // onDesignChange, so presenter.selectedDesign keeps its previous value.
            onDesignChange(
                designPresenter.getSelectedDesign() ?: return,
                product
            )
        } else {
            // The frame is cleared first. The visibility changes below only happen once the
            // presenter reports that designs have loaded; before that, the views are left as they
            // are.
            setFrame(null, null)

            if (presenter.hasLoadedDesigns()) {
                if (product.isWithFrame) {
                    // Framed products show the product's own frame variant with no template, and
                    // the whole design section is hidden.
                    setFrame(null, product)

                    hideDesignTitle()
                    hideNoDesignsView()
                    hideDesignRecyclerView()
                    hideRetryDesignView()
                } else {
                    showDesignTitle()
                    showNoDesignsView()
                    hideDesignRecyclerView()
                    hideRetryDesignView()
                }
            }

            // In this branch the presenter's selected design is always cleared to null.
            onDesignChange(
                null,
                product
            )
        }
    }

    /**
     * Stores the template on the presenter and asks it to refresh every view. The product argument
     * is not read here.
     */
    override fun onDesignChange(productTemplate: ProductTemplate?, product: Product?) {
        presenter.selectedDesign = productTemplate
        presenter.updateViews()
    }

    override fun updateQuantityTextView(quantity: Int) {
        quantityTextView.text = quantity.toString()
    }

    override fun setViewSize(product: Product, isVertical: Boolean) {
        // The orientation comes from the flag, not from the product. For a 1800x1200 product,
        // isVertical false gives the ratio "W, 1800:1200" and true gives "W, 1200:1800". A null
        // pixel size throws.
        val maxDimension = max(product.pixelWidth!!.toInt(), product.pixelHeight!!.toInt())
        val minDimension = min(product.pixelWidth!!.toInt(), product.pixelHeight!!.toInt())

        if (!isVertical) setViewSize(maxDimension, minDimension)
        else setViewSize(minDimension, maxDimension)
    }

    override fun setViewSize(productTemplate: ProductTemplate, product: Product) {
        val variant = getVariantFromTemplateAndProduct(productTemplate, product)
        val page = variant?.pages?.firstOrNull()
        // Only the first page of the variant is used. A missing variant, page or size gives 0, so
        // the ratio becomes "W, 0:0".
        val width = if (page == null || page.width == null) 0 else page.width!!.toInt()
        val height = if (page == null || page.height == null) 0 else page.height!!.toInt()

        setViewSize(width, height)
    }

    override fun setViewSize(productImageFrame: ProductImageFrame) {
        setFrameSize(productImageFrame)
    }

    /**
     * The frame and the photo each get their own ratio. For a 1000x1400 frame with an 800x1000
     * window, this gives "W, 1000:1400" and "W, 800:1000". The "W," prefix makes ConstraintLayout
     * derive the width from the height.
     */
    private fun setFrameSize(frame: ProductImageFrame) {
        val set = ConstraintSet()
        set.clone(layout)

        val frameRatio = "W, ${frame.width}:${frame.height}"
        val photoRatio = "W, ${frame.window.width}:${frame.window.height}"
        set.setDimensionRatio(frameImageView.id, frameRatio)
        set.setDimensionRatio(photoImageView.id, photoRatio)

        set.applyTo(layout)
    }

    /**
     * Only the frame view's ratio changes here; the photo view keeps its current ratio.
     */
    private fun setViewSize(width: Int, height: Int) {
        val ratio = "W, $width:$height"
        val set = ConstraintSet()
        set.clone(layout)
        set.setDimensionRatio(frameImageView.id, ratio)
        set.applyTo(layout)
    }

    override fun setImage(photo: Photo) {
        // Saving stays disabled until the photo has decoded; onResourceReady enables it again.
        saveButton.isEnabled = false

        GlideApp.with(photoImageView)
            .load(photo.uri)
            .into(object : DrawableImageViewTarget(photoImageView) {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    photoImageView.setImageDrawable(resource)
                    saveButton.isEnabled = true
                    // Reset after the new drawable is set, so the matrix starts from identity for
                    // the new image.
                    resetImage()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    photoImageView.setImageDrawable(placeholder)
                }

            })
    }

    override fun setFrame(template: ProductTemplate?, product: Product?) {
        val variantForTemplate = getVariantFromTemplateAndProduct(template, product)
        // The frame image is the raster of the first page of the variant that matches the template
        // and product. With no variant, the URL is null.
        val frame = variantForTemplate?.pages?.firstOrNull()

        resetImage()

        GlideApp.with(frameImageView)
            .load(frame?.rasterUrl)
            .into(object : DrawableImageViewTarget(frameImageView) {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    // Posted to the view's UI-thread queue. setPhotoSizeRelativeToFrame reads
                    // frameImageView's width and height, so those need to reflect the new frame
                    // before the margins are computed.
                    frameImageView.post {
                        frameImageView.setImageDrawable(resource)
                        saveButton.isEnabled = true

                        // Without image regions, the photo fills the whole view with zero margins;
                        // otherwise its margins match the first region.
                        if (frame == null || frame.productTemplateImageRegions.isNullOrEmpty()) resetMargins()
                        else setPhotoSizeRelativeToFrame(frame)

                        resetImage()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    frameImageView.setImageDrawable(placeholder)
                }
            })
    }

    override fun setFrame(productImage: ProductImage?) {
        // With no product image or no frame, this returns and the previous frame image stays in
        // place.
        val frame = productImage?.productImageFrame ?: return

        GlideApp.with(frameImageView)
            .load(productImage.url)
            .into(object : DrawableImageViewTarget(frameImageView) {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    frameImageView.post {
                        frameImageView.setImageDrawable(resource)
                        saveButton.isEnabled = true

                        setPhotoSizeRelativeToFrame(frame)

                        resetImage()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    frameImageView.setImageDrawable(placeholder)
                }
            })
    }

    override fun saveThumbnail(
        lineItem: LineItem
    ) {
        // Products flagged isWithFrame capture only the photo; all others capture the photo
        // composited under the frame.
        captureImageView(!lineItem.product.isWithFrame) {
            saveBitmapToDisk(
                it
            )
        }

        // Matrix.getValues fills the nine values of the 3x3 matrix row by row. The presenter gets
        // them together with the drawable's intrinsic size and the view's size.
        val matrix = FloatArray(9)
        photoImageView.imageMatrix.getValues(matrix)
        val imageWidth = photoImageView.drawable.intrinsicWidth
        val imageHeight = photoImageView.drawable.intrinsicHeight
        val imageViewWidth = photoImageView.width
        val imageViewHeight = photoImageView.height

        presenter.assignSvgToLineItem(
            lineItem,
            matrix,
            imageWidth,
            imageHeight,
            imageViewWidth,
            imageViewHeight
        )
    }

    override fun setProductAdapterTitle(
        categoryName: String
    ) {
        // Each title and visibility change below is dispatched on Dispatchers.Main, so it applies
        // after the current main-thread work rather than at once, in the order the calls were
        // made.
        launch(Dispatchers.Main) {
            productTitleTextView.text = getString(
                R.string.product_selection_title,
                categoryName
            )
        }
    }

    override fun showDesignTitle() {
        launch(Dispatchers.Main) {
            designTitleTextView.visibility = View.VISIBLE
        }
    }

    override fun hideDesignTitle() {
        launch(Dispatchers.Main) {
            designTitleTextView.visibility = View.GONE
        }
    }

    override fun showNoDesignsView() {
        launch(Dispatchers.Main) {
            noDesignsView.visibility = View.VISIBLE
        }
    }

    override fun hideNoDesignsView() {
        launch(Dispatchers.Main) {
            noDesignsView.visibility = View.GONE
        }
    }

    override fun showRetryDesignView() {
        launch(Dispatchers.Main) {
            retryDesignView.visibility = View.VISIBLE
        }
    }

    override fun hideRetryDesignView() {
        launch(Dispatchers.Main) {
            retryDesignView.visibility = View.GONE
        }
    }

    override fun showDesignRecyclerView() {
        launch(Dispatchers.Main) {
            designRecyclerView.visibility = View.VISIBLE
        }
    }

    override fun hideDesignRecyclerView() {
        launch(Dispatchers.Main) {
            designRecyclerView.visibility = View.GONE
        }
    }

    override fun showShadowView() {
        launch(Dispatchers.Main) {
            shadowView.visibility = View.VISIBLE
        }
    }

    override fun hideShadowView() {
        launch(Dispatchers.Main) {
            shadowView.visibility = View.GONE
        }
    }

    override fun finishView(orderItem: OrderItem, product: Product) {
        // Hands the finished item and product back to the controller that set the callbacks.
        callback?.onProductAdded(orderItem, product)
    }

    override fun cancel() {
        callback?.onCancel()
    }

    /**
     * The choice of variant is made entirely by the presenter.
     */
    private fun getVariantFromTemplateAndProduct(
        productTemplate: ProductTemplate?,
        product: Product?
    ): ProductTemplateVariant? =
        presenter.getVariantFromProductAndTemplate(productTemplate, product)

    private fun setPhotoSizeRelativeToFrame(frame: ProductTemplatePage) {
        // Only the first image region is used. With none, the function returns without changing
        // the margins or the photo.
        val imageRegion = frame.productTemplateImageRegions.firstOrNull() ?: return

        val widthRatio = frameImageView.width.toDouble() / frame.width!!.toDouble()
        val heightRatio = frameImageView.height.toDouble() / frame.height!!.toDouble()

        // get the minimum ratio, to know which one fits
        val ratio = min(widthRatio, heightRatio)

        // Worked example: a 1000x1500 frame in a 500x600 view gives widthRatio 0.5 and heightRatio
        // 0.4, so ratio is 0.4. A region at 100,150 sized 800x1000 gives margins left 40, top 60,
        // right (1000-100-800)*0.4=40 and bottom (1500-150-1000)*0.4=140.
        val windowRectangle = Rect(
            imageRegion.x.toInt(),
            imageRegion.y.toInt(),
            imageRegion.x.toInt() + imageRegion.width.toInt(),
            imageRegion.y.toInt() + imageRegion.height.toInt()
        )

        val leftMargin = windowRectangle.left * ratio
        val topMargin = windowRectangle.top * ratio
        val rightMargin =
            (frame.width!!.toLong() - windowRectangle.left - windowRectangle.width()) * ratio
        val bottomMargin =
            (frame.height!!.toLong() - windowRectangle.top - windowRectangle.height()) * ratio

        val currentLayoutParams: ConstraintLayout.LayoutParams =
            photoImageView.layoutParams as ConstraintLayout.LayoutParams
        currentLayoutParams.setMargins(
            leftMargin.toInt(),
            topMargin.toInt(),
            rightMargin.toInt(),
            bottomMargin.toInt()
        )

        photoImageView.layoutParams = currentLayoutParams
        resetImage()
    }

    /**
     * Unlike the template version, each axis is scaled separately and resetImage is not called;
     * setFrame(ProductImage) resets afterwards instead. Example: a 1000x1000 frame in a 500x400
     * view with a window at 100,100 sized 800x800 gives margins of 50, 40, 50 and 40.
     */
    private fun setPhotoSizeRelativeToFrame(frame: ProductImageFrame) {
        val widthRatio = frameImageView.width.toDouble() / frame.width!!.toDouble()
        val heightRatio = frameImageView.height.toDouble() / frame.height!!.toDouble()

        val window = frame.window
        val leftMargin = window.x * widthRatio
        val topMargin = window.y * heightRatio
        val rightMargin = (frame.width!! - window.x - window.width) * widthRatio
        val bottomMargin = (frame.height!! - window.y - window.height) * heightRatio

        val currentLayoutParams: ConstraintLayout.LayoutParams =
            photoImageView.layoutParams as ConstraintLayout.LayoutParams
        currentLayoutParams.setMargins(
            leftMargin.toInt(),
            topMargin.toInt(),
            rightMargin.toInt(),
            bottomMargin.toInt()
        )

        photoImageView.layoutParams = currentLayoutParams
    }

    /**
     * Zero margins let the photo fill its constraints, which is used when the frame page has no
     * image region.
     */
    private fun resetMargins() {
        val currentLayoutParams: ConstraintLayout.LayoutParams =
            photoImageView.layoutParams as ConstraintLayout.LayoutParams
        currentLayoutParams.setMargins(0, 0, 0, 0)

        photoImageView.layoutParams = currentLayoutParams
    }

    private fun resetImage() {
        // Both the rotation and the matrix are cleared, so the photo returns to its untransformed
        // state.
        imageViewManipulationListener.rotation = 0.0
        imageViewManipulationListener.load(photoImageView, Matrix())
    }

    private fun rotateImage() {
        imageViewManipulationListener.snapRotate(photoImageView)
    }

    private fun captureImageView(includeFrame: Boolean, callback: (Bitmap) -> Unit) {
        // When the fragment is detached, the callback never runs and no thumbnail file is written,
        // but saveThumbnail still passes the matrix to the presenter.
        if (!isAdded) return

        if (includeFrame) {
            // The bitmap is the size of the frame view. The photo is drawn first, offset by its
            // margins, and the frame is drawn last so it sits on top.
            val bitmap =
                Bitmap.createBitmap(frameImageView.width, frameImageView.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            val currentLayoutParams: ConstraintLayout.LayoutParams =
                photoImageView.layoutParams as ConstraintLayout.LayoutParams
            canvas.drawBitmap(
                photoImageView.toBitmap(),
                currentLayoutParams.leftMargin.toFloat(),
                currentLayoutParams.topMargin.toFloat(),
                null
            )
            canvas.drawBitmap(frameImageView.toBitmap(), 0f, 0f, null)

            callback.invoke(bitmap)
        } else {
            callback.invoke(photoImageView.toBitmap())
        }
    }

    private fun saveBitmapToDisk(bitmap: Bitmap) {
        // If no file can be obtained, nothing is saved and generatePreviewPhoto is not called. The
        // JPEG is written at quality 100.
        val file = FileUtil.getInternalJpegFile(requireContext(), null) ?: return

        BitmapUtil.saveBitmap(bitmap, file, 100)
        presenter.generatePreviewPhoto(file)

        // The bitmap is recycled once it is written, so it must not be used after this call.
        bitmap.recycle()
    }

    private fun getTemplateRepository(): TemplateRepository? {
        // A new repository is built on every call, so Presenter and each DesignListPresenter get
        // separate instances. Without an order, null is returned and the callers stop.
        val printicularOrder = PrinticularApplication.getPrinticularOrder() ?: return null
        val printicularSDK = PrinticularSDK.shared(requireContext())

        return TemplateRepository(printicularOrder, printicularSDK)
    }
}
