/*
 * Every get builds a new TTAdManager; nothing is cached.
 */
package com.torvivel.shadingyu.config

import com.bytedance.sdk.openadsdk.TTAdManager

object TTAdManagerHolder {
    fun get() = TTAdManager()
}
