/*
 * Application that creates the shared database and disk executor at process start and keeps them
 * in companion fields, which are null until onCreate runs. It also writes a random UUID once, and
 * later launches reuse it.
 */
package com.torvivel.shadingyu

import android.app.Application
import com.blankj.utilcode.util.SPUtils
import com.torvivel.shadingyu.repository.util.AppDatabase
import com.torvivel.shadingyu.repository.util.AppExecutors
import java.util.UUID

class RemoteControlApp : Application() {
    companion object {
        var database: AppDatabase? = null
        var appExecutors: AppExecutors? = null
    }

    override fun onCreate() {
        super.onCreate()
        database = AppDatabase(this)
        appExecutors = AppExecutors()
        // postUser falls back to this id when no OAID is stored.
        if (SPUtils.getInstance().getString("UUID").isEmpty()) SPUtils.getInstance().put("UUID", UUID.randomUUID().toString())
    }
}
