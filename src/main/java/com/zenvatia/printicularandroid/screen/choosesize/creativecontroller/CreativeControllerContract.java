/*
 * Splits the cart into presenter and view pairs at four levels: order item rows, their line items,
 * the sizes to add and the product categories. Each presenter gives a count and binds a view at a
 * position, as a RecyclerView adapter does, and the views take Kotlin function types as listeners,
 * so Kotlin callers pass lambdas while Java implementations return Unit.INSTANCE.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller;

import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.galvaren.printicularsdk.model.jsonapi.ProductCategory;
import com.galvaren.printicularsdk.model.jsonapi.ProductImageFrame;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.model.LineItem;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.screen.choosesize.FaceDetector;
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.model.ViewSize;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * The creative-controller cart list: one row per order item, each with its line items, the sizes
 * still to add and the product categories. Java, so that Kotlin adapters read itemCount as a property.
 */
public interface CreativeControllerContract {

    interface OrderItemListPresenter {
        void bindView(OrderItemViewHolder viewHolder, int position);
        int getItemCount();
    }

    interface OrderItemViewHolder {
        /**
         * Each of the three callbacks gets the order item and the line item a row acts on.
         */
        void setUpLineItemAdapter(OrderItem orderItem, boolean resolutionCheckEnabled, FaceDetector faceDetector,
                                  boolean autoCropEnabled, Function2<OrderItem, LineItem, Unit> onRemoveLineItemListener,
                                  Function2<OrderItem, LineItem, Unit> onPreviewSelected,
                                  Function2<OrderItem, LineItem, Unit> onCropSelected);
        /**
         * The listener receives the order item and an Integer.
         */
        void setAddSizeAdapter(OrderItem orderItem, List<Product> products, Function2<OrderItem, Integer, Unit> scrollListener);
        void setProductCategoryAdapter(OrderItem orderItem, int orderItemPosition, List<Product> products,
                                       Function2<ProductCategory, Integer, Unit> onProductCategorySelected);
    }

    interface LineItemListPresenter {
        int getItemCount();
        void bindView(LineItemViewHolder holder, int position);
        void onDecrementQuantityClicked(LineItemViewHolder holder, LineItem lineItem);
        void onIncrementQuantityClicked(LineItemViewHolder holder, LineItem lineItem);
    }

    interface LineItemViewHolder {
        void setViewSize(Photo photo, LineItem lineItem, boolean isProductOrderItem);
        void setFrameSize(ProductImageFrame frame);
        void resetCanvasThumbnail();
        void resetFrame();
        void resetThumbnail();
        /**
         * enableCropping and enablePreview each take a no-argument listener for photo taps; their
         * disable counterparts take none.
         */
        void enableCropping(Function0<Unit> onPhotoClickedListener);
        void disableCropping();
        void enablePreview(Function0<Unit> onPhotoClickedListener);
        void disablePreview();
        /**
         * Takes the same useShadowImageView flag as getPhotoViewSize.
         */
        void setImage(OrderItem orderItem, Product product, String imageResource, boolean useShadowImageView, float[] autoCropMatrix);
        void showResolutionWarning();
        void hideResolutionWarning();
        void setProductName(String name);
        void setProductQuantity(int quantity);
        void setProductPrice(double price, String currencyCode);
        void disableProductPrice();
        void setOnDecrementClickListener(Function0<Unit> action);
        void setOnIncrementClickListener(Function0<Unit> action);
        /**
         * Answers the width and height of the image view chosen by the flag.
         */
        ViewSize getPhotoViewSize(boolean useShadowImageView);
    }

    interface SizeListPresenter {
        void bindView(SizeView viewHolder, int position);
        int getItemCount();
        int addProduct(Product product);
    }

    interface SizeView {
        void setName(Product product);
        void setOnClickListener(Function0<Unit> listener);
    }

    interface ProductCategoryListPresenter {
        void bindView(ProductCategoryView viewHolder, int position);
        int getItemCount();
        void updateValidCategoryList();
    }

    interface ProductCategoryView {
        void setCategoryName(String name);
        void setImage(String url);
        void setOnItemClickListener(Function0<Unit> listener);
    }
}
