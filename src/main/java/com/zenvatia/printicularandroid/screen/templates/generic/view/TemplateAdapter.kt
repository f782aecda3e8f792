/*
 * RecyclerView adapter that gets its item count and all cell content from a CoverListPresenter.
 * CoverHolder implements CoverView, loading the template cover and the user's photo with Glide and
 * passing selection state and clicks through the item view.
 */
package com.zenvatia.printicularandroid.screen.templates.generic.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.templates.generic.TemplateContract

class TemplateAdapter(private val coverListPresenter: TemplateContract.CoverListPresenter) :
    RecyclerView.Adapter<TemplateAdapter.CoverHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CoverHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_template, parent, false))

    override fun getItemCount() = coverListPresenter.getItemCount()

    /**
     * Each bind is handed to the presenter, which sets image, photo, selection and click listener
     * on the holder.
     */
    override fun onBindViewHolder(holder: CoverHolder, position: Int) = coverListPresenter.onBindCoverView(holder, position)

    class CoverHolder(view: View) : RecyclerView.ViewHolder(view), TemplateContract.CoverView {
        private val cover: ImageView = ViewCompat.requireViewById(view, R.id.iv_cover)
        private val photo: ImageView = ViewCompat.requireViewById(view, R.id.iv_user_photo)

        override fun setImage(url: String) {
            GlideApp.with(cover).load(url).into(cover)
        }

        override fun setUserPhoto(url: String) {
            // Only the user's photo is center-cropped; the cover loads untransformed over it.
            GlideApp.with(photo).load(url).centerCrop().into(photo)
        }

        override fun setSelected(selected: Boolean) {
            // Sets the view's selected state, which state-list drawables or colours on the item
            // can show.
            itemView.isSelected = selected
        }

        override fun setOnClickListener(listener: () -> Unit) {
            // Each bind replaces the listener on a recycled holder, so a click uses the closure
            // for the position bound last.
            itemView.setOnClickListener { listener() }
        }
    }
}
