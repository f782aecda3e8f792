/*
 * Shows the screen that follows a placed order. It first checks that the app is ready and that the
 * current order has a print service, and restarts the app if not. It then clears the retained
 * order, fills the thank-you, order-number and store text from the current order and the Order
 * passed in the intent, colours the button, and chooses between the content fragment and a
 * fallback message. The button and the back key share one path: an app-rating dialog may appear
 * first, then the order is reset and a fresh task opens AddPhotosActivity.
 */
package com.zenvatia.printicularandroid.screen.confirmation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvaren.materialapprater.MaterialAppRater;
import com.galvaren.printicularsdk.model.jsonapi.Order;
import com.galvaren.printicularsdk.model.jsonapi.Store;
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.databinding.ActivityConfirmationBinding;
import com.zenvatia.printicularandroid.model.ContentRepository;
import com.zenvatia.printicularandroid.model.conditiondata.Confirmation;
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity;
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity;
import com.zenvatia.printicularandroid.service.ordersaver.OrderRetainerWorker;
import com.zenvatia.printicularandroid.settings.PickupDeliveryBtnSettings;
import com.zenvatia.printicularandroid.ui.ButtonInflater;
import com.zenvatia.printicularandroid.util.AddressUtils;
import com.zenvatia.printicularandroid.util.GeneralUtils;
import com.zenvatia.printicularandroid.util.PrintServiceUtils;

public class ConfirmationActivity extends DynamicLinkActivity implements View.OnClickListener {

    /**
     * Intent extra key for the serialized Order; when it is missing, the order number line is
     * hidden.
     */
    public static final String KEY_ORDER = "KEY_ORDER";

    Toolbar mToolbar;
    Button mBtnOrderMore;
    TextView mTvThankYou;
    TextView mTvEmailMsg;
    TextView mTvPickUp;
    TextView mTvOrderNumber;
    TextView happyPrinting;
    ActivityConfirmationBinding binding;

