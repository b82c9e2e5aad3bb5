/*
 * Screen whose single FrameLayout is both the whole content view and the banner container, with a
 * view model built lazily on first use. onCreate first asks for the questions, whose callback
 * calls changeLoad(1), then starts the ads with postUser as the eCPM callback. onDestroy releases
 * the feed ad before the activity is torn down.
 */
package com.torvivel.shadingyu

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import com.blankj.utilcode.util.LogUtils
import com.torvivel.shadingyu.common.destroyFeedAd
import com.torvivel.shadingyu.fragment.common.CommonListViewModel

class MainActivity : Activity() {
    val viewModel by lazy { CommonListViewModel(application) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val banner = FrameLayout(this)
        setContentView(banner)
        viewModel.initQuestion { viewModel.changeLoad(1) }
        viewModel.loadAd(this, viewModel::postUser, this, banner, { LogUtils.d("banner ad $it") },
            { LogUtils.d("question bank loaded") }, {})
    }

    override fun onDestroy() {
        destroyFeedAd()
        super.onDestroy()
    }
}
