/*
 * Pairs one photo with the line items ordered for it and answers questions about both. The photo
 * is fixed at construction and decides the kind of item: designerPrint from its runtime type,
 * product and API-photo items from its source type. getLineItems hands out the live list, which
 * callers fill and empty directly, and getLineItem finds an entry by product id. getPhoto(Product)
 * asks PhotoUtils for a related photo whose ratio fits the product. getPreviewPhotos chooses what
 * the zoomed cart shows by looking only at the first line item.
 */
package com.zenvatia.printicularandroid.model;

import com.galvaren.core.models.SourceTypeEnum;
import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.zenvatia.photokit.models.DesignerPrintsPhoto;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.util.FixedProductUtils;
import com.zenvatia.printicularandroid.util.PhotoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One chosen photo (or catalogue product) and its line items, one per product ordered for it.
 * Identity equality: the order's list and callers' maps must find this exact item.
 */
public class OrderItemBase {

    private final Photo photo;
    /**
     * Starts as the same photo and can be swapped by setOriginalPhoto, while photo itself never
     * changes.
     */
    private Photo originalPhoto;
    private final boolean designerPrint;
    /**
     * Final but mutable: getLineItems returns this list itself, and AddPhotosActivity adds to it
     * directly.
     */
    private final List<LineItem> lineItems = new ArrayList<>();

    public OrderItemBase(Photo photo) {
        this.photo = photo;
        this.originalPhoto = photo;
        this.designerPrint = photo instanceof DesignerPrintsPhoto;
    }

    public Photo getPhoto() {
        return photo;
    }

    /** For a designer print, the related photo whose ratio fits the product, else the photo itself. */
    public Photo getPhoto(Product product) {
        // A null product, or a photo of any other type, skips the lookup; a null result from
        // PhotoUtils also falls back to photo.
        if (product != null && photo instanceof DesignerPrintsPhoto) {
            Photo related = PhotoUtils.INSTANCE.getCorrectDesignerPrintsPhotoForProduct((DesignerPrintsPhoto) photo, product);
            if (related != null) {
                return related;
            }
        }
        return photo;
    }

    public Photo getOriginalPhoto() {
        return originalPhoto;
    }

    public void setOriginalPhoto(Photo originalPhoto) {
        this.originalPhoto = originalPhoto;
    }

    public List<LineItem> getLineItems() {
        return lineItems;
    }

    public LineItem getLineItem(Product product) {
        if (product == null) {
            return null;
        }
        for (LineItem lineItem : lineItems) {
            // Compares by product id and returns the first match; line items without a product are
            // skipped, so when two entries share a product id only the earlier one is found.
            if (lineItem.getProduct() != null && product.getId().equals(lineItem.getProduct().getId())) {
                return lineItem;
            }
        }
        return null;
    }

    public boolean isDesignerPrint() {
        return designerPrint;
    }

    public boolean isProductOrderItem() {
        // False for a null photo, as is isApiPhoto.
        return photo != null && photo.getSourceTypeEnum() == SourceTypeEnum.PRODUCT;
    }

    public boolean isApiPhoto() {
        return photo != null && photo.getSourceTypeEnum() == SourceTypeEnum.API_PHOTO;
    }

    /** The pages shown for this item in the zoomed cart; never null. */
    public List<Photo> getPreviewPhotos() {
        // Only the first line item decides. Example: a product item whose product has preview
        // photos shows those; a photo item whose first line item has a ready cropped thumbnail
        // shows that one image; anything else, including an empty line item list, shows the photo
        // alone.
        LineItem first = lineItems.isEmpty() ? null : lineItems.get(0);
        if (isProductOrderItem() && first != null && first.getProduct() != null) {
            List<Photo> previews = FixedProductUtils.Companion.getPreviewPhotos(first.getProduct());
            if (previews != null) {
                return previews;
            }
        }
        if (!isProductOrderItem() && first != null && first.isCroppedPhotoReady()) {
            // singletonList gives an immutable list, so callers must copy it before changing it.
            return Collections.singletonList(first.getCroppedPhotoThumbnail());
        }
        return Collections.singletonList(photo);
    }
}
