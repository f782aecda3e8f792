/*
 * What a dialog button does, set per button in DialogViewData.
 */
package com.zenvatia.printicularandroid.model.conditiondata.viewdata

enum class ButtonBehaviour {
    DISMISS,
    CONTINUE
}
