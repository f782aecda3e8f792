/*
 * Runs cart persistence as background WorkManager jobs, saving, restoring or clearing the app-wide
 * order through a retainer backed by the "Cart" shared preferences. The companion helpers enqueue
 * a one-time request whose input data carries the action string, and createWork dispatches on it.
 * Loading discards a saved cart older than five days, and otherwise appends only those saved items
 * whose original photo id is not already in the current order. Both load outcomes send a
 * completion broadcast, and errors are printed and turned into failure results rather than
 * propagated.
 */
package com.zenvatia.printicularandroid.service.ordersaver

import android.content.Context
import android.content.Intent

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.model.OrderItem

import io.reactivex.Single

class OrderRetainerWorker(appContext: Context, workerParams: WorkerParameters) :
    RxWorker(appContext, workerParams) {

    /**
     * Assigned at the start of createWork, so save, load and clear must only run after that
     * assignment.
     */
    private lateinit var orderRetainer: OrderRetainer

    override fun createWork(): Single<Result> {
        this.orderRetainer =
            PrefsOrderRetainer(
                (applicationContext as PrinticularApplication).analyticsTracker,
                applicationContext.getSharedPreferences("Cart", Context.MODE_PRIVATE)
            )
        // A missing or unrecognised action yields failure without touching stored data.
        return when (inputData.getString(ACTION_INPUT_KEY)) {
            ACTION_SAVE_CART -> save()
            ACTION_LOAD_CART -> load()
            ACTION_CLEAR_CART -> clear()
            else -> Single.just(Result.failure())
            }
        }

        private fun save(): Single<Result> {
        // Saves the same shared order object that load later merges into.
        val printicularOrder = PrinticularApplication.getPrinticularOrder()
        return orderRetainer.saveOrder(printicularOrder)
            .toSingle { Result.success() }
            .onErrorReturn {
                printError(it)
                Result.failure()
            }
    }

    private fun load(): Single<Result> {
        val now = System.currentTimeMillis()
        // Example: a save six days ago gives 518,400,000 ms, above the 432,000,000 ms limit, so
        // the stale cart is cleared instead of loaded.
        val timeSinceSaved = now - orderRetainer.getLastSaveTimestamp()
        return if (timeSinceSaved > MAX_RETENTION_TIME_MILLIS) {
            // Because clear converts its errors into a failure result, doOnSuccess still fires, so
            // listeners get the broadcast even when clearing fails.
            return clear().doOnSuccess { sendCompleteBroadcast() }
        } else {
            // The merge runs in doOnSuccess before the map, and doOnError broadcasts before
            // onErrorReturn swallows the error, so listeners are notified on both outcomes.
            orderRetainer.loadOrder(applicationContext)
                .doOnSuccess { setOrderItemsAndComplete(it) }
                .doOnError { sendCompleteBroadcast() }
                .map { Result.success() }
                .onErrorReturn {
                    printError(it)
                    Result.failure()
                }
        }
    }

    private fun clear(): Single<Result> {
        return orderRetainer.clearOrder()
            .toSingle { Result.success() }
            .onErrorReturn {
            printError(it)
                Result.failure()
            }
    }

    /**
     * Items are compared only against the order's existing items, by originalPhoto.id. Example:
     * current ids {1,2} and loaded ids {2,3} add only 3. Two loaded items sharing a new id are
     * both added.
     */
    private fun setOrderItemsAndComplete(orderItems: List<OrderItem>) {
        val savedOrderItems = PrinticularApplication.getPrinticularOrder().orderItems
        val onlyNewItems = arrayListOf<OrderItem>()

        for (orderItem in orderItems) {
            var alreadyContains = false

            for (savedOrderItem in savedOrderItems) {
                if (orderItem.originalPhoto.id == savedOrderItem.originalPhoto.id) {
                    alreadyContains = true
                    break
                }
            }

            if (!alreadyContains) {
                onlyNewItems.add(orderItem)
            }
        }

        // New items are appended after the scan, so existing items keep their order.
        PrinticularApplication.getPrinticularOrder().orderItems.addAll(onlyNewItems)
        sendCompleteBroadcast()
    }

    /**
     * The intent carries only the action, with no extras and no target package.
     */
    private fun sendCompleteBroadcast() {
        val broadcast = Intent()
        broadcast.action = ACTION_COMPLETE
        applicationContext.sendBroadcast(broadcast)
    }

    private fun printError(error: Throwable) {
        error.printStackTrace()
    }

    companion object {
        const val ACTION_IMAGE_COUNT_KNOWN =
            "com.zenvatia.printicularandroid.service.ordersaver.action_image_count_known"
        const val ACTION_IMAGE_CHECKED =
            "com.zenvatia.printicularandroid.service.ordersaver.action_image_checked"
        const val ACTION_CLEAR_CART =
            "com.zenvatia.printicularandroid.service.ordersaver.action_clear"
        const val ACTION_COMPLETE =
            "com.zenvatia.printicularandroid.service.ordersaver.action_complete"
        const val ACTION_INPUT_KEY =
            "com.zenvatia.printicularandroid.service.ordersaver.action_input_key"
        const val ACTION_SAVE_CART =
            "com.zenvatia.printicularandroid.service.ordersaver.action_save"
        const val ACTION_LOAD_CART =
            "com.zenvatia.printicularandroid.service.ordersaver.action_load"
        /**
         * 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms.
         */
        const val MAX_RETENTION_TIME_MILLIS: Long = 5 * 24 * 60 * 60 * 1000 // 5 days
        fun orderRetainerSave(applicationContext: Context) {
            startOrderRetainerWork(applicationContext, ACTION_SAVE_CART)
        }

        fun orderRetainerLoad(applicationContext: Context) {
            startOrderRetainerWork(applicationContext, ACTION_LOAD_CART)
        }

        fun orderRetainerClear(applicationContext: Context) {
            startOrderRetainerWork(applicationContext, ACTION_CLEAR_CART)
        }

        /**
         * Each call enqueues a separate request with no unique-work name.
         */
        private fun startOrderRetainerWork(applicationContext: Context, action: String) {
            val data = Data.Builder()
                .putString(ACTION_INPUT_KEY, action)
                .build()
            val oneTimeWorkRequest = OneTimeWorkRequest.Builder(OrderRetainerWorker::class.java)
                .setInputData(data)
                .build()
            WorkManager.getInstance(applicationContext).enqueue(oneTimeWorkRequest)
        }
    }
}
