/*
 * Adapts the product row of the design sheet to RecyclerView and leaves the item count and each
 * row's content to the product list presenter. Each holder implements the contract's ProductView.
 * It hides the product image, shows the selected row's name and price in bold, and formats the
 * price after its currency symbol.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.view

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ItemSpecialProductViewHolderBinding
import com.zenvatia.printicularandroid.screen.productdesignselection.ProductDesignSelectionContract

/** The product row of the design sheet, filled by the product list presenter. */
class ProductAdapter(private val productPresenter: ProductDesignSelectionContract.ProductListPresenter) :
    RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ProductViewHolder(ItemSpecialProductViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) = productPresenter.bindProductView(holder, position)

    override fun getItemCount() = productPresenter.getItemCount()

    class ProductViewHolder(private val binding: ItemSpecialProductViewHolderBinding) :
        RecyclerView.ViewHolder(binding.root), ProductDesignSelectionContract.ProductView {

        init {
            // Rows in this sheet show text only, so every holder removes the image view from the
            // layout.
            binding.imageViewProductImage.visibility = View.GONE
        }

        override fun setSelected(isSelected: Boolean) {
            itemView.isSelected = isSelected
            // Both texts switch face, so a recycled row that is no longer selected returns to
            // normal weight.
            val face = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            binding.textViewProductName.typeface = face
            binding.textViewProductPrice.typeface = face
        }

        override fun setProductName(name: String) {
            binding.textViewProductName.text = name
        }

        override fun setOnClickListener(listener: () -> Unit) {
            itemView.setOnClickListener { listener() }
        }

        override fun setProductPrice(price: Double, currencySymbol: String) {
            // Two decimals after the symbol: "$" and 4.5 give "$4.50". String.format uses the
            // default locale, so the decimal mark can vary.
            binding.textViewProductPrice.text = String.format("%s%.2f", currencySymbol, price)
        }
    }
}
