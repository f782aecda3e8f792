/*
 * Validates the checkout contact form and formats phone numbers, recording each result in the
 * shared BasicInfoState. Each validator stores the trimmed value and sets its flag, and clears the
 * stored value when invalid. It hides the field error when valid, and shows it only when
 * showErrors is set. US and Canada numbers are grouped as typed and when finished, and details are
 * saved to shared preferences under fixed keys.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.presenter

import android.content.SharedPreferences
import android.util.Patterns
import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.BasicInfoState

/**
 * Presenter for the name, email and phone form
 */
class BasicInfoPresenter(private val userAccountSdk: UserAccountSdk) : PlaceOrderNewContract.BasicInfoPresenter {

    var view: PlaceOrderNewContract.BasicInfoView? = null

    override fun subscribe(basicInfoView: PlaceOrderNewContract.BasicInfoView) {
        view = basicInfoView
    }

    override fun unsubscribe() {
        view = null
    }

    // The account routes keep no profile (name, email, phone), so the details come from the
    // preferences the fragment restores, for signed-in users too.
    override fun getUserDetails(sharedPreferences: SharedPreferences) {}

    override fun saveUserDetails(sharedPreferences: SharedPreferences, userName: String, email: String, phone: String) {
        // apply updates the preferences in memory at once and writes them to disk in the
        // background.
        sharedPreferences.edit().putString("UserName", userName).putString("EmailAddress", email)
            .putString("PhoneNumber", phone).apply()
    }

    // A first and a last name
    override fun validateUserName(userName: String, showErrors: Boolean) {
        // Needs at least two whitespace-separated words after trimming, so "Ann Lee" passes while
        // "Ann" and a blank name fail.
        BasicInfoState.validName = userName.trim().split(Regex("\\s+")).size >= 2
        BasicInfoState.name = if (BasicInfoState.validName) userName.trim() else null
        if (BasicInfoState.validName) view?.hideUserNameError() else if (showErrors) view?.showUserNameError()
    }

    override fun validateEmail(email: String, showErrors: Boolean) {
        BasicInfoState.validEmail = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
        BasicInfoState.email = if (BasicInfoState.validEmail) email.trim() else null
        if (BasicInfoState.validEmail) view?.hideEmailError() else if (showErrors) view?.showEmailError()
    }

    // North American numbers have 10 digits (or 11 with the leading 1); others 7 to 15
    override fun validatePhone(phone: String, printServiceId: Int, countryCode: String, showErrors: Boolean) {
        val digits = phone.filter { it.isDigit() }
        // Only digits count. For US, "(555) 123-4567" has 10 and passes, and "1 555 123 4567"
        // passes with its leading 1.
        BasicInfoState.validPhone = if (isNorthAmerican(countryCode)) {
            digits.length == 10 || digits.length == 11 && digits[0] == '1'
        } else digits.length in 7..15
        // The raw text, not the digit string, is stored.
        BasicInfoState.phone = if (BasicInfoState.validPhone) phone else null
        if (BasicInfoState.validPhone) view?.hidePhoneError() else if (showErrors) view?.showPhoneError()
    }

    // US formatting as the digits are typed; only a changed text is set, so the watcher doesn't loop
    override fun preFormatPhoneNumber(phone: String, isDeleting: Boolean) {
        val digits = phone.filter { it.isDigit() }
        // Deleting, more than ten digits or a leading 1 leave the text as typed, so removal and
        // prefixed numbers aren't fought.
        if (isDeleting || digits.length > 10 || digits.startsWith("1")) return
        val formatted = groups(digits)
        if (formatted != phone) view?.setPhoneNumberText(formatted)
    }

    override fun formatPhoneNumber(phone: String, countryCode: String): String {
        val digits = phone.filter { it.isDigit() }
        return when {
            // Other countries, and lengths that fit neither rule, are returned unchanged.
            !isNorthAmerican(countryCode) -> phone
            digits.length == 10 -> groups(digits)
            // For example, "15551234567" becomes "1 (555) 123-4567".
            digits.length == 11 && digits[0] == '1' -> "1 " + groups(digits.substring(1))
            else -> phone
        }
    }

    private fun isNorthAmerican(countryCode: String) = countryCode.equals("US", true) || countryCode.equals("CA", true)

    /**
     * Groups partial input as it grows: "555" stays, "55512" becomes "(555) 12", and "5551234"
     * becomes "(555) 123-4".
     */
    private fun groups(d: String) = when {
        d.length < 4 -> d
        d.length < 7 -> "(${d.take(3)}) ${d.substring(3)}"
        else -> "(${d.take(3)}) ${d.substring(3, 6)}-${d.substring(6)}"
    }
}
