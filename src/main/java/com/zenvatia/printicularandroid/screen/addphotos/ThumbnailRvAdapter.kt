/*
 * Draws grid cells for photos or products: a holder that loads a square thumbnail with Glide and
 * shows or hides a caption and a tick, and a photo adapter that reads the fragment's list and the
 * order's items at bind time.
 */
package com.zenvatia.printicularandroid.screen.addphotos

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemThumbnailBinding
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.util.GeneralUtils

/** A grid cell: a square thumbnail, an optional name, and a tick when it is in the order. */
class ThumbnailViewHolder(private val binding: ItemThumbnailBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates against the parent for its layout params without attaching, as RecyclerView
     * requires.
     */
    constructor(parent: ViewGroup) : this(ItemThumbnailBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    fun bind(uri: Uri?, name: String?, inOrder: Boolean) {
        GlideApp.with(itemView).load(uri).placeholder(R.drawable.ic_img_placeholder_stack).centerCrop().into(binding.imageViewThumbnail)
        binding.textViewName.text = name
        // A null name removes the caption entirely; photo cells always pass null.
        binding.textViewName.visibility = if (name == null) View.GONE else View.VISIBLE
        // INVISIBLE keeps the tick's space reserved, where GONE would release it.
        binding.ivTick.visibility = if (inOrder) View.VISIBLE else View.INVISIBLE
    }
}

/** The photos of a source; the ones already in the order are ticked. */
class ThumbnailRvAdapter(private val photos: List<Photo>, private val orderItems: List<OrderItem>) :
    RecyclerView.Adapter<ThumbnailViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ThumbnailViewHolder(parent)

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        val photo = photos[position]
        // Each bind scans every order item with isTheSamePhoto, so a toggle shows only once the
        // cell is rebound.
        holder.bind(photo.getThumbnailUri(), null, orderItems.any { GeneralUtils.isTheSamePhoto(photo, it) })
    }

    override fun getItemCount() = photos.size
}
