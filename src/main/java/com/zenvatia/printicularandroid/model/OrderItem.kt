package com.zenvatia.printicularandroid.model

import com.zenvatia.photokit.models.Photo

/**
 * An order item of the cart; callers may name its photo or leave it out.
 */
class OrderItem(photo: Photo? = null) : OrderItemBase(photo)
