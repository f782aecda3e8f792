/*
 * Lets the user fit an order item's photo inside a card template: template covers load into a
 * list, and the chosen template's overlay image is drawn over the photo, which can be moved,
 * rotated or reset. `onCreate` binds the views, builds a cover-list presenter and a template
 * presenter that share the same order item and line item, fills the list and then loads the
 * covers. If loading fails or finds no covers, the screen finishes with a redirect result so the
 * caller goes to cropping. Done, back and up push the photo's current matrix and size ratios into
 * the presenter. `generatePreviewBitmap` saves the framed photo as a JPEG and returns `RESULT_OK`.
 */
package com.zenvatia.printicularandroid.screen.templates.cards.view

import android.app.Activity
import android.content.Intent
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateImageRegion
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ActivitySetTemplateBinding
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.choosesize.ChooseSizeActivity
import com.zenvatia.printicularandroid.screen.cropping.ImageViewManipulationListener
import com.zenvatia.printicularandroid.screen.templates.generic.TemplateContract
import com.zenvatia.printicularandroid.screen.templates.generic.model.TemplateRepository
import com.zenvatia.printicularandroid.screen.templates.generic.presenter.TemplateCoverListPresenter
import com.zenvatia.printicularandroid.screen.templates.generic.presenter.TemplatePresenter
import com.zenvatia.printicularandroid.screen.templates.generic.view.TemplateAdapter
import com.zenvatia.printicularandroid.screen.templates.toBitmap
import com.zenvatia.printicularandroid.screen.templates.toUri
import com.zenvatia.printicularandroid.ui.EditTextBackEvent
import com.zenvatia.printicularandroid.util.BitmapUtil
import com.zenvatia.printicularandroid.util.FileUtil
import com.zenvatia.printicularandroid.util.GeneralUtils

/**
 * As the `TemplateContract.View`, this activity is called back by the presenter to set images and
 * overlays, clip the photo, scroll the list and build the preview.
 */
class CardTemplateActivity : DynamicLinkActivity(), TemplateContract.View {
    private lateinit var binding: ActivitySetTemplateBinding
    private lateinit var constraintLayoutFrameImages: ConstraintLayout
    private lateinit var recyclerViewTemplates: RecyclerView
    private lateinit var img: ImageView
    private lateinit var overlayImg: ImageView
    private lateinit var messageTxt: EditTextBackEvent
    private lateinit var messageLayout: TextInputLayout
    private lateinit var buttonAddMessage: Button
    private lateinit var cardView: CardView
    private lateinit var adapter: TemplateAdapter
    private lateinit var presenter: TemplateContract.Presenter
    private lateinit var coverListPresenter: TemplateContract.CoverListPresenter

