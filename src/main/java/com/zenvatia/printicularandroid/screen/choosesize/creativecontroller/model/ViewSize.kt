/*
 * An immutable width and height pair with value equality.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.model

data class ViewSize(val width: Int, val height: Int)
