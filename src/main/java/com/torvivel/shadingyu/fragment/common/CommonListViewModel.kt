/*
 * Backs a list screen with three jobs: starting ad loading, reporting a device activation record
 * with an ecpm value, and reading question rows from the local database off the calling thread.
 * loadAd starts two coroutines in viewModelScope. One collects loadFlow through loadAdCollector,
 * and the other calls loadFullScreenAndFeedAd. changeLoad adds to the counter that the collector
 * observes. postUser builds a JSON body, signs it with an MD5 over the body, a constant and a
 * nonce, and hands it to postUserRequest. initQuestion calls its callback in a finally block once
 * the disk task runs.
 */
package com.torvivel.shadingyu.fragment.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.viewModelScope
import com.baxiang.util.base.BaseViewModel
import com.baxiang.util.base.QuestionType
import com.baxiang.util.base.SingleLiveEvent
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.torvivel.shadingyu.RemoteControlApp
import com.torvivel.shadingyu.common.generateSignatureNonce
import com.torvivel.shadingyu.common.md5
import com.torvivel.shadingyu.repository.data.AoSoUserDataBodyConBasd
import com.torvivel.shadingyu.repository.data.CommonItem
import com.torvivel.shadingyu.repository.data.DataXX
import com.torvivel.shadingyu.repository.util.AppDatabase
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 页面逻辑处理
 *
 */
class CommonListViewModel(application: Application) : BaseViewModel(application) {
    var db: AppDatabase?=null
    var context = application
    var hotKeyList = SingleLiveEvent<List<CommonItem>>()
    var commonUseWebsiteList = SingleLiveEvent<String>()
    //观察者模式
    private val _loadFlow = MutableStateFlow(0)
    /**
     * Read-only view of _loadFlow; a StateFlow skips consecutive equal values, so changeLoad(0)
     * does not re-trigger the collector.
     */
    val loadFlow: StateFlow<Int> = _loadFlow

    var isPost = SingleLiveEvent<Int>()
    fun loadAd(activityFullAd:Activity,
               callbackFullAd:(String)->Unit,
               contextBannerAd:Context,
               bannerContainer: FrameLayout,
               callbackBannerAd:(String)->Unit,callbackHadLoad:() -> Unit,
                closeCallbackFullAd:()->Unit) {
        // collect suspends for as long as the scope lives, so it gets its own coroutine; the ad
        // load would never start if it followed collect in the same one.
        viewModelScope.launch {
            loadFlow.collect(loadAdCollector(callbackHadLoad))
        }
        viewModelScope.launch {
            loadFullScreenAndFeedAd(activityFullAd,
                closeCallbackFullAd,
                callbackFullAd,
                contextBannerAd,
                bannerContainer,
                callbackBannerAd
            )
        }
    }
    fun changeLoad(count: Int)
    {
        // Adds count to the current value, so a value of 1 followed by changeLoad(2) emits 3 to
        // the collector.
        _loadFlow.value = loadFlow.value+count
    }

    fun postUser(ecpm:String) {
        var imei=SPUtils.getInstance().getString("SP_OAID","")
        // Falls back to the stored UUID when no OAID has been saved and the empty default comes
        // back.
        if (imei.isEmpty()) imei = SPUtils.getInstance().getString("UUID")
        val package_id=AppUtils.getAppPackageName()
        // One clock reading is used for both timestamp and activation_time, so the two strings are
        // always equal.
        val nowtime = TimeUtils.getNowMills()
        val timestamp = nowtime.toString()
        val activation_time = nowtime.toString()
        val model = AoSoUserDataBodyConBasd(
            imei, package_id, "1",
            ecpm,
            DataXX("0", activation_time, "ACTIVATION", "6", "1", null, null, imei, package_id, package_id, "APP", timestamp, "0", imei, "OAID")
        )
        // The same JSON string becomes the request body and part of the hashed text, so the hash
        // covers exactly the bytes sent.
        val jsoncomm = Gson().toJson(model)
        // 构造请求体
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsoncomm)
        // 生成随机签名串
        val signatureNonce = generateSignatureNonce()
        LogUtils.d("\u751f\u6210\u7684\u968f\u673a\u7b7e\u540d\u4e32: $signatureNonce")

        // 拼接字符串
        val stringToHash = jsoncomm + "YOUR_SIGN_SECRET" + signatureNonce
        // 生成 MD5 加密结果
        val md5Hash = stringToHash.md5()
        LogUtils.d("MD5\u52a0\u5bc6\u7ed3\u679c: $md5Hash")
        // Runs postUserRequest through BaseViewModel's launch, and the two empty lambdas passed
        // after it do nothing here.
        launch({
            postUserRequest(md5Hash,signatureNonce,requestBody,this@CommonListViewModel)
        },{},{})
    }
    /*
    * 初始化数据
    * */
    fun initQuestion(callbackHadLoad:() -> Unit) {
        // The database is fetched at call time, so db stays null until initQuestion runs.
        db = RemoteControlApp.database
        //在子线程中进行数据库读取操作
        RemoteControlApp.appExecutors?.diskIO()?.execute {
            try {
                // 查询科目一和科目四的题目
                val questions1 = db?.questionDao()?.getAllQuestionsBySubject(QuestionType.IS_DATa_kemuyi.typ)
                val questions4=db?.questionDao()?.getAllQuestionsBySubject(QuestionType.IS_DATa_kemusi.typ)
                LogUtils.d("questions1.size=${questions1?.size?:0}")
                LogUtils.d("questions4.size=${questions4?.size?:0}")
                // The per-question logging is skipped only when a list is non-null and empty, so
                // sizes 5 and 0 skip it while 5 and 3 log every question.
                if ((questions1==null||questions1.size != 0)&&
                    (questions4==null||questions4.size != 0)) {
                    questions1?.forEach {  question ->
                        LogUtils.d("questions1.\u5199\u5165\u6570\u636e\u5e93..\u8ba1\u7b97--${question.id}-${question.question}")
                    }
                    questions4?.forEach {  question ->
                        LogUtils.d("questions4.\u5199\u5165\u6570\u636e\u5e93..\u8ba1\u7b97--${question.id}-${question.question}")
                    }
                }
                LogUtils.d("\u5df2\u7ecf\u8bfb\u53d6\u5b8c\u6210")
            } catch (e: InterruptedException) {
                LogUtils.e("QuestionBankFragment", "CountDownLatch interrupted", e)
            }
            finally {
                // Runs whether the reads finish or throw, on the executor's thread rather than the
                // caller's.
                callbackHadLoad()
            }
        }
    }
}
