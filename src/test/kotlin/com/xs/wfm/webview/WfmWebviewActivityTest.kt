/*
 * Robolectric tests of the hybrid web screen as a whole: loading, the title and back key, offline
 * packages served from app files, and external links and downloads. They also cover native screens
 * started for result and what their results send back into the page. Each test opens the screen on
 * a fixed portal URL through open, drives it through the WebView shadow's clients or the bridge,
 * and mostly reads the answer as the last evaluated JavaScript. The Before step mounts external
 * storage, clears file provider roots and grants camera and storage permissions, which the photo
 * tests rely on.
 */
package com.xs.wfm.webview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import org.junit.Before
import org.robolectric.shadows.ShadowEnvironment
import android.net.Uri
import android.provider.MediaStore
import android.view.KeyEvent
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.TextView
import com.talnevel.camera.BankCardCameraActivity
import com.talnevel.camera.CameraResult
import com.xs.template.utils.SpHelper
import com.xs.wfm.AndroidHost
import com.xs.wfm.base.XsConstant
import com.xs.wfm.ui.auth.AuthActivityV2
import com.xs.wfm.ui.code.ScanCodeHmsActivity
import com.xscashier.zs.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WfmWebviewActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The character class also admits a backslash, because JSON quoting may write a slash as \/;
     * the pattern must match the whole call.
     */
    private val uploadCall = Regex("uploadImgH5CallBack\\(\"[A-Za-z0-9+\\\\/=]+\"\\)") // a picture's base64, JSON-quoted
    private val url = "https://localhost/wfm-hybrid-h5/portal/#/dataCenter/home"

    @Before
    fun host() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        AndroidHost.clearFileProviderRoots()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Booleans stay boolean extras, and every other value is put as its string.
     */
    private fun open(vararg extras: Pair<String, Any>): WfmWebviewActivity {
        val intent = Intent(app, WfmWebviewActivity::class.java).putExtra("url", url)
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return AndroidHost.launch(intent) as WfmWebviewActivity
    }

    private val WfmWebviewActivity.web get() = AndroidHost.webViewIn(findViewById(R.id.llContainer))!!
    private val WfmWebviewActivity.bridge get() = shadowOf(web).getJavascriptInterface("android") as WfmAndroidInterface
    /**
     * Waits up to the settle bound for any evaluated JavaScript, then returns the latest, or null
     * if none came; an earlier call makes it return at once.
     */
    private fun WfmWebviewActivity.js(): String? = AndroidHost.settle(5) { shadowOf(web).lastEvaluatedJavascript != null }
        .let { shadowOf(web).lastEvaluatedJavascript }

    /** A photo's bytes, as a camera or the album gives them. */
    private fun picture(): ByteArray = ByteArrayOutputStream().also {
        // A 40 by 30 JPEG at quality 90, small but decodable.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    @Test
    fun pageLoadsWithTheBridgeAndTitleAndBackGoesThroughHistoryFirst() {
        // show_title_bar set to true shows SHOW_TITLE_CONTENT in the title bar, and the user agent
        // ends with a fixed suffix.
        val page = open("show_title_bar" to true, "SHOW_TITLE_CONTENT" to "开户进度")
        assertEquals(url, shadowOf(page.web).lastLoadedUrl)
        assertTrue(page.web.settings.userAgentString.endsWith("xinshanpay weifumao wfmasst"))
        assertEquals("开户进度", page.findViewById<TextView>(R.id.template_title_text).text)
        shadowOf(page.web).setCanGoBack(true)
        page.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(1, shadowOf(page.web).goBackInvocations)
        assertFalse(page.isFinishing)
        shadowOf(page.web).setCanGoBack(false)
        page.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // The up event carries FLAG_TRACKING because Activity treats a back key-up as a back press
        // only when it was tracked and not cancelled.
        page.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING))
        assertTrue(page.isFinishing)
        // no url: nothing is loaded, the screen still opens
        val blank = AndroidHost.launch(Intent(app, WfmWebviewActivity::class.java)) as WfmWebviewActivity
        assertNull(shadowOf(blank.web).lastLoadedUrl)
    }

    @Test
    fun anInstalledOfflinePackageServesItsFilesAndOtherRequestsGoToTheNetwork() {
        val page = open()
        // Files under filesDir/zhuduan/webviewinfo/<package> are served only after a value is
        // saved under that package name; before that, the request returns null and goes to the
        // network.
        val dir = File(page.filesDir, "zhuduan/webviewinfo/wfm-hybrid-h5").apply { mkdirs() }
        File(dir, "app.js").writeText("var a=1;")
        fun ask(u: String) = shadowOf(page.web).webViewClient.shouldInterceptRequest(page.web, AndroidHost.request(u))
        val js = "https://localhost/wfm-hybrid-h5/portal/static/js/app.js"
        assertNull(ask(js))
        SpHelper.saveValue("wfm-hybrid-h5", "9a0364b9e99bb480dd25e1f0284c8555")
        val served = ask(js)!!
        assertEquals("var a=1;", served.data.reader().readText())
        // Served files allow any origin; a path in another package, or a file that is not on disk,
        // also returns null.
        assertEquals("*", served.responseHeaders["Access-Control-Allow-Origin"])
        assertNull(ask("https://localhost/mall-h5/portal/static/js/app.js"))
        assertNull(ask("https://localhost/wfm-hybrid-h5/portal/static/js/none.js"))
    }

    @Test
    fun payLinksAndDownloadsThatNoAppOpensLeaveThePageOpen() {
        val page = open()
        // With activity checks on, starting an intent that no app resolves throws; the pay and tel
        // links are still reported as handled, and a PDF download leaves the screen open.
        shadowOf(app).checkActivities(true)
        listOf("xsfpay://xsf/pay?orderNo=1", "tel:4001234567").forEach {
            assertTrue(it, shadowOf(page.web).webViewClient.shouldOverrideUrlLoading(page.web, AndroidHost.request(it)))
        }
        shadowOf(page.web).downloadListener.onDownloadStart("https://localhost/files/report.pdf", "", "", "application/pdf", 0)
        assertFalse(page.isFinishing)
    }

    @Test
    fun realNameAuthFromThePageReopensItWhenTheAuthPasses() {
        val page = open()
        XsConstant.AppConfig.checkStatus = "01"
        // Status 01 starts auth for result with code 100 and passes the status along. An OK
        // result, with the status now 00, starts a new copy of this screen on the same URL and
        // finishes this one.
        page.bridge.jumpToNative("""{"id":"2002"}""")
        val auth = shadowOf(page).nextStartedActivityForResult
        assertEquals(AuthActivityV2::class.java.name, auth.intent.component?.className)
        assertEquals(100, auth.requestCode)
        assertEquals("01", auth.intent.getStringExtra("auth_status"))
        XsConstant.AppConfig.checkStatus = "00"
        shadowOf(page).receiveResult(auth.intent, Activity.RESULT_OK, null)
        assertEquals(url, shadowOf(page).nextStartedActivity.getStringExtra("url"))
        assertTrue(page.isFinishing)
        // An unknown status only toasts it.
        XsConstant.AppConfig.checkStatus = "09"
        open().bridge.jumpToNative("""{"id":"2002"}""")
        assertEquals("未知状态：09", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun uploadedPicturesReachThePageAsBase64() {
        val page = open()
        val photo = Uri.parse("content://media/external/images/media/7")
        // The album's content URI is backed by the JPEG bytes through the content resolver shadow.
        shadowOf(app.contentResolver).registerInputStream(photo, ByteArrayInputStream(picture()))
        page.bridge.uploadPic("""{"type":"album"}""")
        assertTrue(AndroidHost.settle(3) { shadowOf(page).peekNextStartedActivityForResult() != null })
        val album = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.action)
        // Robolectric hands results to the activity only, so the result reaches the picker's fragment by hand
        @Suppress("DEPRECATION")
        page.fragmentManager.findFragmentByTag("easyphotos_pick").onActivityResult(album.requestCode, Activity.RESULT_OK, Intent().setData(photo))
        assertTrue(uploadCall.matches(page.js()!!))

        page.bridge.uploadPic("""{"type":"camera"}""")
        // The camera gets code 514 and an output URI from the app's file provider; the test writes
        // the photo under that name in the external files dir before sending OK.
        val camera = shadowOf(page).nextStartedActivityForResult
        assertEquals(514, camera.requestCode)
        val out = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.xscashier.zs.fileprovider", out.authority)
        File(page.getExternalFilesDir(null), out.lastPathSegment!!).writeBytes(picture())
        page.web.evaluateJavascript("", null) // the album's call is no answer to the camera
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null)
        assertTrue(AndroidHost.settle(3) { uploadCall.matches(shadowOf(page.web).lastEvaluatedJavascript) })
        AndroidHost.settle(1) // the compression's work ends

        // imgType 4 opens the bank-card camera, and the page gets the base64 read from
        // CameraResult.base64, passed on unchanged.
        page.bridge.uploadPic("""{"type":"camera","imgType":"4"}""")
        val bank = shadowOf(page).nextStartedActivityForResult
        assertEquals(BankCardCameraActivity::class.java.name, bank.intent.component?.className)
        CameraResult.base64 = "YmFuaw=="
        shadowOf(page).receiveResult(bank.intent, Activity.RESULT_OK, null)
        assertEquals("uploadImgH5CallBack(\"YmFuaw==\")", page.js())

        page.bridge.uploadPic("""{"type":"camera","imgType":"2"}""")
        // imgType 2 reads the ID card image bytes from idcardimg_bitmap under request code 1;
        // empty bytes give the recognition-failed toast instead of a callback.
        shadowOf(page).callOnActivityResult(1, Activity.RESULT_OK, Intent().putExtra("idcardimg_bitmap", ByteArray(0)))
        assertEquals("识别失败，请重新拍摄照片", ShadowToast.getTextOfLatestToast())
        page.web.evaluateJavascript("", null)
        shadowOf(page).callOnActivityResult(1, Activity.RESULT_OK, Intent().putExtra("idcardimg_bitmap", picture()))
        assertTrue(AndroidHost.settle(3) { uploadCall.matches(shadowOf(page.web).lastEvaluatedJavascript) })
        // an unknown type does nothing
        page.bridge.uploadPic("""{"type":"gallery"}""")
        assertNull(shadowOf(page).nextStartedActivityForResult)
    }

    @Test
    fun fileInputGetsTheTakenPhotoOrNothingWhenCancelled() {
        SpHelper.saveValue("privacy_agreement", false)
        val page = open()
        val got = mutableListOf<Array<Uri>?>()
        // Opens the page's file chooser and taps take-photo in the dialog it shows; every value
        // passed to the callback is kept, null included.
        fun choose() {
            shadowOf(page.web).webChromeClient.onShowFileChooser(page.web, ValueCallback { got += it }, null)
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.takePhoto).performClick()
        }
        choose()
        val shot = shadowOf(page).nextStartedActivityForResult
        // The photo uses code 2. OK gives the callback one URI with the camera output's file name,
        // and cancel gives null, as WebView expects of a cancelled chooser.
        assertEquals(2, shot.requestCode)
        shadowOf(page).receiveResult(shot.intent, Activity.RESULT_OK, null)
        assertEquals(shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment, got.single()!!.single().lastPathSegment)
        choose()
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertNull(got[1])
    }

    @Test
    fun scanCodeFromThePageReturnsTheCodeText() {
        val page = open()
        // Id 2010 starts the scanner with code 2313; a cancel evaluates nothing, and OK passes the
        // result text, quoted, to getScanToolsCodeCallback.
        page.bridge.jumpToNative("""{"id":"2010"}""")
        val scan = shadowOf(page).nextStartedActivityForResult
        assertEquals(ScanCodeHmsActivity::class.java.name, scan.intent.component?.className)
        assertEquals(2313, scan.requestCode)
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(page.web).lastEvaluatedJavascript)
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("result", "XSF-QR-7"))
        assertEquals("getScanToolsCodeCallback(\"XSF-QR-7\")", page.js())
    }
}
