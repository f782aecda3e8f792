/*
 * Shows and manages the payment section of the order screen. Card entry, saving, scanning and
 * Google Pay availability all write into the shared PaymentInfoState. The presenter reads and
 * writes the saved customer and last four digits in shared preferences and handles scanning.
 * onResume subscribes the presenter, settles the payment type, redraws the card area and asks
 * Google Pay whether it is ready; onPause unsubscribes. Each change the buyer makes is reported to
 * orderChangingEventOccurredListener with (false, false).
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import cards.pay.paycardsrecognizer.sdk.Card
import cards.pay.paycardsrecognizer.sdk.ScanCardIntent
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.stripe.android.view.CardValidCallback
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.FragmentCreditCardInfoBinding
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.PaymentInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.PaymentInfoState.PaymentType
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.PaymentInfoPresenter

/**
 * Card payment: a new card (remembered on request), a saved card, a scanned card, or Google Pay when ready
 */
class PaymentInfoFragment : BaseFragment(), PlaceOrderNewContract.PaymentInfoView {
    private lateinit var binding: FragmentCreditCardInfoBinding
    private val presenter = PaymentInfoPresenter()
    /**
     * Set by the host through setOrderChangingEventListener; until then it is null and changes are
     * not reported.
     */
    override var orderChangingEventOccurredListener: ((Boolean, Boolean) -> Unit)? = null

    /**
     * Calls requireContext on every read, so it can be used only while the fragment is attached.
     */
    private val prefs get() = requireContext().getSharedPreferences("com.galvaren.printyum.userdetails", Context.MODE_PRIVATE)
    /**
     * A missing or non-numeric print service id becomes 0.
     */
    private val printServiceId get() = PrinticularApplication.getPrinticularOrder().printService?.id?.toIntOrNull() ?: 0

    /**
     * Registered while the fragment is being constructed, as the activity result API requires. A
     * result without the card extra passes null to the presenter.
     */
    private val scanCard = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        presenter.onCardScanned(it.data?.getParcelableExtra<Card>(ScanCardIntent.RESULT_PAYCARDS_CARD))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCreditCardInfoBinding.inflate(inflater, container, false)
        binding.btnScanCard.setOnClickListener { presenter.onScanCard() }
        // Deletes the stored card for this print service, then returns to the empty entry form.
        binding.ivRemoveCard.setOnClickListener {
            presenter.deleteSavedCard(prefs, printServiceId)
            onDeleteSavedCard()
        }
        binding.tvRememberCard.setOnClickListener { toggleRememberCard() }
        // Re-runs onCardChanged, so turning the switch on with a valid card already entered saves
        // its last digits.
        binding.switchRememberCard.setOnCheckedChangeListener { _, checked ->
            PaymentInfoState.rememberCard = checked
            onCardChanged()
        }
        binding.cardInputWidget.setCardValidCallback(CardValidCallback { _, _ -> onCardChanged() })
        // Toggles between Google Pay and the card type. Leaving Google Pay picks SimplyBlu or
        // Stripe depending on useSimplyBlu.
        binding.btnPaymentOptionContent.setOnClickListener {
            PaymentInfoState.paymentType = if (PaymentInfoState.paymentType == PaymentType.GOOGLE_PAY) cardType() else PaymentType.GOOGLE_PAY
            showCardFormAndRestoreSavedDetails()
            orderChangingEventOccurredListener?.invoke(false, false)
        }
        initPayWithGoogle()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
        // A Google Pay choice is kept; any other type is reset to the card type, which follows
        // useSimplyBlu.
        if (PaymentInfoState.paymentType != PaymentType.GOOGLE_PAY) PaymentInfoState.paymentType = cardType()
        showCardFormAndRestoreSavedDetails()
        isReadyToPay()
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    private fun cardType() = if (PaymentInfoState.useSimplyBlu) PaymentType.SIMPLY_BLU else PaymentType.STRIPE

    // The card is kept only while the form holds a valid one; the last digits are kept to show a remembered card
    private fun onCardChanged() {
        val card = binding.cardInputWidget.cardParams
        PaymentInfoState.card = card
        // Any earlier paymentId is cleared because it no longer matches the card in the form.
        PaymentInfoState.paymentId = null
        // The number is read from the nested card entry of the parameter map. If the map has
        // another shape, number is null and nothing is saved. Example: a number ending 1234 saves
        // 1234.
        val number = (card?.toParamMap()?.get("card") as? Map<*, *>)?.get("number") as? String
        if (number != null && PaymentInfoState.rememberCard) presenter.saveLast4Digits(prefs, number.takeLast(4))
        orderChangingEventOccurredListener?.invoke(false, false)
    }

