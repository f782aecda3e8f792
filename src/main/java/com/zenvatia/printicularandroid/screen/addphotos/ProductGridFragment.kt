/*
 * Displays a one-column grid of products for one source type, built locally from the current
 * order, and lets the user toggle products into the cart. The view lifecycle drives loading:
 * onViewCreated creates the processor and subscribes to it on the main thread, onStart shows the
 * spinner and replays a list already held, and onResume builds products when none are held. Every
 * list, empty result or error passes through the processor's onNext handler, which chooses between
 * the grid, the retry layout and error handling. The retry button requests print services and
 * hands the response to RetryPrintServicesCallback, which pushes rebuilt products back through the
 * same processor.
 */
package com.zenvatia.printicularandroid.screen.addphotos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvaren.printicularsdk.model.jsonapi.Product
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.FragmentProductPageBinding
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.ui.GridSpacingItemDecoration
import com.zenvatia.printicularandroid.ui.ItemClickSupport
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.FixedProductUtils
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.ScreenUtils

import io.reactivex.Notification
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

/**
 * Shows the products of one source type in a grid. Product lists arrive as notifications on the
 * grid's own processor, so results from a retry reach the grid by the same path as the first load.
 */
class ProductGridFragment : BaseFragment(), SourceTabChanger {

    /**
     * Passed to both the GridLayoutManager and the spacing decoration through
     * getThumbnailColumnCount, so the two agree on the span count.
     */
    private val DEFAULT_THUMBNAIL_COLUMN_COUNT = 1
    /**
     * Spacing in dp; it is converted to pixels with ScreenUtils before it reaches the decoration.
     */
    private val GRID_SPACING = 2f

    /** The products. */
    private var productList: List<Product> = arrayListOf()

    /** The source.  */
    internal lateinit var sourceType: EnumSourceType

    /** The composite disposable.  */
    private val mCompositeDisposable = CompositeDisposable()

    /** The RecyclerView for product list.  */
    private lateinit var rvThumbnails: RecyclerView

    /**
     * These views are taken from the binding in onCreateView, so they can only be used once that
     * has run; onViewCreated and the later lifecycle callbacks rely on that order.
     */
    private lateinit var constraintLayoutRetry: ConstraintLayout
    private lateinit var frameLayoutProgress: FrameLayout
    private lateinit var buttonRetry: Button

    private lateinit var binding: FragmentProductPageBinding

    /** The adapter.  */
    lateinit var productRvAdapter: ProductRvAdapter

    /** A publish processor for updating the product adapter.  */
    internal lateinit var productListPublishProcessor: PublishProcessor<Notification<List<Product>>>

    /** The product tags for use with requests.  */
    private lateinit var productTags: String

    /**
     * @see BaseFragment.onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are put in place by newInstance; creating the fragment any other way
        // leaves arguments null, and these lines throw.
        sourceType = arguments!!.get(KEY_SOURCE_TYPE) as EnumSourceType
        productTags = arguments!!.get(KEY_PRODUCT_TAGS) as String
    }

    /**
     * @see BaseFragment.onCreateView
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding = FragmentProductPageBinding.inflate(inflater, container, false)
        rvThumbnails = binding.rvThumbnails
        constraintLayoutRetry = binding.clRetry
        frameLayoutProgress = binding.flProgress
        buttonRetry = binding.btnRetry
        return binding.root
    }

    /**
     * @see BaseFragment.onViewCreated
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each grid has its own processor, so one source's products never reach another grid's
        // list. The subscription below is cleared in onDestroyView.
        productListPublishProcessor = PublishProcessor.create()
        // productList starts empty, so the grid shows nothing until a list arrives through the
        // processor.
        val orderItems = PrinticularApplication.getPrinticularOrder().orderItems
        productRvAdapter = ProductRvAdapter(productList, orderItems)
        rvThumbnails.adapter = productRvAdapter
        rvThumbnails.layoutManager = GridLayoutManager(context, getThumbnailColumnCount())
        rvThumbnails.setHasFixedSize(true)
        // Uses the same column count as the layout manager, so the spacing lines up with the
        // columns.
        val decoration = GridSpacingItemDecoration(getThumbnailColumnCount(), ScreenUtils.getPxFromDp(context, GRID_SPACING), false)
        rvThumbnails.addItemDecoration(decoration)
        // Notifications are observed on the main thread because every handler touches views; the
        // subscription's disposable is added to mCompositeDisposable through onSubscribe.
        productListPublishProcessor
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Notification<List<Product>>> {

                    override fun onSubscribe(d: Disposable) {
                        mCompositeDisposable.add(d)
                    }

                    override fun onNext(productsNotification: Notification<List<Product>>) {
                        // value is null for an error notification, so the error check comes first;
                        // a null or empty list counts as nothing to show and brings up the retry
                        // layout instead of an empty grid.
                        val products = productsNotification.value
                        if (productsNotification.isOnError) {
                            handleGettingProductError(productsNotification.error)
                        } else if (products.isNullOrEmpty()) {
                            handleProductEmpty()
                        } else {
                            showProductList(products)
                        }
                    }

                    // Reached only if the processor itself is terminated with an error, after
                    // which no further lists are delivered.
                    override fun onError(throwable: Throwable) {
                        handleGettingProductError(throwable)
                    }

                    override fun onComplete() {
                        // no-op by default.
                    }
                })

        ItemClickSupport.addTo(rvThumbnails)
                .setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                        // position indexes productList, which showProductList keeps equal to the
                        // list given to the adapter, so the two must change together.
                        val product = productList[position]
                        val addPhotosActivity = activity as AddPhotosActivity
                        // The product is sent to the host activity's processor on every click,
                        // whether the tick is being shown or hidden; the cast requires the host to
                        // be AddPhotosActivity.
                        addPhotosActivity.addToCartPublishProcessor.onNext(product)
                        val checkIcon = v.findViewById<ImageView>(R.id.iv_tick)
                        // The tick is toggled on the clicked view directly, without changing the
                        // adapter's data.
                        if (checkIcon.visibility == View.VISIBLE) {
                            checkIcon.visibility = View.INVISIBLE
                        } else {
                            checkIcon.visibility = View.VISIBLE
                        }
                    }
                })
    }

    override fun onStart() {
        super.onStart()
        // The spinner is shown on every start and is hidden again only when a list, an empty
        // result or an error reaches the processor handler.
        showProgress()
        productRvAdapter.notifyDataSetChanged()

        // we call this later so that the view has a chance to fully initialize
        if (!productList.isEmpty()) {
            // Posting delays the replay until the RecyclerView has run its pending work; when the
            // fragment returns with products already loaded, this delivers them again and hides
            // the spinner.
            rvThumbnails.post { productListPublishProcessor.onNext(Notification.createOnNext(productList)) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs only when nothing is loaded yet, for example on first display; onStart has already
        // shown the spinner, and if getProducts returns an empty list the handler shows the retry
        // layout.
        if (productList.isEmpty() && context != null) {
            val products = getProducts()
            productListPublishProcessor.onNext(Notification.createOnNext(products))
        }
    }

    /**
     * Forwards the change to the host when the host also implements SourceTabChanger; otherwise
     * the call does nothing.
     */
    override fun changeSource(sourceType: EnumSourceType) {
        val activity = activity
        if (activity is SourceTabChanger) {
            activity.changeSource(sourceType)
        }
    }

