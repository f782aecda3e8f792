/*
 * Each constant bundles one market's country, currency and print service settings behind
 * ICountrySettings, so callers read all three through a single enum value, and
 * getDefaultCountryEnum supplies the fallback.
 */
package com.zenvatia.printicularandroid.settings

enum class CountrySettings(
    override val countryInfo: CountryInfo,
    override val currencySettings: CurrencySettings,
    override val printServiceSettings: PrintServiceSettings
) : ICountrySettings {

    UNITED_STATES_OF_AMERICA(
        CountryInfo.US,
        CurrencySettings.US,
        PrintServiceSettings.US
    ),
    NEW_ZEALAND(
        CountryInfo.NZ,
        CurrencySettings.NZ,
        PrintServiceSettings.NZ
    ),
    CANADA(
        CountryInfo.CA,
        CurrencySettings.CA,
        PrintServiceSettings.CA
    ),
    UNITED_KINGDOM(
        CountryInfo.GB,
        CurrencySettings.GB,
        PrintServiceSettings.UK
    )

    /**
     * The semicolon ends the constant list so the companion object can follow.
     */
    ;

    companion object {
        fun getDefaultCountryEnum(): CountrySettings = UNITED_STATES_OF_AMERICA
    }

}
