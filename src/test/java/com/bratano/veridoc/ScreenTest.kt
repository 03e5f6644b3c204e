/*
 * Base for Robolectric screen tests. JUnit builds a new instance per test, so each test gets its
 * own started BackendServer, whose URL is saved as "baseUrl" in the "user" preferences and also
 * passed as an extra. Helpers start activities with default extras, step the main looper while
 * waiting, follow the intents the app starts, and feed camera photos into choosers. tearDown stops
 * Koin so the next test's application can start it again.
 */
package com.bratano.veridoc

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bratano.veridoc.domain.validation.OccupationDataUseCase
import com.bratano.veridoc.domain.validation.SendPicturesUseCase
import com.bratano.veridoc.ui.camera.CameraActivity
import com.galridex.backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Screens started from their intents, with the app's Koin module and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest : KoinComponent {
    val backend = BackendServer(0).apply { start() }
    val app = RuntimeEnvironment.getApplication()!!
    val prefs = app.getSharedPreferences("user", 0)!!.apply { edit().putString("baseUrl", backend.baseUrl()).commit() }

    @After
    fun tearDown() {
        backend.stop()
        stopKoin()
    }

    /**
     * bundleOf puts the pairs in order, so a caller's pair with a default key, such as username,
     * replaces the default. setup runs the activity through create, start and resume.
     */
    fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, Any?>): T = Robolectric.buildActivity(
        cls, Intent(app, cls).putExtras(bundleOf("username" to "ana", "token" to "t", "baseUrl" to backend.baseUrl(), *extras))
    ).setup().get()

    /** The activity the app asked for last, checked to be cls. */
    fun next(cls: Class<*>): Intent = shadowOf(app).nextStartedActivity.also { assertEquals(cls.name, it.component?.className) }

    /**
     * Builds the next screen from the very intent the app started, so it gets exactly the extras
     * the previous screen put.
     */
    fun <T : Activity> follow(cls: Class<T>): T = Robolectric.buildActivity(cls, next(cls)).setup().get()

    /**
     * Runs main-looper work that falls due within 100 ms, such as posted callbacks.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    fun waitFor(done: () -> Boolean) {
        // Allows 10 s of real time; after that, check throws IllegalStateException and fails the
        // test. Each round idles the looper so posted results can be delivered.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end)
            idle()
            Thread.sleep(10)
        }
    }

    /**
     * peek leaves the intent queued, so a later next or follow can still take it.
     */
    fun waitForActivity() = waitFor { shadowOf(app).peekNextStartedActivity() != null }

    fun photo(): File = File.createTempFile("photo", ".png").apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Picks "Cámara" in the open chooser and answers CameraActivity with a photo. */
    fun chooseCamera(activity: Activity) {
        idle()
        dialog().listView.performItemClick(null, 0, 0)
        idle()
        shadowOf(activity).receiveResult(next(CameraActivity::class.java), Activity.RESULT_OK, Intent().putExtra("Path", photo().path))
        idle()
    }

    /** Adds a camera photo to the proof-of-address list through its last ("add") item. */
    fun addFile(activity: Activity) {
        idle()
        val recycler = activity.view<RecyclerView>(R.id.recycler)
        recycler.getChildAt(recycler.childCount - 1).performClick()
        chooseCamera(activity)
    }

    fun send(user: String, method: String) = runBlocking {
        if (method == "extra") get<OccupationDataUseCase>().run(OccupationDataUseCase.Params(backend.baseUrl(), user, "t", "Otro"))
        else get<SendPicturesUseCase>().run(SendPicturesUseCase.Params(backend.baseUrl(), user, method, "t", photo(), photo(), null))
    }

    /**
     * single() throws unless exactly one attached fragment is an F, so calling this also asserts
     * which step is showing.
     */
    inline fun <reified F> Activity.fragment(): F =
        (this as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<F>().single()

    fun <V : View> Activity.view(id: Int): V = findViewById(id)
}
