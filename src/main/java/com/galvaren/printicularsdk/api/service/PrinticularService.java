/*
 * Declares the Retrofit endpoints the SDK uses to list print services, territories, stores,
 * products, taxes, templates and content, and to register images, push tokens and orders. Retrofit
 * builds the implementation, so each method only maps its arguments onto the path, query, header
 * and body of one HTTP request. Call methods run when the caller executes or enqueues them.
 * Flowable methods need an RxJava 2 call adapter on the Retrofit instance. Paths are relative to
 * that instance's base URL, and null @Query or @Header arguments are left out of the request.
 */
package com.galvaren.printicularsdk.api.service;

import com.galvaren.printicularsdk.model.jsonapi.Image;
import com.galvaren.printicularsdk.model.jsonapi.Order;
import com.galvaren.printicularsdk.model.jsonapi.PrintService;
import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.galvaren.printicularsdk.model.jsonapi.PushNotificationTokenRegister;
import com.galvaren.printicularsdk.model.jsonapi.Store;
import com.galvaren.printicularsdk.model.jsonapi.Tax;
import com.galvaren.printicularsdk.model.jsonapi.Territory;
import com.galvaren.printicularsdk.model.jsonapi.Version;
import com.galvaren.printicularsdk.model.jsonapi.content.Content;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate;

import io.reactivex.Flowable;

