/*
 * Base ViewModel whose launch helper runs work in viewModelScope, so it is cancelled when the
 * ViewModel is cleared; because the catch takes any Throwable, a cancellation also reaches error
 * before complete runs.
 */
package com.baxiang.util.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    /** Runs block in viewModelScope, hands what it throws to error, then always runs complete. */
    fun launch(block: suspend CoroutineScope.() -> Unit, error: suspend CoroutineScope.(Throwable) -> Unit,
               complete: suspend CoroutineScope.() -> Unit) = viewModelScope.launch {
        try { block() } catch (e: Throwable) { error(e) } finally { complete() }
    }
}
