/*
 * Robolectric tests that start MainActivity and check, through log lines and a MockWebServer, that
 * questions of subjects 1 and 4 are read, that ads are counted and handed their eCPM, and that the
 * user report is posted signed with the stored OAID or UUID.
 */
package com.torvivel.shadingyu

import android.content.ContentValues
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.SPUtils
import com.google.gson.JsonParser
import com.torvivel.shadingyu.fragment.common.CommonListViewModel
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Each test gets a fresh server; the report tests start it on a fixed port.
     */
    private val server = MockWebServer()

    @After
    fun stopServer() = server.shutdown()

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Drains the main looper, then polls up to 500 times at 10 ms, about five seconds, before
     * failing.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /**
     * Matches substrings of any log message recorded so far in the test.
     */
    private fun logged(text: String) = ShadowLog.getLogs().any { text in it.msg }

    @Test
    fun startReadsTheQuestionsOfSubjectsOneAndFour() {
        ShadowLog.stream = System.out
        // Ids become 1 to 4 in insertion order, so subject 1 yields 1 and 2, and subject 4 yields
        // 3.
        listOf(1 to "first of one", 1 to "second of one", 4 to "only of four", 2 to "not read").forEach { (subject, text) ->
            RemoteControlApp.database!!.writableDatabase.insert("question", null,
                ContentValues().apply { put("subject", subject); put("question", text) })
        }
        start()
        idleUntil { logged("question bank loaded") }
        listOf("questions1.size=2", "questions4.size=1", "--1-first of one", "--2-second of one", "--3-only of four")
            .forEach { assertTrue(it, logged(it)) }
        // Subject 2 is never queried, so its text must not appear.
        assertFalse(logged("not read"))
    }

    @Test
    fun startWithAnEmptyQuestionBankStillCallsBack() {
        start()
        idleUntil { logged("question bank loaded") }
        // With no rows, no question lines are logged, yet the callback still fires.
        assertFalse(logged("--"))
    }

    @Test
    fun loadAdFillsTheBannerHandsOnTheEcpmAndCountsLoads() {
        val activity = start()
        assertFalse(logged("dislike"))
        // The content holds the banner FrameLayout, which should hold exactly one feed ad view.
        assertEquals(1, (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).childCount)
        val viewModel = CommonListViewModel(activity.application)
        var (ecpm, closed, loads) = Triple("", false, 0)
        viewModel.loadAd(activity, { ecpm = it }, activity, FrameLayout(activity), {}, { loads++ }, { closed = true })
        // Shown then closed at once, the full-screen ad yields eCPM "0" and the close callback
        // before loadAd returns.
        assertEquals("0", ecpm)
        assertTrue(closed)
        assertEquals(0, loads)
        viewModel.changeLoad(1)
        idleUntil { loads == 1 }
        viewModel.changeLoad(2)
        idleUntil { loads == 2 }
        // The flow is expected to hold 1 + 2 = 3 after the two changes.
        assertEquals(3, viewModel.loadFlow.value)
    }

    private fun startAndTakeReport(): String {
        server.enqueue(MockResponse().setResponseCode(202))
        // Port 18089 is fixed because postUserRequest posts to the URL from resources, not to one
        // the test passes in.
        server.start(18089)
        val activity = start()
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        val body = request.body.readUtf8()
        // The expected sign is the MD5 of the body, then the literal secret, then the nonce
        // header.
        val md5 = MessageDigest.getInstance("MD5").digest((body + "YOUR_SIGN_SECRET" + request.getHeader("nonce")).toByteArray())
        // %032x on a positive BigInteger keeps leading zeros, matching md5's two digits per byte.
        assertEquals("%032x".format(BigInteger(1, md5)), request.getHeader("sign"))
        // The 202 status must come back into isPost before the test reads the report.
        idleUntil { activity.viewModel.isPost.value == 202 }
        val report = JsonParser.parseString(body).asJsonObject
        assertEquals("0", report["ecpm"].asString)
        return report["imei"].asString
    }

    @Test
    fun postUserSendsTheStoredOaidSigned() {
        // A stored OAID takes precedence and becomes the imei field.
        SPUtils.getInstance().put("SP_OAID", "oaid-7")
        assertEquals("oaid-7", startAndTakeReport())
    }

    @Test
    fun postUserFallsBackToTheStoredUuid() {
        // With no OAID stored, the UUID written by RemoteControlApp is sent instead.
        assertEquals(SPUtils.getInstance().getString("UUID"), startAndTakeReport())
    }
}
