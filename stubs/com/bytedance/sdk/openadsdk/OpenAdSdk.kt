/*
 * Stand-in for the ad SDK, which no registry serves. Each request is filled at once: the express
 * ad renders a solid block, the full-screen ad reports shown then closed, every eCPM is "0".
 */
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

class AdSlot {
    class Builder {
        /**
         * Setters ignore their arguments, unlike the real builder, which keeps them for the
         * request.
         */
        fun setCodeId(codeId: String) = this
        fun setSupportDeepLink(support: Boolean) = this
        fun setAdCount(count: Int) = this
        fun setExpressViewAcceptedSize(width: Float, height: Float) = this
        fun setAdLoadType(type: TTAdLoadType) = this
        fun build() = AdSlot()
    }
}

enum class TTAdLoadType { LOAD }

class TTAdManager {
    fun createAdNative(context: Context?) = TTAdNative(context!!)
}

class MediationAdEcpmInfo(val ecpm: String = "0")

class MediationManager(val showEcpm: MediationAdEcpmInfo = MediationAdEcpmInfo())

class TTAdNative(private val context: Context) {
    interface NativeExpressAdListener {
        fun onError(code: Int, message: String)
        fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?)
    }

    fun loadNativeExpressAd(slot: AdSlot, listener: NativeExpressAdListener?) =
        listener?.onNativeExpressAdLoad(listOf(TTNativeExpressAd(context)))

    /**
     * Answers at once on the calling thread, while the real SDK loads over the network and calls
     * back later.
     */
    fun loadFullScreenVideoAd(slot: AdSlot, listener: (TTFullScreenVideoAd) -> Unit) = listener(TTFullScreenVideoAd())
}

class TTNativeExpressAd(context: Context) {
    interface ExpressAdInteractionListener {
        fun onAdClicked(view: View?, type: Int)
        fun onAdShow(view: View?, type: Int)
        fun onRenderFail(view: View?, msg: String?, code: Int)
        fun onRenderSuccess(view: View?, width: Float, height: Float)
    }

    private var listener: ExpressAdInteractionListener? = null
    val expressAdView = View(context).apply { setBackgroundColor(Color.rgb(255, 152, 0)); minimumHeight = 150 }

    fun setExpressInteractionListener(listener: ExpressAdInteractionListener?) {
        this.listener = listener
    }

    fun render() {
        listener?.onRenderSuccess(expressAdView, expressAdView.width.toFloat(), 150f)
        listener?.onAdShow(expressAdView, 0)
    }

    fun destroy() {}
}

class TTFullScreenVideoAd {
    interface FullScreenVideoAdInteractionListener {
        fun onAdShow()
        fun onAdClose()
    }

    lateinit var listener: FullScreenVideoAdInteractionListener
    val mediationManager = MediationManager()

    fun showFullScreenVideoAd(activity: Activity) {
        listener.onAdShow()
        listener.onAdClose()
    }
}