import moe.banana.jsonapi2.ArrayDocument;
import moe.banana.jsonapi2.ObjectDocument;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PrinticularService {

    @Deprecated
    @GET("1.0/printServices/pickup")
    Call<PrintService[]> getAllPickupServices();

    @Deprecated
    @GET("1.0/printServices/delivery")
    Call<PrintService[]> getAllDeliveryServices();

    @Deprecated
    @GET("1.0/printServices")
    Call<PrintService[]> getAllPrintServices();

    @GET("1.0/territories/{country_code}/printServices")
    Call<PrintService[]> getPrintServicesByCountry(@Path("country_code") String countryCode);

    @GET("1.0/territories")
    Call<Territory[]> getTerritories();

    /**
     * A null latitude or longitude drops that sort key, so passing both as null sends no sort at
     * all. productTypes likewise becomes filter[products] only when it is non-null.
     */
    @GET("1.0/printServices/{id}/stores")
    Call<ArrayDocument<Store>> getStores(@Path("id") Integer id,
                                        @Query("filter[products]") String productTypes,
                                        @Query("sort[latitude]") Double latitude,
                                        @Query("sort[longitude]") Double longitude);

    /**
     * Sends the same request as the overload above, plus filter[retailerIds]. With a null
     * retailerIds the two overloads send identical URLs.
     */
    @GET("1.0/printServices/{id}/stores")
    Call<ArrayDocument<Store>> getStores(@Path("id") Integer id,
                                         @Query("filter[products]") String productTypes,
                                         @Query("filter[retailerIds]") String retailerIds,
                                         @Query("sort[latitude]") Double latitude,
                                         @Query("sort[longitude]") Double longitude);

    @GET("1.0/printServices/{id}/stores?include=products.prices")
    Flowable<ArrayDocument<Store>> getStoresWithProductsRx(@Path("id") Integer id,
                                                        @Query("sort[latitude]") Double latitude,
                                                        @Query("sort[longitude]") Double longitude);

    @GET("1.0/printServices/{id}/stores?include=products.prices")
    Flowable<ArrayDocument<Store>> getStoresWithProductsRx(@Path("id") Integer id,
                                                        @Query("filter[retailerIds]") String retailerIds,
                                                        @Query("sort[latitude]") Double latitude,
                                                        @Query("sort[longitude]") Double longitude);

    /**
     * Call-based twin of getStoresWithProductsRx; both request the same URL for the same
     * arguments.
     */
    @GET("1.0/printServices/{id}/stores?include=products.prices")
    Call<ArrayDocument<Store>> getStoresWithProducts(@Path("id") Integer id,
                                                        @Query("sort[latitude]") Double latitude,
                                                        @Query("sort[longitude]") Double longitude);

    @GET("1.0/printServices/{id}/stores?include=products.prices")
    Call<ArrayDocument<Store>> getStoresWithProducts(@Path("id") Integer id,
                                                     @Query("filter[retailerIds]") String retailerIds,
                                                     @Query("sort[latitude]") Double latitude,
                                                     @Query("sort[longitude]") Double longitude);

    /**
     * Unlike the ArrayDocument calls, this one returns a plain array, so the installed converter
     * must map a JSON:API document to Product[].
     */
    @GET("1.0/printServices/{id}/products?include=prices")
    Call<Product[]> getProducts(@Path("id") Integer id);

    /**
     * The order goes out wrapped in an ObjectDocument with the JSON:API media type. authorization
     * becomes the Authorization header and is omitted when null, while deviceToken travels in the
     * query.
     */
    @Headers("Content-Type: application/vnd.api+json")
    @POST("1.0/users/0/orders?include=lineItems,address,products")
    Call<Order> postOrder(@Body ObjectDocument<Order> object, @Query("deviceToken") String deviceToken, @Header("Authorization") String authorization);

    @GET("1.0/users/0/orders?include=lineItems,address,products")
    Call<Order[]> getOrders(@Query("deviceToken") String deviceToken);

    @GET("1.0/users/0/orders/{order_id}?include=lineItems,address,products")
    Call<Order> getOrder(@Path("order_id") Integer orderId, @Query("deviceToken") String deviceToken);

    /**
     * Posts to the same path as postOrder but sends no Authorization header, and its include list
     * asks for giftCertificate instead of address.
     */
    @Headers("Content-Type: application/vnd.api+json")
    @POST("1.0/users/0/orders?include=lineItems,products,giftCertificate")
    Call<Order> postOrderDryRun(@Body ObjectDocument<Order> object, @Query("deviceToken") String deviceToken);

    /**
     * Differs from postOrderDryRun only in also including shippingMethods.
     */
    @Headers("Content-Type: application/vnd.api+json")
    @POST("1.0/users/0/orders?include=lineItems,products,shippingMethods,giftCertificate")
    Call<Order> postOrderDryRunShippingMethods(@Body ObjectDocument<Order> object, @Query("deviceToken") String deviceToken);

    /**
     * orderId is a primitive int, so it can never be null here. The body is the bare Order rather
     * than an ObjectDocument, so its shape depends on how the converter serializes an Order.
     */
    @Headers("Content-Type: application/vnd.api+json")
    @PATCH("1.0/users/0/orders/{order_id}/confirm")
    Call<Order> confirmOrder(@Path("order_id") int orderId, @Body Order order, @Query("deviceToken") String deviceToken);

    /**
     * A null territoryId drops the filter[territory_id] parameter from the request.
     */
    @GET("1.0/printServices/{print_service_id}/taxes")
    Call<Tax[]> getTaxesByTerritoryId(@Path("print_service_id") Integer printServiceId,
                                      @Query("filter[territory_id]") Integer territoryId);

    @Headers("Content-Type: application/vnd.api+json")
    @POST("1.0/users/0/images")
    Call<Image> registerImage(@Body ObjectDocument<Image> images, @Query("deviceToken") String deviceToken);

    @Headers("Content-Type: application/vnd.api+json")
    @POST("1.0/users/0/images")
    Flowable<Image> registerImageRx(@Body ObjectDocument<Image> images, @Query("deviceToken") String deviceToken);

    /**
     * Batch form of registerImageRx: several images go in one POST as an ArrayDocument body and
     * come back as an Image[].
     */
    @Headers("Content-Type: application/vnd.api+json")
    @POST("1.0/users/0/images")
    Flowable<Image[]> registerImagesRx(@Body ArrayDocument<Image> images, @Query("deviceToken") String deviceToken);

    @GET("1.0/version")
    @Headers("Content-Type: application/vnd.api+json")
    Call<Version> getVersionBlacklist();

    /**
     * tags becomes filter[tags] only when it is non-null. This call returns an ArrayDocument,
     * while getPrintServicesRx returns PrintService[] for the same URL.
     */
    @GET("1.0/clients/this/printServices?include=products.prices,client,products.categories")
    Call<ArrayDocument<PrintService>> getPrintServices(@Query("filter[tags]") String tags);

    @GET("1.0/clients/this/printServices?include=products.prices,client,products.categories")
    Flowable<PrintService[]> getPrintServicesRx(@Query("filter[tags]") String tags);

    /**
     * limit and offset are primitives, so both are always sent. For example, limit 20 and offset
     * 40 request page[limit]=20&page[offset]=40, the third page of 20. The leading minus in the
     * fixed sort is the JSON:API form for descending order.
     */
    @GET("v2/client/product-templates?sort=-clientTemplateSortOrder")
    Call<ArrayDocument<ProductTemplate>> getTemplates(@Query("filter[groupType]") String groupType,
                                                      @Query("filter[ratio]") String ratio,
                                                      @Query("filter[tags]") String tags,
                                                      @Query("filter[variant]") String variant,
                                                      @Query("page[limit]") int limit,
                                                      @Query("page[offset]") int offset);

    @GET
    Call<ArrayDocument<ProductTemplate>> getTemplates(@Url String url);

    /**
     * The include list pulls in the related print services and territories, so
     * Content.getPrintServices and getContentTerritories can resolve them from the returned
     * document.
     */
    @GET("v2/client/content/{id}?include=Content.printServices,Content.contentTerritories,ContentTerritory.territory")
    @Headers("Content-Type: application/vnd.api+json")
    Call<Content> getContent(@Path("id") String id);

    /**
     * contentType is sent as filter[contentType], the same key that Content maps into its
     * contentType field; a null drops the filter.
     */
    @GET("v2/client/content?include=Content.printServices,Content.contentTerritories,ContentTerritory.territory")
    @Headers("Content-Type: application/vnd.api+json")
    Call<Content[]> getContents(@Query("filter[contentType]") String contentType);

    /**
     * The token travels as an ObjectDocument body. Unlike the order and image calls, no
     * deviceToken query is added.
     */
    @Headers("Content-Type: application/vnd.api+json")
    @POST("v2/client/push-notification-token")
    Call<PushNotificationTokenRegister> registerPushNotification(@Body ObjectDocument<PushNotificationTokenRegister> token);
}
