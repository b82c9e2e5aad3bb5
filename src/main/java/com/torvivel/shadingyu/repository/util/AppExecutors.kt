/*
 * One single-thread executor, so disk tasks run one at a time in submission order.
 */
package com.torvivel.shadingyu.repository.util

import java.util.concurrent.Executors

class AppExecutors {
    private val diskIO = Executors.newSingleThreadExecutor()

    fun diskIO() = diskIO
}