    override fun updateViews(showErrors: Boolean, viewToRequestFocus: Int) {
        // Only the credit card form focus code has an effect here.
        if (viewToRequestFocus == PaymentInfoState.CREDIT_CARD_FORM_FOCUS) binding.cardInputWidget.requestFocus()
    }

    override fun setOrderChangingEventListener(listener: (Boolean, Boolean) -> Unit) {
        orderChangingEventOccurredListener = listener
    }

    override fun onDeleteSavedCard() {
        showCreditCardEntryForm()
        orderChangingEventOccurredListener?.invoke(false, false)
    }

    override fun setCardNumber(last4Digits: String) = binding.cardInputWidget.setCardNumber(last4Digits)

    override fun setCardExpiry(expMonth: Int, expYear: Int) = binding.cardInputWidget.setExpiryDate(expMonth, expYear)

    override fun showCardFormAndRestoreSavedDetails() {
        // In Google Pay mode the whole card area is hidden and saved details are not read.
        if (PaymentInfoState.paymentType == PaymentType.GOOGLE_PAY) return hideCardForm()
        val last4 = presenter.getLast4Digits(prefs)
        // A saved card is offered only when a Stripe customer exists for this print service, last
        // four digits are stored, and SimplyBlu is not in use.
        if (presenter.getStripeCustomerId(prefs, printServiceId) != null && last4 != null && !PaymentInfoState.useSimplyBlu) {
            showPreFilledCreditCardForm(last4)
        } else {
            showCreditCardEntryForm()
        }
    }

    override fun hideCardForm() {
        // Hides every card-area view; the show methods start from here and then reveal their own
        // subset.
        show(false, binding.cardInputWidget, binding.btnScanCard, binding.switchRememberCard, binding.tvRememberCard,
            binding.tvMaskedCardNumber, binding.ivSavedCardIcon, binding.ivRemoveCard)
    }

    override fun toggleRememberCard() = binding.switchRememberCard.toggle()

    override fun showCardScanner() = scanCard.launch(ScanCardIntent.Builder(requireContext()).build())

    override fun showPreFilledCreditCardForm(last4Digits: String) {
        hideCardForm()
        show(true, binding.tvMaskedCardNumber, binding.ivSavedCardIcon, binding.ivRemoveCard)
        binding.tvMaskedCardNumber.text = getString(R.string.masked_card_number, last4Digits)
    }

    override fun showCreditCardEntryForm() {
        hideCardForm()
        show(true, binding.cardInputWidget, binding.btnScanCard)
        // Simplify keeps no customer, so no card can be remembered
        show(!PaymentInfoState.useSimplyBlu, binding.switchRememberCard, binding.tvRememberCard)
    }

    override fun isReadyToPay() {
        // Without a payments client, the Google Pay option is hidden at once. The answer arrives
        // asynchronously, and a failed task or a false result counts as not ready.
        val client = PaymentInfoState.paymentClient ?: return hideGooglePayInformation()
        client.isReadyToPay(IsReadyToPayRequest.fromJson(READY_TO_PAY_JSON)).addOnCompleteListener { task ->
            PaymentInfoState.useGooglePay = task.isSuccessful && task.result == true
            if (PaymentInfoState.useGooglePay) showGooglePayInformation() else hideGooglePayInformation()
        }
    }

    override fun hideGooglePayInformation() {
        // If Google Pay was chosen but is unavailable, the type falls back to the card type so the
        // card form can be used.
        if (PaymentInfoState.paymentType == PaymentType.GOOGLE_PAY) PaymentInfoState.paymentType = cardType()
        show(false, binding.btnPaymentOptionContent, binding.tvPaymentOptionHeader)
    }

    override fun showGooglePayInformation() = show(true, binding.btnPaymentOptionContent, binding.tvPaymentOptionHeader)

    override fun initPayWithGoogle() {
        // Uses the production Google Pay environment. isReadyToPay reads this client from
        // PaymentInfoState, and onCreateView sets it before onResume calls isReadyToPay.
        PaymentInfoState.paymentClient = Wallet.getPaymentsClient(requireActivity(),
            Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION).build())
    }

    private fun show(visible: Boolean, vararg views: View) = views.forEach { it.visibility = if (visible) View.VISIBLE else View.GONE }

    companion object {
        /**
         * Google Pay readiness request for API version 2.0, asking for card payments with the
         * PAN_ONLY auth method on the AMEX, Discover, Visa and Mastercard networks.
         */
        private const val READY_TO_PAY_JSON = "{\"apiVersion\":2,\"apiVersionMinor\":0,\"allowedPaymentMethods\":[{\"type\":\"CARD\"," +
            "\"parameters\":{\"allowedAuthMethods\":[\"PAN_ONLY\"],\"allowedCardNetworks\":[\"AMEX\",\"DISCOVER\",\"VISA\",\"MASTERCARD\"]}}]}"
    }
}
