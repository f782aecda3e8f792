/*
 * Shows the cart's order items as full-size preview photos in a snapping, one-photo-per-page list,
 * with an "n of m" counter and, for gift items, the product's long description below. onCreate
 * reads the intent extras (start position, optional product id, designer-print flag) and wires the
 * views. onResume rebuilds the adapter from the order held by the base activity, or closes the
 * screen when nothing can be shown. The scroll listener and a posted call keep the counter and
 * description in step with the visible photo. Delete removes the owning order item from that same
 * shared order and then refreshes or closes the screen.
 */
package com.zenvatia.printicularandroid.screen.zoomedcart;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatia.photokit.models.DesignerPrintsPhoto;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.databinding.ActivityZoomedCartBinding;
import com.zenvatia.printicularandroid.model.LineItem;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity;
import com.zenvatia.printicularandroid.util.FixedProductUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ZoomedCartActivity extends DynamicLinkActivity {

    /**
     * Intent extra keys read in onCreate; callers must use these same constants when starting this
     * screen.
     */
    public static final  String PRODUCT_ID                       = "com.galvaren.printyum.productId";
    public static final  String IMAGE_POSITION                   = "com.galvaren.printyum.imagelocation";
    public static final  String SHOW_DESIGNER_PRINT_PREVIEW      = "com.galvaren.printyum.showdesignerprintpreview";
    /**
     * Serves two roles: the photo position to scroll to in the all-items mode, and the index of
     * the single order item shown when a product id is given.
     */
    private              int    orderItemPosition                = 0;
    /**
     * Overwritten in onCreate; -1 there means no product id and selects the all-items mode.
     */
    private              int    productId                        = 0;
    private              boolean          shouldShowDesignerPrintPreview;
    private              ActivityZoomedCartBinding binding;

    RecyclerView             mRvZoomedImages;
    Toolbar                  mToolbar;
    ZoomedCartItemsRvAdapter mZoomedCartItemsRvAdapter;
    ImageButton              mDelete;
    TextView                 mImageCounter;
    TextView                 longDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // When the base activity's flag is unset, onCreate stops here, so no layout is inflated
        // and the view fields stay null.
        if (!mIsAppReady) return;
        binding = ActivityZoomedCartBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
        mRvZoomedImages = binding.rvCartZoomedImage;
        mToolbar = binding.layoutToolbar.cartToolbar;
        mDelete = binding.layoutToolbar.btnDelete;
        mDelete.setOnClickListener((view) -> onClickDeleteBtn());

        mImageCounter = binding.tvCartZoomedImageCounter;
        longDescription = binding.textViewLongDescription;
        orderItemPosition = this.getIntent().getIntExtra(IMAGE_POSITION, 0);
        productId = this.getIntent().getIntExtra(PRODUCT_ID, -1);
        shouldShowDesignerPrintPreview = this.getIntent().getBooleanExtra(SHOW_DESIGNER_PRINT_PREVIEW, false);

        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Snapping leaves exactly one page settled on screen, so the first visible position is the
        // photo the user is looking at.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRvZoomedImages);
        /* add listener for recycler view */
        mRvZoomedImages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step, so the counter and description follow the page while
                // it moves.
                setImageCounterText();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    @Override
    protected String getAnalyticsName() {
        return "ZoomedCartScreen";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays true unless some item can show a photo: any non-designer item counts, while a
        // designer print counts only if it has related photos. An empty order or one holding only
        // designer prints without related photos closes the screen.
        boolean orderItemsEmpty = true;

        for (OrderItem orderItem : mPrinticularOrder.getOrderItems()) {
            if (orderItem.isDesignerPrint()) {
                if (((DesignerPrintsPhoto) orderItem.getOriginalPhoto()).getRelatedPhotos().size() > 0) {
                    orderItemsEmpty = false;
                    break;
                }
            } else {
                orderItemsEmpty = false;
                break;
            }
        }

        if (orderItemsEmpty) {
            finish();
            return;
        }

        // The adapter is rebuilt on every resume so edits made on other screens appear. With a
        // product id only the item at orderItemPosition is shown; otherwise every item is shown
        // and the list scrolls to orderItemPosition.
        if (productId != -1) {
            mZoomedCartItemsRvAdapter = new ZoomedCartItemsRvAdapter(mPrinticularOrder.getOrderItems().get(orderItemPosition), productId);
            mRvZoomedImages.setAdapter(mZoomedCartItemsRvAdapter);
        } else {
            mZoomedCartItemsRvAdapter = new ZoomedCartItemsRvAdapter(mPrinticularOrder.getOrderItems(), this.shouldShowDesignerPrintPreview);
            mRvZoomedImages.setAdapter(mZoomedCartItemsRvAdapter);
            mRvZoomedImages.smoothScrollToPosition(orderItemPosition);
        }

        mRvZoomedImages.setHasFixedSize(true);

        // Posted so it runs after layout; before layout the layout manager has no first visible
        // position to report.
        mRvZoomedImages.post(this::setImageCounterText);
    }

    /**
     * Deletes the whole order item that owns the visible preview photo, not just that photo.
     * Positions map to items by running totals of preview photo counts. For example, with items of
     * 2 and 3 photos, position 3 falls in the second item, whose range is 2 to 4. With a product id
     * the screen shows one item's line, so that item, at orderItemPosition, is deleted.
     */
    public void onClickDeleteBtn() {
        int pos = getRecyclerViewPosition();

        int count = 0;
        OrderItem selected = null;
        for(OrderItem oi : mPrinticularOrder.getOrderItems()) {
            if (pos >= count && pos < count + oi.getPreviewPhotos().size()) {
                selected = oi;
                break;
            }
            count += oi.getPreviewPhotos().size();
        }
        // In the single-item mode, the running-total lookup above is replaced by the item this
        // screen was opened for.
        if (productId != -1) selected = mPrinticularOrder.getOrderItems().get(orderItemPosition);
        mPrinticularOrder.getOrderItems().remove(selected);

        // Deleting the last item leaves nothing to show, so the screen goes back; otherwise the
        // adapter gets the remaining items and redraws.
        if (mPrinticularOrder.getOrderItems() == null || mPrinticularOrder.getOrderItems().isEmpty()) {
            onBackPressed();
        } else {
            mZoomedCartItemsRvAdapter.setPreviewPhotos(mPrinticularOrder.getOrderItems());
            setImageCounterText();
            mZoomedCartItemsRvAdapter.notifyDataSetChanged();
            return;
        }
        // Reached only on the empty branch, finishing the activity after the back navigation.
        finish();
    }

    /**
     * returns the first visible item position, or null if the layout manager is not linear
     */
    private Integer getRecyclerViewPosition() {

        RecyclerView.LayoutManager layoutManager = mRvZoomedImages.getLayoutManager();
        Integer pos = null;
        // Other layout manager types yield null, which makes setImageCounterText return without
        // changes.
        if (layoutManager instanceof LinearLayoutManager) {
            pos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }

        return pos;
    }

    /**
     * set image counter to indicate the current depicted image position
     */
    private void setImageCounterText() {

        Integer pos = getRecyclerViewPosition();

        if (pos == null) {
            return;
        }
        int itemsSize = mZoomedCartItemsRvAdapter.getItemCount();
        // The position is zero-based, so it is shown plus one: the first of 5 photos passes 1 and
        // 5 to the image_count format.
        String counter = String.format(Locale.getDefault(), getString(R.string.image_count), pos + 1, itemsSize);
        mImageCounter.setText(counter);
        int i = 0;
        OrderItem selected = null;
        // Maps the visible position to its order item by running totals of preview photo counts,
        // as in onClickDeleteBtn.
        for(OrderItem oi : mPrinticularOrder.getOrderItems()) {
            if (pos >= i && pos < i + oi.getPreviewPhotos().size()) {
                selected = oi;
                break;
            }
            i += oi.getPreviewPhotos().size();
        }
        
        if (selected != null && FixedProductUtils.Companion.isGiftOrderItem(selected)) {
            longDescription.setVisibility(View.VISIBLE);
            // Uses the first line item's product description, which is rendered as HTML.
            longDescription.setText(Html.fromHtml(selected.getLineItems().get(0).getProduct().getLongDescription()));
        } else {
            longDescription.setVisibility(View.GONE);
        }

    }
}