    /**
     * The order matters: `initLayoutListeners` needs the `imageViewListener` that
     * `createPresenters` sets, and `loadTemplates` runs last because the adapter must already be
     * attached to the recycler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySetTemplateBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        initViews()
        createPresenters()
        initTemplateRecycler()
        initLayoutListeners()
        loadTemplates()
    }

    private fun initViews() {
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        img = binding.imgTemplate
        overlayImg = binding.imgOverlay
        messageLayout = binding.layoutMessage
        messageTxt = binding.txtMessage
        recyclerViewTemplates = binding.rvTemplates
        constraintLayoutFrameImages = binding.frameImages
        buttonAddMessage = binding.btnAddMessage
        cardView = binding.cardWrapper

        binding.btnRotate.setOnClickListener { onRotateClicked() }

        binding.btnReset.setOnClickListener { onResetClicked() }

        buttonAddMessage.setOnClickListener { onAddMessageClicked() }
    }

    private fun createPresenters() {
        presenter = TemplatePresenter()

        // The repository is built from the activity's current order and `sdk`, and is passed only
        // to the cover-list presenter.
        val repository = TemplateRepository(mPrinticularOrder, sdk, true)
        coverListPresenter = TemplateCoverListPresenter(repository)
        // Runs when a cover is picked: the template presenter takes the cover and its
        // `lineItemTemplateIndex`, then every row is rebound. `adapter` is assigned later in
        // `onCreate`, but this callback only fires after that.
        coverListPresenter.setItemSelectedListener { cover, position, lineItemTemplateIndex ->
            presenter.onCoverSelected(cover)
            presenter.lineItemTemplateIndex = lineItemTemplateIndex
            adapter.notifyDataSetChanged()
        }

        // Both positions are required extras: with the -1 default, the list lookups below would
        // throw.
        val orderItemPos = intent.getIntExtra(ChooseSizeActivity.ORDER_ITEM_POSITION, -1)
        val lineItemPos = intent.getIntExtra(ChooseSizeActivity.LINE_ITEM_POSITION, -1)
        val orderItem = mPrinticularOrder.orderItems[orderItemPos]
        val lineItem = orderItem.lineItems[lineItemPos]

        // `initLayoutListeners` later attaches this listener to the photo view, so touch gestures
        // act on the instance the presenter holds.
        presenter.imageViewListener = ImageViewManipulationListener(true, null, null, null)
        presenter.orderItem = orderItem
        presenter.lineItem = lineItem
        coverListPresenter.lineItem = lineItem
        coverListPresenter.orderItemImageUrl = orderItem.photo.uri.toString()
    }

    private fun initTemplateRecycler() {
        adapter = TemplateAdapter(coverListPresenter)
        recyclerViewTemplates.adapter = adapter
    }

    private fun initLayoutListeners() {
        img.setOnTouchListener(presenter.imageViewListener)
    }

    private fun loadTemplates() {
        showProgressDialog()
        // On failure the error is logged, the result is set to the redirect code and the dialog is
        // dismissed. On success `onTemplatesLoaded` gets the cover count.
        coverListPresenter.loadTemplateCovers(::onTemplatesLoaded, {
            mTracker.logError(
                "failed_loading_templates",
                "failed to load templates, redirect to cropping"
            )
            finishAndRedirectToCrop()
            dismissDialog()
        })
    }

    override fun onResume() {
        super.onResume()
        // The presenter is subscribed only while the screen is resumed, between this call and
        // `unsubscribe` in `onPause`.
        presenter.subscribe(this)
    }

    override fun onTemplatesLoaded(count: Int) {
        dismissDialog()
        if (count == 0) {
            mTracker.logError("no_templates_available", "no templates available, redirect to cropping")
            finishAndRedirectToCrop()
        } else {
            // Re-selecting the current template is posted to the frame's queue, so it runs after
            // the current UI work instead of inside this callback. If no template is selected yet,
            // nothing happens.
            constraintLayoutFrameImages.post {
                presenter.selectedTemplate?.let {
                    presenter.onCoverSelected(it)
                }
            }
        }
    }

    private fun finishAndRedirectToCrop() {
        // Both positions are read from the launching intent before the local `intent` below
        // shadows `Activity.intent`.
        val orderItemPos = intent.getIntExtra(ChooseSizeActivity.ORDER_ITEM_POSITION, -1)
        val lineItemPos = intent.getIntExtra(ChooseSizeActivity.LINE_ITEM_POSITION, -1)
        val intent = Intent()
        intent.putExtra(ChooseSizeActivity.ORDER_ITEM_POSITION, orderItemPos)
        intent.putExtra(ChooseSizeActivity.LINE_ITEM_POSITION, lineItemPos)
        // Result code that sends the caller on to cropping instead
        setResult(ChooseSizeActivity.REDIRECTION_RESULT_CODE, intent)
        finish()
    }

    override fun onPause() {
        // Unsubscribes before calling `super`, so the presenter stops calling back before the
        // activity pauses.
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.templates, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_done) {
            onDoneClicked()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * The placement is always saved first. If the message field is open, back only closes it and
     * the screen stays. Otherwise the activity finishes without setting a result here.
     */
    override fun onBackPressed() {
        onDoneClicked()

        if (messageLayout.visibility == View.VISIBLE) {
            onHideMessageInput()
        } else {
            finish()
        }
    }

