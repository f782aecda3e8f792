/*
 * A region's country, currency and print-service settings, grouped together.
 */
package com.zenvatia.printicularandroid.settings

interface ICountrySettings {
    val countryInfo: CountryInfo
    val currencySettings: CurrencySettings
    val printServiceSettings: PrintServiceSettings
}
