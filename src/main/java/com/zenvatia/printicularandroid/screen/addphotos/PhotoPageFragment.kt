/*
 * Shows one photo source as a horizontal album strip above a three-column thumbnail grid, with
 * five overlay layers for login, storage permission, retry, progress and empty states. reload()
 * either picks the layer the source needs or fetches its albums. selectAlbum() resets the grid and
 * pagination, and loadPhotos() fetches the first page and, through the pagination object handed to
 * the scroll listener, later pages. Every request goes through load(), which runs it on the io
 * scheduler, answers on the main thread and keeps it in one CompositeDisposable that each album
 * change and view destruction clears. The photos list is the same instance the grid adapter draws
 * from, so it is filled in place and then announced.
 */
package com.zenvatia.printicularandroid.screen.addphotos

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.photokit.models.Album
import com.zenvatia.photokit.models.PagedPhotoSource
import com.zenvatia.photokit.models.Photo
import com.zenvatia.photokit.models.PhotoAlbum
import com.zenvatia.photokit.models.PhotoSource
import com.zenvatia.photokit.source.DesignerPrintsSource
import com.zenvatia.photokit.source.LocalPhotoSource
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.FragmentPageBinding
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.screen.PhotoKitActivity
import com.zenvatia.printicularandroid.ui.ItemClickSupport
import com.zenvatia.printicularandroid.ui.paginationscrolllisteners.GridPaginationScrollListener
import com.zenvatia.printicularandroid.ui.paginationscrolllisteners.PaginationListener
import com.zenvatia.printicularandroid.util.PhotoKitUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * One photo source of the hub: its albums and a paged thumbnail grid, or the placeholder that asks
 * for the storage permission, a log-in, or a retry. A tap adds the photo to the order or removes it.
 */
class PhotoPageFragment : BaseFragment() {

