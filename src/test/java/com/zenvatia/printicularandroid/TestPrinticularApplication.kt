package com.zenvatia.printicularandroid

import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper

/**
 * Robolectric's application in tests (it picks "Test" + the manifest's class): plays the device's part of
 * starting WorkManager, which the manifest's androidx.startup InitializationProvider does on a device.
 */
class TestPrinticularApplication : PrinticularApplication() {
    override fun onCreate() {
        super.onCreate()
        WorkManagerTestInitHelper.initializeTestWorkManager(this, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }
}
