/*
 * Starts the launcher screen as a launch would, follows the activity it starts, prints each
 * screen's visible texts, and then prints what the phone side recorded.
 */
package com.telvivo.app

import android.app.Activity
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The start, not a test: README's start command runs it. Robolectric creates ThorWearable and the
 * launcher activity from the manifest as a watch would; no phone answers, so after the 3 s
 * fallback it shows the next screen, then what the app put and sent.
 */
class WatchStart : WatchTest() {

    @Test
    fun start() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var intent = launcher
        repeat(2) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            idle()
            println("Screen ${screen.simpleName}: ${texts(activity.window.decorView)}")
            // Three seconds of main-looper time let a delayed start fire; the intent it records
            // becomes the next screen.
            idle(3000)
            intent = nextStarted() ?: return@repeat
        }
        // A last idle delivers what the final screen put or sent before anything is printed.
        idle()
        phone.items.forEach { (path, map) -> println("Data item put: $path $map") }
        phone.messages.forEach { println("Message sent to the phone: $it") }
    }
}
