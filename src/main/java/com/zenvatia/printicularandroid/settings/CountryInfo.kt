package com.zenvatia.printicularandroid.settings

import androidx.annotation.StringRes
import com.zenvatia.printicularandroid.R

/**
 * With isIncludeSubCountries the delivery country is picked from subCountryCodes (comma separated ISO
 * codes; null means every country).
 */
enum class CountryInfo(
    val countryCode: String,
    @StringRes val countryStringId: Int,
    val isIncludeSubCountries: Boolean = false,
    val subCountryCodes: String? = null
) {
    US("US", R.string.country_us, true, "US,PR,GU,VI,AS,MP"),
    NZ("NZ", R.string.country_nz, true, "NZ,AU"),
    CA("CA", R.string.country_ca),
    GB("GB", R.string.country_gb)
}
