/*
 * Screen width in pixels, and detaching a view from its ViewGroup parent; does nothing when either
 * is null.
 */
package com.torvivel.shadingyu.config

import android.content.Context
import android.view.View
import android.view.ViewGroup

object UIUtils {
    fun getScreenWidthInPx(context: Context) = context.resources.displayMetrics.widthPixels

    fun removeFromParent(view: View?) = (view?.parent as? ViewGroup)?.removeView(view)
}
