/*
 * Loading flags plus a callback asking for one more page.
 */
package com.zenvatia.printicularandroid.ui.paginationscrolllisteners

interface PaginationListener {
    var isLoading: Boolean
    var hasLoadedLastPage: Boolean
    fun onePageRequired()
}
