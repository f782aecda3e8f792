/*
 * Shows photos full-screen, one page each, in two ways. The per-product constructor collects one
 * order item's line items for a product id. The cart constructor and setPreviewPhotos join every
 * order item's preview photos in order. Binding loads either the photo's preview URL, when
 * designer-print previews are enabled, or the photo's own URI.
 */
package com.zenvatia.printicularandroid.screen.zoomedcart;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.GlideApp;
import com.zenvatia.printicularandroid.model.LineItem;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.util.FixedProductUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-screen page per preview photo. For the whole cart the pages are the order items' preview
 * photos in order, so a position maps back to its item by running totals.
 */
public class ZoomedCartItemsRvAdapter extends RecyclerView.Adapter<ZoomedCartItemsRvAdapter.PageHolder> {

    /**
     * Final list that is refilled in place. After setPreviewPhotos, callers must notify the
     * adapter themselves.
     */
    private final List<Photo> photos = new ArrayList<>();
    /**
     * Set only by the cart constructor; in per-product mode it stays false.
     */
    private boolean shouldShowDesignerPrintPreview;

    /** The pages of one order item's line items of the given product. */
    public ZoomedCartItemsRvAdapter(OrderItem orderItem, int productId) {
        for (LineItem lineItem : orderItem.getLineItems()) {
            Product product = lineItem.getProduct();
            // Product ids are strings here, so the int is compared as text; line items without a
            // product are skipped.
            if (product == null || !String.valueOf(productId).equals(product.getId())) continue;
            List<Photo> previews = orderItem.isProductOrderItem() ? FixedProductUtils.Companion.getPreviewPhotos(product) : null;
            // Order of choice: the cropped thumbnail, then the product's fixed preview photos,
            // then the order item's photo. Example: two uncropped line items of product 7 in an
            // ordinary order item add the same photo twice.
            if (lineItem.isCroppedPhotoReady()) photos.add(lineItem.getCroppedPhotoThumbnail());
            else if (previews != null) photos.addAll(previews);
            else photos.add(orderItem.getPhoto(product));
        }
    }

    public ZoomedCartItemsRvAdapter(List<OrderItem> orderItems, boolean shouldShowDesignerPrintPreview) {
        this.shouldShowDesignerPrintPreview = shouldShowDesignerPrintPreview;
        setPreviewPhotos(orderItems);
    }

    public void setPreviewPhotos(List<OrderItem> orderItems) {
        photos.clear();
        for (OrderItem orderItem : orderItems) photos.addAll(orderItem.getPreviewPhotos());
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The page is a plain ImageView that fills the RecyclerView; no layout file is inflated.
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        Photo photo = photos.get(position);
        String preview = shouldShowDesignerPrintPreview ? photo.getPreviewUrlString() : null;
        // Falls back to the photo's URI when previews are off or the photo has no preview URL.
        Uri image = preview != null ? Uri.parse(preview) : photo.getUri();
        // fitCenter shows the whole image, scaled to fit the page.
        GlideApp.with(holder.itemView).load(image).fitCenter().into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(ImageView view) {
            super(view);
        }
    }
}
