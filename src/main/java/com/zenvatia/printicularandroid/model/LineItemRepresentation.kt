package com.zenvatia.printicularandroid.model

import com.galvaren.printicularsdk.model.jsonapi.Product

/**
 * One order-summary row: a product, how many, and its unit price (null when unknown).
 */
data class LineItemRepresentation(val product: Product, val quantity: Int, val price: Double?)
