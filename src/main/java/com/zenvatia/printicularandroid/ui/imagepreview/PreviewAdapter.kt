/*
 * Shows each Photo of a fixed list as one preview item, inflating an ItemPreviewBinding for each
 * holder and choosing the image source for each position.
 */
package com.zenvatia.printicularandroid.ui.imagepreview

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.databinding.ItemPreviewBinding
import com.zenvatia.printicularandroid.util.PhotoKitUtils

class PreviewAdapter(private val photos: List<Photo>) :
    RecyclerView.Adapter<PreviewViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PreviewViewHolder {
        return PreviewViewHolder(
            ItemPreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        val photo = photos[position]

        // A designer print with a non-blank previewUrlString shows that URL. Every other photo,
        // and any designer print without one, falls back to its own uri.
        if (PhotoKitUtils.isPhotoDesignerPrint(photo)
            && !photo.previewUrlString.isNullOrBlank()
        ) {
            holder.setImage(Uri.parse(photo.previewUrlString))
        } else {
            holder.setImage(photo.uri)
        }
    }

    override fun getItemCount(): Int {
        // The count follows the list passed in, and nothing here notifies the adapter of changes.
        return photos.size
    }
}
