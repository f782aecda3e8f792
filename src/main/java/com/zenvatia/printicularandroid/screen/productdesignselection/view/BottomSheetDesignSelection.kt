/*
 * Hosts ProductDesignSelectionFragment inside a bottom sheet. newInstance puts the order item
 * position and category id into the arguments and keeps the callbacks in a companion field.
 * onCreateView builds the child fragment from those arguments, hands it the kept callbacks, clears
 * the field and puts the fragment into the sheet's root view. Once the sheet resumes, it cannot be
 * dragged.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.zenvatia.printicularandroid.databinding.BottomSheetProductCategoriesBinding
import com.zenvatia.printicularandroid.screen.choosesize.CreativeControllerFragmentCallbacks
import com.zenvatia.printicularandroid.ui.BaseBottomSheet

/** The sheet hosting the product and design picker of one order item and category. */
class BottomSheetDesignSelection : BaseBottomSheet() {
    private var fragment: ProductDesignSelectionFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BottomSheetProductCategoriesBinding.inflate(inflater, container, false)
        val args = arguments
        // Without both keys no child fragment is made, and setCallbacks then has nothing to
        // forward to.
        if (args != null && args.containsKey(ORDER_ITEM_POSITION) && args.containsKey(CATEGORY_ID)) {
            fragment = ProductDesignSelectionFragment.newInstance(args.getInt(ORDER_ITEM_POSITION), args.getInt(CATEGORY_ID)).also { f ->
                tempCallbacks?.let { f.setCallbacks(it) }
                // Cleared right after use, so the companion field holds callbacks only between
                // newInstance and the next view creation.
                tempCallbacks = null
                childFragmentManager.beginTransaction().replace(binding.root.id, f).commit()
            }
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Returns early when there is no sheet view yet.
        getBottomSheetBehavior(getBottomSheet() ?: return).isDraggable = false
    }

    /**
     * Forwards to the child fragment; before onCreateView has built it, the call has no effect.
     */
    fun setCallbacks(callback: CreativeControllerFragmentCallbacks) {
        fragment?.setCallbacks(callback)
    }

    companion object {
        private const val ORDER_ITEM_POSITION = "order_item_position"
        private const val CATEGORY_ID = "category_id"

        /** Held until the sheet's view hands it to the child fragment (callbacks cannot go in a Bundle). */
        private var tempCallbacks: CreativeControllerFragmentCallbacks? = null

        fun newInstance(orderItemPosition: Int, categoryId: Int, callback: CreativeControllerFragmentCallbacks) =
            BottomSheetDesignSelection().apply {
                arguments = bundleOf(ORDER_ITEM_POSITION to orderItemPosition, CATEGORY_ID to categoryId)
                tempCallbacks = callback
            }
    }
}