    @Override
    protected String getAnalyticsName() {
        return "ConfirmationScreen";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a ready app or an order with a print service, nothing below can be filled in, so
        // the app restarts; the return keeps the rest of onCreate from touching views that were
        // never bound.
        if (!mIsAppReady || mPrinticularOrder == null || mPrinticularOrder.getPrintService() == null) {
            restartApp();
            finish();
            return;
        }

        // Must run before setContentView, because binding is created inside bindViews.
        bindViews();

        setContentView(binding.getRoot());

        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // Removes the order kept by OrderRetainerWorker now that this order is complete.
        clearCachedOrder();

        Order order = (Order) getIntent().getSerializableExtra(KEY_ORDER);

        mTvThankYou.setText(String.format(getString(R.string.thank_you_for_using), getString(R.string.app_name)));
        // The number shows only if the print service allows it and the intent carried an Order;
        // otherwise the view is removed from the layout.
        if (mPrinticularOrder != null && mPrinticularOrder.getPrintService() != null && PrintServiceUtils.isShowingOrderNumber(mPrinticularOrder.getPrintService()) && order != null) {
            mTvOrderNumber.setText(String.format(getString(R.string.order_number), order.getId()));
        } else {
            mTvOrderNumber.setVisibility(View.GONE);
        }

        Store store = mPrinticularOrder != null && mPrinticularOrder.getPrintService() != null ? mPrinticularOrder.getStore() : null;

        if (store != null) {
            String pickUpText = "";
            // Builds a multi-line address, e.g. name "Main Store" and address "1 Elm St" give
            // "Main Store\n1 Elm St\n", with the city/state/postcode line appended only when it is
            // non-empty.
            String storeAddress = store.getName() + "\n" + store.getAddress() + "\n";
            String storeCityStatePostCode = AddressUtils.INSTANCE.getStoreCityStatePostCodeString(store);
            if (!TextUtils.isEmpty(storeCityStatePostCode)) {
                storeAddress += storeCityStatePostCode;
            }
            // Pickup uses the ETA wording when the store has a non-empty pickup ETA. Kiosk also
            // replaces the email message with the store name. Any other fulfillment type leaves
            // pickUpText empty.
            if (mPrinticularOrder.getPrintService().getFulfillmentType() == FulfillmentType.PICKUP) {

                String pickUpTimeText = store.getPickUpEta();
                if (pickUpTimeText != null && !pickUpTimeText.isEmpty()) {
                    Spanned pickUpTime = GeneralUtils.pickupParse(this, store);
                    pickUpText = String.format(getString(R.string.pickup_at_eta), pickUpTime, storeAddress);
                } else {
                    pickUpText = String.format(getString(R.string.pickup_at), storeAddress);
                }
            } else if (mPrinticularOrder.getPrintService().getFulfillmentType() == FulfillmentType.KIOSK) {
                mTvEmailMsg.setText(String.format(getString(R.string.email_msg_kiosk), store.getName()));
                pickUpText = String.format(getString(R.string.kiosk_location), storeAddress);
            }
            // tvPickUp is made visible only when some text was built; otherwise it keeps its
            // layout visibility.
            if (!TextUtils.isEmpty(pickUpText)) {
                mTvPickUp.setText(pickUpText);
                mTvPickUp.setVisibility(View.VISIBLE);
            }
        } else {
            mTvPickUp.setVisibility(View.GONE);
        }

        mBtnOrderMore.setOnClickListener(this);

        setBtnDoneColor();

        if (mPrinticularOrder != null) {
            ContentRepository contentRepository = new ContentRepository();
            Confirmation confirmationContent = contentRepository.getConfirmationContent(this, mPrinticularOrder);
            // When there is no confirmation content, or its conditions fail, any content fragment
            // is removed and the fallback text is shown. The commit runs even when there was
            // nothing to remove.
            if (confirmationContent == null || !confirmationContent.doesMeetAllConditions(mPrinticularOrder)) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragmentContent = fragmentManager.findFragmentById(R.id.fragment_content);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (fragmentContent != null) {
                    fragmentTransaction.remove(fragmentContent);
                }
                fragmentTransaction.commit();
                happyPrinting.setVisibility(View.VISIBLE);
            } else {
                happyPrinting.setVisibility(View.GONE);
            }
        }
    }

    private void bindViews() {
        binding = ActivityConfirmationBinding.inflate(getLayoutInflater());
        mToolbar = binding.layoutToolbar.toolbar;
        mTvThankYou = binding.tvThankYou;
        mTvEmailMsg = binding.tvEmailMsg;
        mTvPickUp = binding.tvPickUp;
        mTvOrderNumber = binding.tvOrderNumber;
        mBtnOrderMore = binding.btnOrderMore;
        happyPrinting = binding.tvHappyPrinting;
    }

    private void setBtnDoneColor() {
        if (mPrinticularOrder != null && mPrinticularOrder.getPrintService() != null) {
            // The first setBackgrounds slot is for pickup and the second for delivery, so the
            // button goes into exactly one slot and the other gets null. Only pickup overrides the
            // text colour.
            boolean isPickup = mPrinticularOrder.getPrintService().getFulfillmentType() == FulfillmentType.PICKUP;

            PickupDeliveryBtnSettings buttonSettings = ButtonInflater.getButtonSettings(this, mPrinticularOrder);

            ButtonInflater.setBackgrounds(isPickup ? mBtnOrderMore : null, isPickup ? null : mBtnOrderMore, ContextCompat.getColor(this, buttonSettings.getPickupColorRes()),
                    ContextCompat.getColor(this, buttonSettings.getDeliveryColorRes()));

            if(isPickup){
                mBtnOrderMore.setTextColor(ContextCompat.getColor(this, buttonSettings.getPickupTextColorRes()));
            }

            // Logs the pickup label text and the logo name that were used for this button.
            mTracker.logEvent("DISPLAY", "displayed_buttons_text_" + getString(buttonSettings.getPickupStringRes()), "Displayed this buttons on the ConfirmationActivity", null);
            mTracker.logEvent("DISPLAY", "displayed_buttons_logo_" + buttonSettings.getNameOfLogo(), "Displayed this buttons on the Confirmation", null);
        }
    }

    @Override
    public void onClick(View v) {
        // show() reports whether the rating dialog appeared. If it did, the new order starts only
        // on a negative answer or a cancel. If it did not, the order starts at once.
        boolean isShown = MaterialAppRater.context(this).showAgainWhenAppVersionNameChanged(true).setOnNegative((dialog, which) -> {
            startNewOrder();
        }).setOnCancel(dialogInterface -> {
            startNewOrder();
        }).show();
        if (!isShown) {
            startNewOrder();
        }
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the button; onClick ignores its view argument, so null is
        // fine.
        onClick(null);
    }

    private void clearCachedOrder() {
        OrderRetainerWorker.Companion.orderRetainerClear(getApplicationContext());
    }

    /**
     * Resets the application's order first, so AddPhotosActivity starts without the finished
     * order.
     */
    private void startNewOrder() {
        ((PrinticularApplication) getApplication()).resetOrder();
        goToAddPhotosActivity();
    }

    private void goToAddPhotosActivity() {
        Intent intent = new Intent(this, AddPhotosActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so back from AddPhotosActivity
        // cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
