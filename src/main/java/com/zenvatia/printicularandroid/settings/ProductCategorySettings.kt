/*
 * Region constants implementing IProductCategorySettings, with UK where the other settings enums
 * use GB.
 */
package com.zenvatia.printicularandroid.settings

enum class ProductCategorySettings : IProductCategorySettings {
    US,
    NZ,
    CA,
    UK
}