    /**
     * Saves the placement before handing up-navigation to the base class.
     */
    override fun onSupportNavigateUp(): Boolean {
        onDoneClicked()
        return super.onSupportNavigateUp()
    }

    /**
     * Centres item `index`, assuming every row is as wide as the first child. With a list 1080 px
     * wide and a child 300 px wide, the offset is 540 − 150 = 390, so the row's left edge sits at
     * 390 and its centre at 540. The listener waits until the child has a non-zero size, then
     * removes itself so it scrolls only once.
     */
    override fun scrollToSelectedTemplate(index: Int) {
        val halfWidth = recyclerViewTemplates.width / 2
        val firstChild = recyclerViewTemplates.getChildAt(0)
        firstChild.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (firstChild.measuredWidth <= 0 || firstChild.measuredHeight <= 0) return
                firstChild.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val layoutManager = recyclerViewTemplates.layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(index, halfWidth - (firstChild.width / 2))
            }
        })
    }

    /**
     * Does nothing when the presenter has no `imageViewListener`.
     */
    override fun loadImage(matrix: Matrix) {
        presenter.imageViewListener?.load(img, matrix)
    }

    /**
     * Glide caches the image on disk. After the drawable is set on the view, the presenter is told
     * the resource is ready.
     */
    override fun setImage(url: String) {
        GlideApp
            .with(this)
            .load(url.toUri())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : DrawableImageViewTarget(img) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    super.onResourceReady(resource, transition)
                    presenter.onResourceReady()
                }
            })
    }

    override fun setOverlay(
        url: String,
        imageRegion: ProductTemplateImageRegion,
        templateWidth: Double,
        templateHeight: Double
    ) {
        // In a `ConstraintLayout` a size of 0 means match constraints, so the template's longer
        // side fills the available space and the other side wraps. For example, a template 1000
        // wide and 1400 high gets the full height.
        val cardParams = cardView.layoutParams as ConstraintLayout.LayoutParams
        if (templateHeight > templateWidth) {
            cardParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            cardParams.height = 0
        } else {
            cardParams.width = 0
            cardParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        cardView.layoutParams = cardParams

        GlideApp
            .with(this)
            .load(url.toUri())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : DrawableImageViewTarget(overlayImg) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    super.onResourceReady(resource, transition)
                    // Clipping uses the overlay's measured size, so it waits for the first layout
                    // where that size is non-zero and then removes the listener.
                    overlayImg.viewTreeObserver.addOnGlobalLayoutListener(object :
                        ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            if (overlayImg.measuredWidth <= 0 || overlayImg.measuredHeight <= 0) return
                            overlayImg.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            clipImageBounds(imageRegion, templateWidth, templateHeight)
                        }
                    })
                }
            })
    }

    // Fits the photo view into the template's image region, scaled to the overlay's size
    override fun clipImageBounds(imageRegion: ProductTemplateImageRegion, templateWidth: Double, templateHeight: Double) {
        // The photo stays hidden until it is reloaded at its new size.
        img.visibility = View.INVISIBLE
        // Template units are scaled to overlay pixels. For a 1000×1400 template shown at 500×700,
        // both ratios are 0.5. A region at (100, 200) sized 800×900 then gives margins of left 50,
        // top 100, right (1000 − 100 − 800) × 0.5 = 50 and bottom (1400 − 200 − 900) × 0.5 = 150.
        val xRatio = overlayImg.width / templateWidth
        val yRatio = overlayImg.height / templateHeight
        val leftMargin = imageRegion.x * xRatio
        val topMargin = imageRegion.y * yRatio
        val rightMargin = (templateWidth - imageRegion.x - imageRegion.width) * xRatio
        val bottomMargin = (templateHeight - imageRegion.y - imageRegion.height) * yRatio

        val imgParams = img.layoutParams as ConstraintLayout.LayoutParams
        // `toInt` drops the fraction, so margins round toward zero.
        imgParams.leftMargin = leftMargin.toInt()
        imgParams.topMargin = topMargin.toInt()
        imgParams.rightMargin = rightMargin.toInt()
        imgParams.bottomMargin = bottomMargin.toInt()
        img.layoutParams = imgParams

        // Once the new margins are laid out and the view has a size, the photo is reloaded to fit
        // the resized view and then shown.
        img.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (img.measuredWidth <= 0 || img.measuredHeight <= 0) return
                img.viewTreeObserver.removeOnGlobalLayoutListener(this)
                setImage(presenter.orderItem.photo.uri.toString())
                img.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Resets the line item's matrix to identity and the rotation to 0, reloads the photo, then
     * applies the identity matrix through the listener.
     */
    override fun onResetClicked() {
        presenter.lineItem.matrix = Matrix()
        presenter.imageViewListener?.setRotation(0.0)
        setImage(presenter.orderItem.photo.uri.toString())
        presenter.imageViewListener?.load(img, presenter.lineItem.matrix)
    }

    override fun onRotateClicked() {
        // Loads a fresh identity matrix into the view before the listener's `snapRotate` acts on
        // it.
        presenter.imageViewListener?.load(img, Matrix())
        presenter.imageViewListener?.snapRotate(img)
    }

    override fun onAddMessageClicked() {
        // Shows the message field in place of the button, focuses it and opens the keyboard.
        // `onHideMessageInput` reverses each step.
        messageLayout.visibility = View.VISIBLE
        buttonAddMessage.visibility = View.GONE
        messageTxt.requestFocus()
        GeneralUtils.showKeyboard(this)
    }

    override fun onDoneClicked() {
        // Skipped while the photo has no drawable yet. Otherwise a selected template image is
        // required, because `!!` throws when it is null.
        if (img.drawable != null) {
            val matrix = img.imageMatrix
            val imageWidth = img.drawable.intrinsicWidth.toDouble()
            val imageHeight = img.drawable.intrinsicHeight.toDouble()
            val selectedTemplateImage = presenter.selectedTemplateImage
            // Only the first image region is used. Each ratio is that region's size in template
            // units divided by the photo view's size in pixels: a region 800 wide over a view 400
            // px wide gives 2.
            val widthRatio = (selectedTemplateImage!!.productTemplateImageRegions[0].width / img.width)
            val heightRatio = (selectedTemplateImage.productTemplateImageRegions[0].height / img.height)
            presenter.setLineItemSvg(matrix, imageWidth, imageHeight, widthRatio, heightRatio)
        }
    }

    override fun onHideMessageInput() {
        messageLayout.visibility = View.GONE
        buttonAddMessage.visibility = View.VISIBLE
        hideKeyboard()
    }

    override fun generatePreviewBitmap() {
        // The whole frame, photo and overlay together, is rendered to one bitmap and saved as a
        // JPEG at quality 100. The file is then passed to the presenter.
        val file = FileUtil.getInternalJpegFile(this, null)
        val bitmap = constraintLayoutFrameImages.toBitmap()
        BitmapUtil.saveBitmap(bitmap, file!!, 100)
        presenter.generateCroppedPhoto(file)

        val returnIntent = Intent()
        // Returns the order item's index in the current order. `indexOf` yields -1 if the
        // presenter's item is not in the list.
        returnIntent.putExtra(ChooseSizeActivity.ORDER_ITEM_POSITION, mPrinticularOrder.orderItems.indexOf(presenter.orderItem))
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun showSnackbar(message: String) {
        // The snackbar is anchored to the photo view.
        Snackbar.make(img, message, Snackbar.LENGTH_LONG).show()
    }

    override fun getAnalyticsName(): String {
        // Reports the fully qualified class name as the analytics screen name.
        return this.javaClass.name
    }
}
