/*
 * Shows the shared order's line items in a list, with buttons to change the copies multiplier and
 * an optional allergen link. Two presenters are built from the order held by
 * PrinticularApplication: OrderItemInfoPresenter handles copies and allergen display, and
 * OrderItemListPresenter is given to the LineItemAdapter. The presenter is subscribed on creation
 * and again on each resume, and unsubscribed on pause. Presenter callbacks rebuild the list on the
 * main dispatcher, reading the current order and selected shipping method from OrderInfoState and
 * ShippingOptionInfoState.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.Order
import com.galvaren.printicularsdk.model.jsonapi.PrintServiceShippingMethod
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.FragmentOrderItemInfoBinding
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.OrderInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.ShippingOptionInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.OrderItemInfoPresenter
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.OrderItemListPresenter
import com.zenvatia.printicularandroid.settings.PrintServiceSettings
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.VibrationService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrderItemInfoFragment : BaseFragment(), PlaceOrderNewContract.OrderItemInfoView {
    private lateinit var binding: FragmentOrderItemInfoBinding
    private lateinit var listPresenter: PlaceOrderNewContract.LineItemListPresenter
    private lateinit var presenter: PlaceOrderNewContract.OrderItemInfoPresenter

    // LineItemAdapter
    private lateinit var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
    private lateinit var subtractCopiesButton: ImageButton
    private lateinit var addCopiesButton: ImageButton
    private lateinit var copiesQuantity: TextView
    private lateinit var lineItemRecyclerView: RecyclerView
    private lateinit var allergenInfoTextView: TextView
    /**
     * Callback taking two Booleans, registered through setOrderChangingEventListener and fired by
     * updateActivity.
     */
    override var orderChangingEventOccurredListener: ((Boolean, Boolean) -> Unit)? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must exist before initView, which reads its child views.
        binding = FragmentOrderItemInfoBinding.inflate(layoutInflater, container, false)
        // Presenters are created before initView because initLineItemAdapter passes listPresenter
        // to the adapter.
        initPresenter()
        initView()
        presenter.subscribe(this)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Subscribes again because onPause unsubscribes.
        presenter.subscribe(this)
        // Reloads the rows from the shared order in case it changed while the fragment was paused.
        notifyLineItemsChange()
        // The presenter gets the current print service settings each time the fragment resumes.
        presenter.onViewReady(GeneralUtils.getPrintServiceSettings(binding.root.context))
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    private fun initView() {
        subtractCopiesButton = binding.imageButtonSubtractCopies
        copiesQuantity = binding.textViewAddMoreCopiesQuantity
        addCopiesButton = binding.imageButtonAddCopies
        lineItemRecyclerView = binding.rvOrderItem
        allergenInfoTextView = binding.textViewAllergenInfo
        initLineItemAdapter()
        // The copies controls start visible, and the presenter can hide them through
        // setShowMoreCopiesGone.
        setShowMoreCopiesVisible()

        // Both buttons vibrate first and then let the presenter change the multiplier.
        subtractCopiesButton.setOnClickListener {
            vibrate()
            presenter.subtractCopies()
        }
        addCopiesButton.setOnClickListener {
            vibrate()
            presenter.addMoreCopies()
        }
    }


    private fun initPresenter() {
        // Returns without creating either presenter when the fragment has no context, so both
        // lateinit fields stay unset.
        val context = context ?: return
        val printicularOrder = PrinticularApplication.getPrinticularOrder()
        val isDisplayTax = printicularOrder.printService?.metaData?.isDisplayTax
        presenter = OrderItemInfoPresenter(printicularOrder)
        val currentCountry = GeneralUtils.getCurrentCountry(context)
        val currencySettings = GeneralUtils.getCurrencySettings(context)
        val hasShippingOptions = PrintServiceUtils.isShippingOptionEnabled(context, printicularOrder)
        // The third constructor argument is passed as null.
        listPresenter =
                OrderItemListPresenter(
                    printicularOrder,
                    isDisplayTax,
                    null,
                    currentCountry,
                    currencySettings,
                    hasShippingOptions

                )
    }

    override fun initLineItemAdapter() {
        val printicularOrder = PrinticularApplication.getPrinticularOrder()
        adapter = LineItemAdapter(
            printicularOrder.getAllLineItems(),
            listPresenter
        )
        lineItemRecyclerView.adapter = adapter
    }

    override fun setShowMoreCopiesGone() {
        subtractCopiesButton.visibility = View.GONE
        addCopiesButton.visibility = View.GONE
        copiesQuantity.visibility = View.GONE
    }

    override fun setShowMoreCopiesVisible() {
        subtractCopiesButton.visibility = View.VISIBLE
        addCopiesButton.visibility = View.VISIBLE
        copiesQuantity.visibility = View.VISIBLE
    }

    override fun adjustCopiesMultiplier(value: Int) {
        // For example, a value of 3 shows "x3".
        copiesQuantity.text = String.format("x%d", value)
    }

    override fun setOrderChangingEventListener(listener: (Boolean, Boolean) -> Unit) {
        this.orderChangingEventOccurredListener = listener
    }

    override fun setOrderInformation(order: Order?, printServiceShippingMethod: PrintServiceShippingMethod?) {
        launch(Dispatchers.Main) {
            // The shipping method count is 0 when availableShippingMethods is null.
            listPresenter.setPrintServiceShippingMethod(
                printServiceShippingMethod,
                ShippingOptionInfoState.availableShippingMethods?.size?:0)
            // Rows come from the given order's line items, or from all line items of the
            // application's order when the order or its list is null. If the adapter is not a
            // LineItemAdapter, the values step is skipped.
            listPresenter.setOrderValue(order)
            (lineItemRecyclerView.adapter as? LineItemAdapter)?.setLineItemValues(
                order?.lineItems ?: PrinticularApplication.getPrinticularOrder().getAllLineItems())
            // Redraws every row, since the whole list may have been replaced.
            lineItemRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun notifyLineItemsChange() {
        launch(Dispatchers.Main) {
            (lineItemRecyclerView.adapter as? LineItemAdapter)
                ?.setLineItemValues(PrinticularApplication.getPrinticularOrder().getAllLineItems())
            // Redraws all rows after they are replaced from the shared order.
            lineItemRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun updateViews(showErrors: Boolean, viewToRequestFocus: Int) {
        // Ignores both parameters and rebuilds the list from the current state objects, using the
        // selected shipping method.
        launch(Dispatchers.Main) {
                val order = OrderInfoState.order
                setOrderInformation(order, ShippingOptionInfoState.selectedShippingMethod)
        }
    }

    override fun showAllergenInfo(printServiceSettings: PrintServiceSettings) {
        allergenInfoTextView.visibility = View.VISIBLE
        // A null URL is replaced before it is inserted into the formatted string resource.
        val allergenUrl = printServiceSettings.allergenUrl ?: ""
        // The resource is parsed as HTML, and LinkMovementMethod makes its links respond to taps.
        allergenInfoTextView.text =
                Html.fromHtml(getString(R.string.print_yum_allergen_link, allergenUrl))
        allergenInfoTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun hideAllergenInfo() {
        allergenInfoTextView.visibility = View.GONE
    }

    override fun vibrate() {
        // Skips the call when the fragment is not added, because requireContext would throw.
        if (!isAdded) return
        VibrationService.vibrateIfRequired(
            requireContext(),
            "2"
        )
    }

    override fun updateActivity() {
        // Notifies the listener with both flags false, and does nothing if no listener is set.
        orderChangingEventOccurredListener?.invoke(false, false)
    }
}
