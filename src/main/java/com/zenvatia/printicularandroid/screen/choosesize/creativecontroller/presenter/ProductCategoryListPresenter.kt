/*
 * Supplies the product categories a user can still add to one order item, with each category's
 * name, thumbnail and click handling. The category list is computed at construction and recomputed
 * only by updateValidCategoryList, so callers must call it after the order item's line items
 * change. A click reports the category together with the order item position given at
 * construction.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter

import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.ProductCategory
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract

class ProductCategoryListPresenter(private val orderItem: OrderItem,
                                   private val orderItemPosition: Int,
                                   private val products: List<Product>,
                                   private val onProductCategorySelected: ((productCategory: ProductCategory, orderItemPosition: Int) -> Unit),
                                   private val noItemsListener: (() -> Unit),
                                   private val categoryIds: List<Int>) : CreativeControllerContract.ProductCategoryListPresenter {

    private var validProductCategories = calculateValidProductCategories(orderItem, products)

    override fun bindView(viewHolder: CreativeControllerContract.ProductCategoryView, position: Int) {
        val productCategory = validProductCategories.get(position)

        viewHolder.setCategoryName(productCategory.getDisplayName() ?: "")

        // Uses the first image whose mobile metadata marks it as a thumbnail. Any null along that
        // chain counts as not a thumbnail, and with no match setImage is not called.
        val image = productCategory.images.firstOrNull { it.productImageMetaData?.mobileMetaData?.isThumbnail == true }
        image?.let {
            viewHolder.setImage(it.url)
        }

        viewHolder.setOnItemClickListener {
            onProductCategorySelected(productCategory, orderItemPosition)
        }
    }

    override fun getItemCount(): Int {
        // The no-items callback fires on every count query that finds the list empty, not just
        // once.
        val itemCount = validProductCategories.size
        if (itemCount == 0) {
            noItemsListener()
        }
        return itemCount
    }

    override fun updateValidCategoryList() {
        validProductCategories = calculateValidProductCategories(orderItem, products)
    }

    /**
     * Keeps a category when its id is in categoryIds and at least one of its products is not yet
     * on the order item with positive quantity. For example, a category holding P1 and P2 with
     * only P1 ordered at quantity 2 is kept. Once P2 is ordered too, containsAll succeeds and the
     * category is dropped.
     */
    private fun calculateValidProductCategories(orderItem: OrderItem, products: List<Product>) : List<ProductCategory> {
        val productCategoryToProductsMap = HashMap<ProductCategory, ArrayList<Product>>()
        // Groups products by category. Products without a category never reach the result.
        for (product in products) {
            if (product.category != null) {
                if (!productCategoryToProductsMap.containsKey(product.category)) {
                    productCategoryToProductsMap.put(product.category, ArrayList<Product>())
                }
                val products = productCategoryToProductsMap.get(product.category) ?: ArrayList<Product>()
                products.add(product)
                productCategoryToProductsMap.put(product.category, products)
            }
        }
        val validProductCategories = ArrayList<ProductCategory>()
        val validProducts = ArrayList<Product>()
        // Zero-quantity line items do not count as ordered, and a product on several line items is
        // collected once.
        for (lineItem in orderItem.lineItems) {
            if (!validProducts.contains(lineItem.product) && lineItem.quantity > 0) {
                validProducts.add(lineItem.product)
            }
        }
        for ((key, value) in productCategoryToProductsMap) {
            val categoryId = key.id.toInt()
            val isValidId = categoryIds.contains(categoryId)
            if (!validProducts.containsAll(value) && isValidId) {
                validProductCategories.add(key)
            }
        }

        // Highest sortOrder comes first, and a null sortOrder sorts as 0.
        return validProductCategories.sortedByDescending { it.sortOrder ?: 0 }
    }

}