    private lateinit var binding: FragmentPageBinding
    /**
     * Read from the fragment arguments in onCreate; it picks the fallback source, the header icon
     * and name, and whether the storage permission is checked.
     */
    private lateinit var sourceType: EnumSourceType
    /**
     * Null when neither PhotoKitUtils nor the fallback in onCreate gives a PhotoSource; reload()
     * then shows the login placeholder.
     */
    private var source: PhotoSource? = null
    /**
     * Shared with ThumbnailRvAdapter by reference, so it is only cleared or appended to, never
     * reassigned; whether it is empty also tells loadPhotos to ask for a first page and tells load
     * to show the progress layer.
     */
    private val photos = ArrayList<Photo>()
    private val albums = ArrayList<Album>()
    /**
     * The album whose photos fill the grid; null means there is nothing to list, and loadPhotos
     * shows the empty layer.
     */
    private var album: PhotoAlbum? = null
    private val disposables = CompositeDisposable()
    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * as the Activity Result API requires; the callback reloads whatever the answer, and reload()
     * rechecks the permission to pick the layer.
     */
    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestPermission()) { reload() }
    /**
     * isLoading blocks a second request while one is in flight, and hasLoadedLastPage stops
     * requests after an empty or unpaged result; selectAlbum resets both.
     */
    private val pagination = object : PaginationListener {
        override var isLoading = false
        override var hasLoadedLastPage = false
        override fun onePageRequired() = loadPhotos()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was built without the bundle from newInstance.
        sourceType = requireArguments().getSerializable(KEY_SOURCE_TYPE) as EnumSourceType
        // A source from PhotoKitUtils wins; otherwise only LOCAL, WALL_ART and COOKIE_DESIGNS get
        // a fallback, and the as? cast turns any result that is not a PhotoSource into null.
        source = (PhotoKitUtils.getSource(sourceType) ?: when (sourceType) {
            EnumSourceType.LOCAL -> LocalPhotoSource()
            EnumSourceType.WALL_ART, EnumSourceType.COOKIE_DESIGNS -> DesignerPrintsSource(sourceType.idPrefix, sourceType.templateType)
            else -> null
        }) as? PhotoSource
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPageBinding.inflate(inflater, container, false)
        val grid = GridLayoutManager(context, COLUMNS)
        binding.rvThumbnails.layoutManager = grid
        // Both lists go in by reference: the grid draws the fragment's photos and ticks whatever
        // the shared order holds at bind time.
        binding.rvThumbnails.adapter = ThumbnailRvAdapter(photos, PrinticularApplication.getPrinticularOrder().orderItems)
        binding.rvThumbnails.addOnScrollListener(GridPaginationScrollListener(grid, pagination))
        ItemClickSupport.addTo(binding.rvThumbnails).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                (activity as AddPhotosActivity).togglePhoto(photos[position])
                // Rebinds only this cell, so its tick follows the order that togglePhoto just
                // changed.
                recyclerView.adapter?.notifyItemChanged(position)
            }
        })
        binding.rvAlbums.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvAlbums.adapter = AlbumAdapter()
        binding.swipeToRefreshLayout.setOnRefreshListener { reload() }
        binding.btnRetry.setOnClickListener { reload() }
        binding.btnEnable.setOnClickListener { permissionRequest.launch(READ_PERMISSION) }
        // When the host calls back from its login flow, reload() rechecks isLoggedIn before
        // loading anything.
        binding.btnLogin.setOnClickListener { (activity as PhotoKitActivity).loginToSource(source) { reload() } }
        binding.imageViewSourceType.setImageResource(sourceType.icRes)
        binding.tvSourceType.setText(sourceType.nameRes)
        binding.tvLoginMsg.text = getString(R.string.login_to_source, getString(sourceType.nameRes))
        reload()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the pending loads so their callbacks never touch the destroyed binding,
        // yet keeps the composite usable for the next view, unlike dispose.
        disposables.clear()
    }

    /** Starts over: the placeholder the source needs, or its albums and first photos. */
    private fun reload() {
        // Cancels earlier requests and empties the grid before any branch, so a stale answer
        // cannot land on the new state.
        selectAlbum(null)
        val src = source
        when {
            src == null || !src.isLoggedIn(requireContext()) -> show(binding.clLoginPlaceholder)
            sourceType == EnumSourceType.LOCAL &&
                ContextCompat.checkSelfPermission(requireContext(), READ_PERMISSION) != PackageManager.PERMISSION_GRANTED ->
                show(binding.clLocalPermissionPlaceholder)
            else -> load(src.loadAlbums(requireContext())) {
                albums.clear()
                albums.addAll(it)
                binding.rvAlbums.adapter?.notifyDataSetChanged()
                // A single album needs no picker, so the strip shows only from two albums up.
                binding.rvAlbums.visibility = if (it.size > 1) View.VISIBLE else View.GONE
                // An empty list, or a first album that is not a PhotoAlbum, leaves album null, and
                // loadPhotos shows the empty layer.
                selectAlbum(it.firstOrNull() as? PhotoAlbum)
                // photos was just cleared by selectAlbum, so this asks for the album's first page.
                loadPhotos()
            }
        }
    }

    private fun selectAlbum(selected: PhotoAlbum?) {
        album = selected
        // Cancels in-flight requests so a late answer for the previous album cannot be appended to
        // this one.
        disposables.clear()
        photos.clear()
        binding.rvThumbnails.adapter?.notifyDataSetChanged()
        // Without this reset a finished album would block loadPhotos for the next one.
        pagination.isLoading = false
        pagination.hasLoadedLastPage = false
    }

    /** The album's photos, then (for a paged source) one more page per call until one comes back empty. */
    private fun loadPhotos() {
        val src = source ?: return
        val selected = album
        // Stops the scroll listener's repeated calls from starting a second request or asking past
        // the end.
        if (pagination.isLoading || pagination.hasLoadedLastPage) return
        if (selected == null) return show(binding.viewNoItems)
        pagination.isLoading = true
        // An empty grid means a first call, which asks the source for the album's photos; after
        // that a paged source serves more from page(), which is not given the album.
        val request = if (photos.isNotEmpty() && src is PagedPhotoSource) src.page(requireContext()) else src.loadPhotos(requireContext(), selected)
        load(request) {
            pagination.isLoading = false
            // Example: a paged source answers 30 photos, then 0; the empty page sets the flag and
            // later scrolls return early. An unpaged source is done after its one answer.
            pagination.hasLoadedLastPage = it.isEmpty() || src !is PagedPhotoSource
            photos.addAll(it)
            binding.rvThumbnails.adapter?.notifyDataSetChanged()
            show(if (photos.isEmpty()) binding.viewNoItems else null)
        }
    }

    private fun <T> load(request: Observable<List<T>>, onLoaded: (List<T>) -> Unit) {
        // The progress layer covers only a first load; later pages arrive under the visible grid.
        if (photos.isEmpty()) show(binding.flProgress)
        disposables.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onLoaded) {
            // Resetting isLoading lets the retry button or a later scroll ask again.
            pagination.isLoading = false
            logError("loading_photos_failed", "$sourceType ${it.message}")
            binding.tvErrorMsg.text = it.message ?: getString(R.string.error_general)
            show(binding.clRetry)
        })
    }

    /** Shows one of the placeholder layers over the grid, or none. */
    private fun show(layer: View?) {
        // Every layer change also ends a pull-to-refresh spinner, whatever started the load.
        binding.swipeToRefreshLayout.isRefreshing = false
        for (view in listOf(binding.clLoginPlaceholder, binding.clLocalPermissionPlaceholder, binding.clRetry, binding.flProgress, binding.viewNoItems)) {
            // Exactly the given layer is visible; null hides all five and uncovers the grid.
            view.visibility = if (view == layer) View.VISIBLE else View.GONE
        }
    }

    private inner class AlbumAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The platform's one-line row, narrowed to its text so several album names fit side by
         * side in the horizontal strip.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
                .apply { layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = albums[position].name
            holder.itemView.setOnClickListener {
                // Reads the holder's position at tap time rather than at bind time; a
                // non-PhotoAlbum entry selects null and shows the empty layer.
                selectAlbum(albums[holder.adapterPosition] as? PhotoAlbum)
                loadPhotos()
            }
        }

        override fun getItemCount() = albums.size
    }

    companion object {
        private const val KEY_SOURCE_TYPE = "PhotoPageFragment.KEY_SOURCE_TYPE"
        private const val COLUMNS = 3
        /**
         * From API 33 the image-only media permission takes the place of the storage one; this one
         * value is both checked and requested.
         */
        val READ_PERMISSION =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE

        /**
         * Fragment arguments are kept across recreation, so onCreate can always read the source
         * type back.
         */
        fun newInstance(sourceType: EnumSourceType) =
            PhotoPageFragment().apply { arguments = Bundle().apply { putSerializable(KEY_SOURCE_TYPE, sourceType) } }
    }
}
