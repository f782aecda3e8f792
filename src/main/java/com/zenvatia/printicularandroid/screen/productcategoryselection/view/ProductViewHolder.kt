/*
 * A row for one product that implements the contract's ProductView, so a presenter can set its
 * name, price, image, selection and click action without touching the widgets. The widgets are
 * taken from the binding once, at construction, and reused each time the row is bound again.
 */
package com.zenvatia.printicularandroid.screen.productcategoryselection.view

import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.ProductImage
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemSpecialProductViewHolderBinding
import com.zenvatia.printicularandroid.screen.productcategoryselection.ProductCategorySelectionContract

class ProductViewHolder(binding: ItemSpecialProductViewHolderBinding)
    : RecyclerView.ViewHolder(binding.root), ProductCategorySelectionContract.ProductView
{

    private val productNameTextView: TextView = binding.textViewProductName
    private val productPriceTextView: TextView = binding.textViewProductPrice
    private val productImageView: ImageView = binding.imageViewProductImage

    override fun setProductName(productName: String) {
        productNameTextView.text = productName
    }

    override fun setProductPrice(productPrice: Double, currencySymbol: String) {
        // Puts the symbol before the price with two decimals, so "$" and 4.5 give "$4.50". The
        // default locale decides the decimal separator.
        productPriceTextView.text = String.format("%s%.2f", currencySymbol, productPrice)
    }

    override fun setSelected(isSelected: Boolean) {
        // Selection is shown through the row's selected state and bold name and price text.
        itemView.isSelected = isSelected
        productNameTextView.typeface = if (isSelected)
            Typeface.DEFAULT_BOLD else
            Typeface.DEFAULT
        productPriceTextView.typeface = if (isSelected)
            Typeface.DEFAULT_BOLD else
            Typeface.DEFAULT
    }

    override fun setProductImage(productImage: ProductImage?) {
        // A null image passes a null url to Glide; the stacked placeholder is set for while an
        // image loads.
        GlideApp.with(productImageView)
            .load(productImage?.url)
            .placeholder(R.drawable.ic_img_placeholder_stack)
            .into(productImageView)
    }

    override fun setOnClickListener(action: () -> Unit) {
        // Each call replaces the previous listener, so a recycled row doesn't keep an older
        // product's action.
        itemView.setOnClickListener {
            action()
        }
    }
}
