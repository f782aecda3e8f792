package com.zenvatia.printicularandroid.core

/**
 * Marks screens that work without the loaded order data (account screens), so the base activity never
 * sends them back to the first screen.
 */
interface AlwaysReadyActivity
