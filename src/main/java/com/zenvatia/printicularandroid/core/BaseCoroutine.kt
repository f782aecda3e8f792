package com.zenvatia.printicularandroid.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * A bare launch runs on the main thread; blocking work belongs in withContext(Dispatchers.IO).
 */
interface BaseCoroutine : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    companion object {
        private val job = SupervisorJob()
    }
}
