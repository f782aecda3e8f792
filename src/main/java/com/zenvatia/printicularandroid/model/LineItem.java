/*
 * Holds what one ordered product needs on its way to an order: the product and count, the uploaded
 * image, the crop state kept in three matrix fields, the rendered SVG, and the face and template
 * choices. Callers set the fields as the user works. PrinticularOrder.getAllLineItems copies
 * product and quantity into SDK line items, and getOrderInstance adds the image and SVG when
 * asked. OrderItemBase.getPreviewPhotos reads isCroppedPhotoReady to choose the cropped thumbnail
 * over the raw photo.
 */
package com.zenvatia.printicularandroid.model;

import android.graphics.Matrix;

import com.galvaren.printicularsdk.model.jsonapi.Image;
import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.galvaren.printicularsdk.model.jsonapi.ProductImage;
import com.zenvatia.photokit.models.Photo;

/**
 * One product ordered for an order item, with its quantity, crop and upload state. The Boolean
 * flags are null until decided (face detection not run, orientation not chosen).
 */
public class LineItem {

    private Product product;
    /**
     * Starts at 1, so a new line item orders one copy until a caller changes it.
     */
    private int quantity = 1;
    /**
     * Attached to the SDK line item only when getOrderInstance runs with withImages; while it is
     * null, a product with minImages above 0 logs an error, but the order is still built.
     */
    private Image image;
    private ProductImage productImage;
    private Photo croppedPhotoThumbnail;
    private Matrix autoCropThumbnailMatrix;
    private float[] thumbnailMatrix;
    /**
     * Starts as a new identity Matrix, so getMatrix is non-null unless setMatrix is given null;
     * the getter returns this same object, so changing it changes this line item.
     */
    private Matrix matrix = new Matrix();
    /**
     * Copied to the SDK line item only when getOrderInstance runs with withSvg.
     */
    private String svg;
    private Boolean facesCroppedOut;
    private Boolean vertical;
    private String designerPrintTemplateId;
    private Integer selectedTemplateIndex;

    /** The caller adds the new line item to the order item's list itself. */
    public LineItem(OrderItem orderItem) {
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public ProductImage getProductImage() {
        return productImage;
    }

    public void setProductImage(ProductImage productImage) {
        this.productImage = productImage;
    }

    public Photo getCroppedPhotoThumbnail() {
        return croppedPhotoThumbnail;
    }

    public void setCroppedPhotoThumbnail(Photo croppedPhotoThumbnail) {
        this.croppedPhotoThumbnail = croppedPhotoThumbnail;
    }

    /**
     * True only when a thumbnail is set and its local file is ready; with no thumbnail it returns
     * false rather than throwing.
     */
    public boolean isCroppedPhotoReady() {
        return croppedPhotoThumbnail != null && croppedPhotoThumbnail.isLocalFileReady();
    }

    public Matrix getAutoCropThumbnailMatrix() {
        return autoCropThumbnailMatrix;
    }

    public void setAutoCropThumbnailMatrix(Matrix autoCropThumbnailMatrix) {
        this.autoCropThumbnailMatrix = autoCropThumbnailMatrix;
    }

    public float[] getThumbnailMatrix() {
        return thumbnailMatrix;
    }

    public void setThumbnailMatrix(float[] thumbnailMatrix) {
        this.thumbnailMatrix = thumbnailMatrix;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public String getSvg() {
        return svg;
    }

    public void setSvg(String svg) {
        this.svg = svg;
    }

    public Boolean isFacesCroppedOut() {
        return facesCroppedOut;
    }

    public void setFacesCroppedOut(Boolean facesCroppedOut) {
        this.facesCroppedOut = facesCroppedOut;
    }

    public Boolean isVertical() {
        return vertical;
    }

    public void setVertical(Boolean vertical) {
        this.vertical = vertical;
    }

    public String getDesignerPrintTemplateId() {
        return designerPrintTemplateId;
    }

    public void setDesignerPrintTemplateId(String designerPrintTemplateId) {
        this.designerPrintTemplateId = designerPrintTemplateId;
    }

    public Integer getSelectedTemplateIndex() {
        return selectedTemplateIndex;
    }

    public void setSelectedTemplateIndex(Integer selectedTemplateIndex) {
        this.selectedTemplateIndex = selectedTemplateIndex;
    }
}
