// Stand-in for com.google.android.gms.wallet.AutoResolveHelper (Google Pay): shows the payment sheet for a
// task. No sheet can be shown here; a failed task is only logged, as no payment data comes back.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnFailureListener(activity, e -> Log.w("AutoResolveHelper", "request " + requestCode + ": " + e.getMessage()));
    }
}
