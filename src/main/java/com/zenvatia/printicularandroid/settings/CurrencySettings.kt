/*
 * Currency code for each region, under the same constant names as CountryInfo.
 */
package com.zenvatia.printicularandroid.settings

enum class CurrencySettings(val currency: String) {
    US("USD"),
    NZ("NZD"),
    CA("CAD"),
    GB("GBP")
}
