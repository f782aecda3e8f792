/*
 * Base for app fragments that gives subclasses an SDK handle, network checks and analytics
 * logging, all resolved from the fragment's current context. Helpers that read context return
 * false or skip logging when the fragment is detached; the sdk getter does not.
 */
package com.zenvatia.printicularandroid.screen

import android.content.Context
import androidx.fragment.app.Fragment
import com.galvaren.printicularsdk.PrinticularSDK
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.FirebaseSettings

abstract class BaseFragment : Fragment(), BaseCoroutine {

  /**
   * Returns the SDK instance.
   */
  protected val sdk: PrinticularSDK
    get() = if (FirebaseSettings.isNewUploaderEnabled(context)) {
      // Re-evaluated on every access and needs an attached fragment, since context!! throws when
      // it is detached.
      PrinticularSDK.shared(context!!.getSharedPreferences("com.galvaren.printyum", Context.MODE_PRIVATE))
    } else {
      PrinticularSDK.shared(context!!)
    }

  protected fun isNetworkAvailable() =
      context?.let { ErrorUtils.isNetworkConnected(it) } ?: false

  protected fun isNetworkAvailable(context: Context) =
      ErrorUtils.isNetworkConnected(context)

  protected fun getTracker(): AnalyticsTracker? {
    // Casts the application context, so the application must be a PrinticularApplication.
    return if (context != null) {
      (context!!.applicationContext as PrinticularApplication).analyticsTracker
    } else null
  }

  protected fun logError(action: String, description: String?) {
    // A null tracker drops the entry without an error.
    if (getTracker() != null) getTracker()!!.logError(action, description)
  }

  protected fun logEvent(category: String, action: String, description: String?, value: Int?) {
    if (getTracker() != null) getTracker()!!.logEvent(category, action, description, value)
  }
}