    private fun showProductList(products: List<Product>) {
        hideProgress()
        hideRetryLayout()
        // productList is replaced before the adapter is updated, so click positions resolve
        // against the same list the adapter shows.
        productList = products
        productRvAdapter.updateList(products)
    }

    private fun handleProductEmpty() {
        hideProgress()
        displayRetryLayout()
    }

    /**
     * Internal so that RetryPrintServicesCallback can report SDK failures. e may be null when a
     * notification carries no error; in that case only the views change, and the logged message
     * reads null.
     */
    internal fun handleGettingProductError(e: Throwable?) {
        e?.printStackTrace()
        hideProgress()
        displayRetryLayout()
        logError("loading_product_failed", "ProductGridFragment: $sourceType ${e?.message}")
    }

    /** Display the "retry" layout.   */
    private fun displayRetryLayout() {
        constraintLayoutRetry.visibility = View.VISIBLE
        // The listener is set again each time the layout appears and replaces the previous one.
        // With a network, the spinner takes the place of the retry layout and print services are
        // requested with this fragment's product tags; without one, only a snackbar is shown.
        buttonRetry.setOnClickListener { view ->
            val context = view.context
            if (isNetworkAvailable(context)) {
                showProgress()
                sdk.getPrintServices(productTags, RetryPrintServicesCallback(this, view))
            } else {
                ErrorUtils.displaySnackBar(view, R.string.ncd_title)
            }
        }
    }

    /** Hide the "retry" layout.   */
    private fun hideRetryLayout() {
        constraintLayoutRetry.visibility = View.GONE
    }

    /** Show the progress spinner.   */
    private fun showProgress() {
        frameLayoutProgress.visibility = View.VISIBLE
        // Showing progress always hides the retry layout, so these two calls never leave both
        // visible.
        hideRetryLayout()
    }

    /** Hide the progress spinner.   */
    private fun hideProgress() {
        frameLayoutProgress.visibility = View.GONE
    }

    /**
     * @see BaseFragment.onDestroyView
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the processor subscription but leaves the CompositeDisposable usable, so
        // the subscription made in the next onViewCreated is tracked as well.
        mCompositeDisposable.clear()
    }

    private fun getThumbnailColumnCount(): Int {
        return DEFAULT_THUMBNAIL_COLUMN_COUNT
    }

    private fun getProducts(): List<Product> {
        // Products are built locally from the current order; source types other than GIFTS,
        // VOUCHER and STICKERS give an empty list, which leads to the retry layout.
        return when (sourceType) {
            EnumSourceType.GIFTS ->
                FixedProductUtils.getGiftProducts(requireContext(), PrinticularApplication.getPrinticularOrder())
            // Vouchers also need the delivery print service id from the stored settings; the !!
            // throws if those settings are absent.
            EnumSourceType.VOUCHER ->
                FixedProductUtils.getVoucherProducts(requireContext(), PrinticularApplication.getPrinticularOrder(),
                        GeneralUtils.getPrintServiceSettings(context)!!.deliveryPrintServiceId)
            EnumSourceType.STICKERS ->
                FixedProductUtils.getStickerProducts(requireContext(), PrinticularApplication.getPrinticularOrder())
            else ->
                emptyList()
        }
    }

    companion object {

        /** The key for source type.  */
        const val KEY_SOURCE_TYPE = "ProductGridFragment.KEY_SOURCE_TYPE"

        /** The key for product tags.  */
        const val KEY_PRODUCT_TAGS = "ProductGridFragment.KEY_PRODUCT_TAG"

        /**
         * Creates a new instance of this view.
         *
         * @param sourceType the source type.
         * @param productTags the product tags associated with this source/screen
         *
         * @return a new instance of this view
         */
        fun newInstance(sourceType: EnumSourceType, productTags: String): ProductGridFragment {
            val args = Bundle()
            args.putSerializable(KEY_SOURCE_TYPE, sourceType)
            // Both values are stored as Serializable and read back in onCreate with get and a
            // cast.
            args.putSerializable(KEY_PRODUCT_TAGS, productTags)

            val fragment = ProductGridFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
