/*
 * Validates each delivery address field as the user edits it. It writes a validity flag and the
 * accepted value into the shared DeliveryInfoState singleton and shows or hides errors on the
 * attached view. Each check only tests that the value is not blank. For most fields a blank value
 * clears the stored text, shows the error only when showErrors is true, and a valid value always
 * hides it. View calls use view?, so state is still updated when no view is subscribed. The
 * presenter also writes the entered address to SharedPreferences and chooses which countries the
 * picker offers.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.presenter

import android.content.SharedPreferences

import com.mukesh.countrypicker.Country
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.DeliveryInfoState
import com.zenvatia.printicularandroid.settings.CountrySettings

/**
 * Presenter for Delivery Information View
 */
class DeliveryInfoPresenter : PlaceOrderNewContract.DeliveryInfoPresenter {

    // View
    var view: PlaceOrderNewContract.DeliveryInfoView? = null

    /**
     * @see [PlaceOrderNewContract.DeliveryInfoPresenter.subscribe]
     */
    override fun subscribe(view: PlaceOrderNewContract.DeliveryInfoView) {
        // Every later view call goes through view?, so calls made before subscribe or after
        // unsubscribe only change DeliveryInfoState.
        this.view = view
    }

    /**
     * @see [PlaceOrderNewContract.DeliveryInfoPresenter.unsubscribe]
     */
    override fun unsubscribe() {
        this.view = null
    }

    /**
     * @see [PlaceOrderNewContract.DeliveryInfoPresenter.validateAddressLineOne]
     */
    override fun validateAddressLineOne(value: String, showErrors: Boolean) {
        // The flag is written before branching. A whitespace-only value such as "   " counts as
        // blank and is therefore invalid.
        DeliveryInfoState.validLineOne = value.isNotBlank()
        when {
            !DeliveryInfoState.validLineOne -> {
                if (showErrors) {
                    // With showErrors false the field is still marked invalid and cleared; only
                    // the error message is skipped.
                    view?.showAddressLineOneError()
                }

                // Reset the model
                DeliveryInfoState.addressLineOne = null
            }
            else -> {
                view?.hideAddressLineOneError()
                // The value is stored untrimmed, so " 12 Main St " keeps its spaces.
                DeliveryInfoState.addressLineOne = value
            }
        }
    }

    /**
     * @see [PlaceOrderNewContract.DeliveryInfoPresenter.validateAddressLineTwo]
     */
    override fun validateAddressLineTwo(value: String, showErrors: Boolean) {
        // This validator never reads showErrors and has no blank branch: a blank value only sets
        // the flag to false and leaves addressLineTwo as it was.
        DeliveryInfoState.validLineTwo = value.isNotBlank()
        if (DeliveryInfoState.validLineTwo) {
            view?.hideAddressLineTwoError()
            DeliveryInfoState.addressLineTwo = value
        }
    }

    /**
     * @see [PlaceOrderNewContract.DeliveryInfoPresenter.validateZipCode]
     */
    override fun validateZipCode(value: String, showErrors: Boolean) {
        // Same rule as line one: a blank value clears addressZipCode, and a non-blank value is
        // stored untrimmed.
        DeliveryInfoState.validZipCode = value.isNotBlank()
        when {
            !DeliveryInfoState.validZipCode -> {
                if (showErrors) {
                    view?.showZipCodeError()
                }

                // Reset the model
                DeliveryInfoState.addressZipCode = null
            }
            else -> {
                view?.hideZipCodeError()
                DeliveryInfoState.addressZipCode = value
            }
        }
    }

    /**
     * @see [PlaceOrderNewContract.DeliveryInfoPresenter.validateCity]
     */
    override fun validateCity(value: String, showErrors: Boolean) {
        // Same rule again: a blank city clears addressCity and shows the error only when
        // showErrors is true.
        DeliveryInfoState.validCity = value.isNotBlank()
        when {
            !DeliveryInfoState.validCity -> {
                if (showErrors) {
                    view?.showCityError()
                }

                // Reset the model
                DeliveryInfoState.addressCity = null
            }
            else -> {
                view?.hideCityError()
                DeliveryInfoState.addressCity = value
            }
        }
    }

    /**
     * @see [PlaceOrderNewContract.DeliveryInfoPresenter.validateState]
     */
    override fun validateState(value: String, showErrors: Boolean) {
        // A blank state clears addressState. Any non-blank text is accepted, with no check against
        // a list of regions.
        DeliveryInfoState.validState = value.isNotBlank()
        when {
            !DeliveryInfoState.validState -> {
                if (showErrors) {
                    view?.showStateError()
                }

                // Reset the model
                DeliveryInfoState.addressState = null
            }
            else -> {
                view?.hideStateError()
                DeliveryInfoState.addressState = value
            }
        }
    }

    /**
     * @see [PlaceOrderNewContract.DeliveryInfoPresenter.validateCountry]
     */
    override fun validateCountry(value: String, showErrors: Boolean) {
        // Only non-blank is checked, so any code or name passes. A blank value clears
        // addressCountry.
        DeliveryInfoState.validCountry = value.isNotBlank()
        when {
            !DeliveryInfoState.validCountry -> {
                if (showErrors) {
                    view?.showCountryError()
                }

                // Reset the model
                DeliveryInfoState.addressCountry = null
            }
            else -> {
                view?.hideCountryError()
                DeliveryInfoState.addressCountry = value
            }
        }
    }

    /**
     * @see [PlaceOrderNewContract.DeliveryInfoPresenter.saveUserDetails]
     */
    override fun saveUserDetails(preferences: SharedPreferences,
                                 addressLineOne: String, addressLineTwo: String,
                                 addressZipCode: String, addressCity: String,
                                 addressState: String) {
        // Five address keys are written, with the zip code stored under "PostCode". The country is
        // not saved here. apply writes to disk asynchronously, so the call returns before the data
        // is stored.
        val editor = preferences.edit()
        editor.putString("AddressLineOne", addressLineOne)
        editor.putString("AddressLineTwo", addressLineTwo)
        editor.putString("PostCode", addressZipCode)
        editor.putString("City", addressCity)
        editor.putString("State", addressState)
        editor.apply()
    }

    /**
     * @see [PlaceOrderNewContract.DeliveryInfoPresenter.getSubCountries]
     */
    override fun getSubCountries(countries: List<Country>, currentCountry: CountrySettings): List<Country> {
        // If the current country lists no sub-country codes, every country except AQ, IQ and SX is
        // offered. Otherwise only countries whose code matches the accepted codes are kept, with
        // case ignored. Both lists are sorted by name.
        val acceptedCountryCodes = currentCountry.countryInfo.subCountryCodes
        return when {
            acceptedCountryCodes.isNullOrEmpty() -> {
                // Filter out some countries that are not accepted
                return countries.filterNot { country ->
                    country.code.equals("AQ", true) ||
                    country.code.equals("IQ", true) ||
                    country.code.equals("SX", true)
                }.sortedWith(Country.NameComparator())
            }
            else -> countries.filter { country ->
                acceptedCountryCodes.contains(country.code, true)
            }.sortedWith(Country.NameComparator())
        }
    }

}
