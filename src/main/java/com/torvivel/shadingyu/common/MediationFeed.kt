/*
 * Loads one native express feed ad into a caller-supplied container and renders it. Top-level
 * state is shared between the load, show and destroy functions. loadFeedAd stores the container
 * and context, creates fresh listeners and starts the load. A successful load stores the first ad
 * and calls showFeedAd, which renders it, and a successful render moves the ad's view into the
 * container. The callback runs after a load error, an empty result, a render failure or a render
 * success, and destroyFeedAd clears all of the state.
 */
package com.torvivel.shadingyu.common

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressAdInteractionListener
import com.torvivel.shadingyu.R
import com.torvivel.shadingyu.config.TTAdManagerHolder
import com.torvivel.shadingyu.config.UIUtils

/**
 * Set by onNativeExpressAdLoad and read by showFeedAd and onRenderSuccess; it is null before the
 * first successful load and after destroyFeedAd.
 */
private var mTTFeedAd: TTNativeExpressAd? = null
private var mFeedContainer: FrameLayout? = null
private var mContext: Context? = null

fun loadFeedAd(context: Context,feedContainer:FrameLayout,callback:() -> Unit)
{
    // Kept in top-level state because onRenderSuccess runs later from the SDK and needs the
    // container to place the view.
    mFeedContainer = feedContainer
    mContext= context
    val feedMediaId=mContext!!.resources.getString(R.string.feed_native_media_id_oppo)
    // 创建feed实例
    val slot = AdSlot.Builder()
        .setCodeId(feedMediaId)
        .setSupportDeepLink(true)
        .setAdCount(1) // 请求广告数量为1条
        .setExpressViewAcceptedSize(
            UIUtils.getScreenWidthInPx(context).toFloat(), 0f
        ) // 期望模板广告view的size
        .setAdLoadType(TTAdLoadType.LOAD) // 标注此次的广告请求为实时加载
        .build()
    val ttAdNative: TTAdNative = TTAdManagerHolder.get().createAdNative(mContext)
    // Must run before loadNativeExpressAd, since the load receives mFeedAdListener, which would
    // still be null on a first call.
    initListeners(callback)
    ttAdNative.loadNativeExpressAd(slot, mFeedAdListener)
}

fun showFeedAd()
{
    // Local copy so the null check and the calls below see the same ad.
    val feedAd=mTTFeedAd
    if(feedAd==null)
    {
        LogUtils.d("\u8bf7\u5148\u52a0\u8f7d\u5e7f\u544a\u6216\u7b49\u5f85\u5e7f\u544a\u52a0\u8f7d\u5b8c\u6bd5\u540e\u518d\u8c03\u7528show\u65b9\u6cd5")
        return
    }
    feedAd.apply {
        // Set before render so that render success or failure reaches the listener that calls the
        // callback.
        this.setExpressInteractionListener(mExpressAdInteractionListener)
        this.render()
    }
}
private var mFeedAdListener: TTAdNative.NativeExpressAdListener? = null
private var mExpressAdInteractionListener: ExpressAdInteractionListener? = null
private fun initListeners(callback:() -> Unit) {
    mFeedAdListener = object : TTAdNative.NativeExpressAdListener {
        override fun onError(i: Int, s: String) {
            LogUtils.d(
                "feed load fail, errCode: " +
                        i + ", errMsg: " + s
            )
            callback()
        }
        override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd>?) {
            // Only the first ad is used, which matches the request's ad count of 1.
            if(!list.isNullOrEmpty()) {
                LogUtils.d("feed load success")
                mTTFeedAd = list[0]
                showFeedAd()
            }
            else {
                LogUtils.d("feed load success, but list is null")
                callback()
            }
        }
    }
    mExpressAdInteractionListener = object: ExpressAdInteractionListener{
        override fun onAdClicked(view: View?, type: Int) {
            LogUtils.d("feed express click")
        }
        override fun onAdShow(view: View?, type: Int) {
            LogUtils.d("feed express show")
        }
        override fun onRenderFail(view: View?, msg: String?, code: Int) {
            LogUtils.d(
                "feed express render fail, " +
                        "errCode: " + code + ", errMsg: " + msg
            )
            callback()
        }
        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
            LogUtils.d("feed express render success")
            if (mTTFeedAd != null) {
                val expressView = mTTFeedAd!!.expressAdView
                // An Android View that already has a parent cannot be added to another one, so it
                // is detached first.
                UIUtils.removeFromParent(expressView)
                mFeedContainer?.removeAllViews()
                mFeedContainer?.addView(expressView)
            }
            callback()
        }
    }
}

/**
 * Drops the context and container references so these top-level fields no longer keep them
 * reachable.
 */
fun destroyFeedAd(){mTTFeedAd?.destroy(); mTTFeedAd = null; mFeedContainer = null; mContext = null; mFeedAdListener = null; mExpressAdInteractionListener = null}
