/*
 * Starts the app by asking the SDK for print services. On a non-empty result it stores them in the
 * shared order, sets the client's print services from the included resources, starts loading the
 * retained order, then opens the photo hub and finishes itself. An empty result or a failure shows
 * a message with a retry button that repeats the same request. When the base activity has already
 * routed a link, the splash closes without loading.
 */
package com.zenvatia.printicularandroid.screen.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ActivitySplashBinding
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.service.ordersaver.OrderRetainerWorker
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import moe.banana.jsonapi2.ArrayDocument

/**
 * The launcher: loads the client's print services into the order, then opens the hub. On failure
 * it shows the error and a retry.
 */
class SplashActivity : DynamicLinkActivity() {

    private lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A link already handled by the base activity makes the splash finish at once, before any
        // listener or request is set up.
        if (mLinkRouted) {
            finish()
            return
        }
        binding.buttonRetry.setOnClickListener { loadPrintServices() }
        loadPrintServices()
    }

    private fun loadPrintServices() {
        // Each attempt first hides the previous error and shows the spinner.
        showError(null)
        sdk.getPrintServices(null, object : PrinticularCallback<ArrayDocument<PrintService>> {
            override fun onSuccess(result: ArrayDocument<PrintService>?) {
                // A null or empty document counts as no services and shows its own message instead
                // of going on.
                if (result.isNullOrEmpty()) return showError(getString(R.string.error_no_print_services))
                mPrinticularOrder.availablePrintServices = result
                ClientPrintServiceUtils.setAvailableClientPrintServices(result.included, mPrinticularOrder)
                OrderRetainerWorker.orderRetainerLoad(applicationContext)
                startActivity(Intent(this@SplashActivity, AddPhotosActivity::class.java))
                // Finishing removes the splash from the back stack, so going back from the hub
                // does not return here.
                finish()
            }

            override fun onFailure(error: PrinticularSdkError) {
                mTracker.logError("load_print_services", error.msg)
                // The failure is logged; a null message falls back to the general error text.
                showError(error.msg ?: getString(R.string.error_general))
            }
        })
    }

    /** Shows the message with the retry button, or the spinner when the message is null. */
    private fun showError(message: String?) {
        binding.progressBar.visibility = if (message == null) View.VISIBLE else View.GONE
        binding.textViewError.visibility = if (message == null) View.GONE else View.VISIBLE
        // The retry button follows the error text's visibility, so it appears exactly when a
        // message does.
        binding.buttonRetry.visibility = binding.textViewError.visibility
        binding.textViewError.text = message
    }

    /**
     * Reports the app data as ready for this screen in every case.
     */
    override fun isAppDataReady() = true

    override fun getAnalyticsName() = "SplashActivity"
}
