/*
 * Gives a default list of eleven product category IDs, freshly built on each read, and leaves the
 * include-only flag off unless it is overridden.
 */
package com.zenvatia.printicularandroid.settings

interface IProductCategorySettings {

    val availableProductCategoryId: List<Int>
    get() {
        return arrayListOf(
            11,
            18,
            15,
            2,
            5,
            22,
            47,
            10,
            3,
            19,
            25
        )
    }

    val isOnlyIncludingProvidedListEnabled: Boolean
        get() = false
}
