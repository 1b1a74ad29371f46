/*
 * Base for the watch tests: a fresh Phone for each test, helpers to run the main looper and take
 * started intents, and a walk over visible texts. The Rx io handler is swapped before the Phone is
 * made and reset after each test, so it does not carry into the next test.
 */
package com.telvivo.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Robolectric creates ThorWearable from the manifest for each test; the phone listens from the
 * start, and Rx's io work runs in place so that a put reaches the main looper at once.
 */
@RunWith(RobolectricTestRunner::class)
abstract class WatchTest {

    protected val app: ThorWearable get() = RuntimeEnvironment.getApplication() as ThorWearable
    protected lateinit var phone: Phone

    @Before
    fun setUpPhone() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        phone = Phone(app)
    }

    @After
    fun resetRx() = RxJavaPlugins.reset()

    /**
     * Runs what is due now, then moves the clock on by millis, running each delayed task that
     * falls due.
     */
    protected fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Takes the next recorded start off Robolectric's queue, or null when there is none.
     */
    protected fun nextStarted() = shadowOf(app).nextStartedActivity

    companion object {
        /** The texts of every shown TextView under the view, in order. */
        fun texts(view: View): List<String> = when {
            // INVISIBLE and GONE both drop the whole subtree, so a visible child of a hidden
            // parent is not listed.
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
