/*
 * Hosts ProductCategorySelectionFragment in a bottom sheet that can't be dragged. The fragment is
 * built from an order item position and a product category id carried in the arguments. Callbacks
 * passed to newInstance can't go in the bundle, so they wait in a companion field. They are handed
 * to the child fragment when the view is first created, and the field is then cleared. The field
 * is shared by all instances, so the latest newInstance call's callbacks are the ones delivered.
 */
package com.zenvatia.printicularandroid.screen.productcategoryselection.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.zenvatia.printicularandroid.databinding.BottomSheetProductCategoriesBinding
import com.zenvatia.printicularandroid.screen.choosesize.CreativeControllerFragmentCallbacks
import com.zenvatia.printicularandroid.ui.BaseBottomSheet

class BottomSheetProductCategorySelection: BaseBottomSheet() {
    private var fragment: ProductCategorySelectionFragment? = null
    private var orderItemPosition: Int? = null
    private var productCategoryId: Int? = null
    private lateinit var binding: BottomSheetProductCategoriesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or non-Int value leaves the field null, and then onCreateView creates no
        // fragment.
        arguments?.getSerializable(ORDER_ITEM_POSITION)
            .run { if (this is Int) orderItemPosition = this }
        arguments?.getSerializable(PRODUCT_CATEGORY_ID)
            .run { if (this is Int) productCategoryId = this }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetProductCategoriesBinding.inflate(inflater, container, false)
        if (orderItemPosition != null && productCategoryId != null) {
            fragment = ProductCategorySelectionFragment.newInstance(orderItemPosition!!, productCategoryId!!)
            // The stored callbacks reach only the first fragment created; later ones need
            // setCallbacks.
            tempCallbacksCreativeController?.let {
                fragment?.setCallbacks(it)
                tempCallbacksCreativeController = null
            }
            // The sheet's root view is the container, so a recreated view replaces the previous
            // child fragment.
            childFragmentManager.beginTransaction()
                .replace(binding.root.id, fragment!!)
                .commit()
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // If no sheet view is found, dragging stays at its default.
        val bottomSheet = getBottomSheet() ?: return
        // prevents the bottom sheet from being dragged
        getBottomSheetBehavior(bottomSheet).isDraggable = false
    }

    fun setCallbacks(callbacksCreativeController: CreativeControllerFragmentCallbacks) {
        // Does nothing before onCreateView has created the fragment.
        fragment?.setCallbacks(callbacksCreativeController)
    }

    companion object {
        const val TAG = "BottomSheetProductCategory"
        private const val ORDER_ITEM_POSITION = "order_item_position"
        private const val PRODUCT_CATEGORY_ID = "product_category_id"

        private var tempCallbacksCreativeController: CreativeControllerFragmentCallbacks? = null

        fun newInstance(
            orderItemPosition: Int,
            productCategoryId: Int,
            callbacksCreativeController: CreativeControllerFragmentCallbacks
        ): BottomSheetProductCategorySelection {
            return BottomSheetProductCategorySelection().apply {
                arguments = bundleOf(
                    Pair(ORDER_ITEM_POSITION, orderItemPosition),
                    Pair(PRODUCT_CATEGORY_ID, productCategoryId)
                )
                tempCallbacksCreativeController = callbacksCreativeController
            }
        }
    }

}
