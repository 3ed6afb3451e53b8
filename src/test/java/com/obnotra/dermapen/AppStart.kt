/*
 * Launches the app's launcher activity under Robolectric, after StandIns.start has run, and prints
 * a plain-text outline of the visible views on its screen.
 */
package com.obnotra.dermapen

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standins.StandIns

/**
 * The README's start command (not one of the tests): starts the stand-ins, launches the manifest's
 * launcher activity under Robolectric and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.start(app)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() moves the activity through create, start, resume and visible, so its views are
        // laid out before they are printed.
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        println("${app.javaClass.simpleName} started ${activity.javaClass.simpleName}: \"${activity.title}\"")
        printViews(activity.window.decorView)
    }

    private fun printViews(view: View) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // EditText and Button both extend TextView, so their cases must stay above the TextView
        // case or they would print as plain text; other leaf views print nothing.
        when (view) {
            is EditText -> println("  field  [${view.text}] (${view.hint ?: ""})")
            is Button -> println("  button [${view.text}]")
            is TextView -> if (view.text.isNotEmpty()) println("  text   ${view.text}")
            is ViewGroup -> for (i in 0 until view.childCount) printViews(view.getChildAt(i))
        }
    }
}
