/*
 * Free functions behind the list view model: a collector that reacts to positive load counts, a
 * loader that shows a full-screen video ad and fills a banner container, and a signed POST of the
 * user report whose HTTP status is stored back in the view model.
 */
package com.torvivel.shadingyu.fragment.common

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.torvivel.shadingyu.R
import com.torvivel.shadingyu.common.loadFeedAd
import com.torvivel.shadingyu.config.TTAdManagerHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/** The first 0 passes; each count above 0 calls callbackHadLoad. */
fun loadAdCollector(callbackHadLoad: () -> Unit) = FlowCollector<Int> { if (it > 0) callbackHadLoad() }

/**
 * The full-screen and banner requests start independently; the banner load does not wait for the
 * video ad to show or close.
 */
fun loadFullScreenAndFeedAd(activityFullAd: Activity, closeCallbackFullAd: () -> Unit, callbackFullAd: (String) -> Unit,
                            contextBannerAd: Context, bannerContainer: FrameLayout, callbackBannerAd: (String) -> Unit) {
    val slot = AdSlot.Builder().setCodeId(activityFullAd.getString(R.string.full_screen_media_id_oppo)).build()
    // The listener is attached before showFullScreenVideoAd, so the show and close events reach
    // the callbacks.
    TTAdManagerHolder.get().createAdNative(activityFullAd).loadFullScreenVideoAd(slot) { ad ->
        ad.listener = object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                LogUtils.d("full screen show")
                // Hands on the eCPM string of the shown ad, which MainActivity routes to postUser.
                callbackFullAd(ad.mediationManager.showEcpm.ecpm)
            }

            override fun onAdClose() {
                LogUtils.d("full screen close")
                closeCallbackFullAd()
            }
        }
        ad.showFullScreenVideoAd(activityFullAd)
    }
    // The banner callback receives the feed media id from resources, not a result of the load.
    loadFeedAd(contextBannerAd, bannerContainer) { callbackBannerAd(contextBannerAd.getString(R.string.feed_native_media_id_oppo)) }
}

/**
 * The caller supplies sign and nonce, so the signature must be computed over exactly the bytes of
 * requestBody.
 */
suspend fun postUserRequest(sign: String, signatureNonce: String, requestBody: RequestBody, viewModel: CommonListViewModel) {
    val request = Request.Builder().url(viewModel.context.getString(R.string.report_url))
        .header("sign", sign).header("nonce", signatureNonce).post(requestBody).build()
    // Runs the blocking call on the IO dispatcher and closes the response through use, keeping
    // only the status code; a network failure throws out of here and isPost keeps its old value.
    val code = withContext(Dispatchers.IO) { OkHttpClient().newCall(request).execute().use { it.code() } }
    LogUtils.d("report answered $code")
    // Assigned after withContext returns, so on the caller's dispatcher.
    viewModel.isPost.value = code
}
