/*
 * Maps between region codes and full names by scanning one ordered list of code-name pairs; both
 * lookups trim the input, ignore case and take the first match, so the list order settles codes
 * that two countries share.
 */
package com.zenvatia.printicularandroid.util

/** State and province names and codes of the US, Canada and Australia (as in R.array.state_names_us/ca/au). */
object StateUtil {

    /**
     * NT and WA each appear twice, so getStateNameFromCode("wa") gives Washington and "NT" gives
     * Northwest Territories, while names stay unique, so getStateCode(" western australia ") gives
     * WA. An unknown code comes back exactly as passed, untrimmed, so " XX " stays " XX ".
     */
    private val states: List<Pair<String, String>> = listOf(
        "AL" to "Alabama", "AK" to "Alaska", "AZ" to "Arizona", "AR" to "Arkansas", "CA" to "California",
        "CO" to "Colorado", "CT" to "Connecticut", "DE" to "Delaware", "DC" to "District of Columbia",
        "FL" to "Florida", "GA" to "Georgia", "HI" to "Hawaii", "ID" to "Idaho", "IL" to "Illinois",
        "IN" to "Indiana", "IA" to "Iowa", "KS" to "Kansas", "KY" to "Kentucky", "LA" to "Louisiana",
        "ME" to "Maine", "MD" to "Maryland", "MA" to "Massachusetts", "MI" to "Michigan", "MN" to "Minnesota",
        "MS" to "Mississippi", "MO" to "Missouri", "MT" to "Montana", "NE" to "Nebraska", "NV" to "Nevada",
        "NH" to "New Hampshire", "NJ" to "New Jersey", "NM" to "New Mexico", "NY" to "New York",
        "NC" to "North Carolina", "ND" to "North Dakota", "OH" to "Ohio", "OK" to "Oklahoma", "OR" to "Oregon",
        "PA" to "Pennsylvania", "RI" to "Rhode Island", "SC" to "South Carolina", "SD" to "South Dakota",
        "TN" to "Tennessee", "TX" to "Texas", "UT" to "Utah", "VT" to "Vermont", "VA" to "Virginia",
        "WA" to "Washington", "WV" to "West Virginia", "WI" to "Wisconsin", "WY" to "Wyoming",
        "AB" to "Alberta", "BC" to "British Columbia", "MB" to "Manitoba", "NB" to "New Brunswick",
        "NL" to "Newfoundland and Labrador", "NS" to "Nova Scotia", "NT" to "Northwest Territories",
        "NU" to "Nunavut", "ON" to "Ontario", "PE" to "Prince Edward Island", "QC" to "Quebec",
        "SK" to "Saskatchewan", "YT" to "Yukon",
        "ACT" to "Australian Capital Territory", "NSW" to "New South Wales", "NT" to "Northern Territory",
        "QLD" to "Queensland", "SA" to "South Australia", "TAS" to "Tasmania", "VIC" to "Victoria",
        "WA" to "Western Australia"
    )

    /** The code of a state name (any case); null when unknown. */
    fun getStateCode(name: String): String? = states.firstOrNull { it.second.equals(name.trim(), true) }?.first

    /** The name of a code (US before Canada before Australia where codes repeat); the input when unknown. */
    fun getStateNameFromCode(code: String): String = states.firstOrNull { it.first.equals(code.trim(), true) }?.second ?: code
}
