package com.zenvatia.printicularandroid.service.ordersaver

import android.content.Context
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import io.reactivex.Completable
import io.reactivex.Single

/** Keeps the cart's items between app starts. */
interface OrderRetainer {
    fun saveOrder(printicularOrder: PrinticularOrder): Completable

    /** The saved items rebuilt against the current catalogue; photos gone from the device are dropped. */
    fun loadOrder(context: Context): Single<List<OrderItem>>

    fun clearOrder(): Completable

    /** When the cart was last saved (epoch ms), 0 if never. */
    fun getLastSaveTimestamp(): Long
}
