/*
 * Adapts the design strip to RecyclerView and delegates the item count and binding to the design
 * list presenter, passing the current loading flag so the presenter decides between placeholder
 * and real cells. Each view holder implements the contract's DesignView. It marks selection and
 * handles clicks. It shows a placeholder stack or loads the photo and the design cover with Glide.
 * It sets its width from the product's ratio against the height fixed by the layout. setLoading
 * and setListPresenter only replace the stored state; neither calls a notify method.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.Product
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemDesignBinding
import com.zenvatia.printicularandroid.screen.productdesignselection.ProductDesignSelectionContract

/** The design strip: placeholders while loading, then the photo under each design's cover. */
class DesignAdapter(
    private var isLoading: Boolean,
    private val isDesignerPrint: Boolean,
    private var productDesignListPresenter: ProductDesignSelectionContract.DesignListPresenter
) : RecyclerView.Adapter<DesignAdapter.DesignViewHolder>() {

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    fun setListPresenter(presenter: ProductDesignSelectionContract.DesignListPresenter) {
        productDesignListPresenter = presenter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DesignViewHolder(ItemDesignBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: DesignViewHolder, position: Int) =
        productDesignListPresenter.bindDesignView(holder, position, isLoading)

    override fun getItemCount() = productDesignListPresenter.getItemCount(isLoading)

    class DesignViewHolder(private val binding: ItemDesignBinding) :
        RecyclerView.ViewHolder(binding.root), ProductDesignSelectionContract.DesignView {

        override fun setSelected(isSelected: Boolean) {
            itemView.isSelected = isSelected
        }

        override fun setOnClickListener(listener: () -> Unit) {
            itemView.setOnClickListener { listener() }
        }

        // Clears the cover and shows the placeholder stack in the photo slot.
        override fun setLoadingThumbnail() {
            binding.imageViewDesign.setImageDrawable(null)
            binding.imageViewPhoto.setImageResource(R.drawable.ic_img_placeholder_stack)
        }

        // Placeholders are square: the width equals the height.
        override fun setLoadingViewSize() = setWidth(1.0)

        override fun setThumbnail(template: ProductTemplate?, photo: Photo?) {
            GlideApp.with(itemView).load(photo?.uri).centerCrop().into(binding.imageViewPhoto)
            // The cover is the raster image of the first page of the first variant; a missing
            // template, variant, page or URL leaves no cover.
            val cover = template?.variants?.firstOrNull()?.pages?.firstOrNull()?.rasterUrl
            // Clearing the image when there is no cover keeps a recycled cell from still showing
            // the previous design.
            if (cover == null) binding.imageViewDesign.setImageDrawable(null)
            else GlideApp.with(itemView).load(cover).into(binding.imageViewDesign)
        }

        override fun setViewSize(template: ProductTemplate?, product: Product?, isVertical: Boolean) {
            // A missing, zero or negative ratio falls back to 1.0. Example: with ratio 1.5 the
            // width is 1.5 × height when vertical, or about 0.67 × height otherwise.
            val ratio = product?.productRatio?.takeIf { it > 0 } ?: 1.0
            setWidth(if (isVertical) ratio else 1 / ratio)
        }

        /** Width over height of the cell; the height is fixed by the layout. */
        private fun setWidth(widthByHeight: Double) {
            // The result is truncated toward zero: a height of 200 and a factor of 0.667 give a
            // width of 133.
            itemView.layoutParams = itemView.layoutParams.apply { width = (height * widthByHeight).toInt() }
        }
    }
}
