/*
 * One preview cell: setImage has Glide load the Uri centre-cropped into its image view, with the
 * request tied to that view.
 */
package com.zenvatia.printicularandroid.ui.imagepreview

import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.databinding.ItemPreviewBinding

class PreviewViewHolder(private val binding: ItemPreviewBinding) : RecyclerView.ViewHolder(binding.root) {
    fun setImage(uri: Uri) {
        GlideApp.with(binding.imageViewPreview).load(uri).centerCrop().into(binding.imageViewPreview)
    }
}
