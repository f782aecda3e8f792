package com.zenvatia.printicularandroid.model

import com.zenvatia.photokit.models.Photo

/**
 * A Kotlin constructor (callers name its argument) over the Java accessors of OrderItemBase.
 */
class OrderItem(photo: Photo? = null) : OrderItemBase(photo)
