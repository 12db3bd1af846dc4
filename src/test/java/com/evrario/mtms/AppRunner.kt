/*
 * Drives the app end to end inside one Robolectric test method. run stores the server addresses,
 * launches the first activity, then plays each step from app.clicks against the visible texts of
 * the activity and its showing dialogs. After every step settle runs the main looper and moves to
 * any activity that was started, or back to the one below a finished activity. show then prints
 * the visible texts and saves a PNG. The stack field carries that history of activities from step
 * to step.
 */
package com.evrario.mtms

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import dev.center.config.mode.core.DeveloperMode
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Runs the app as a user would, under Robolectric: starts the manifest's launcher activity (or
 * -Dapp.activity), follows the screens it starts, clicks the views whose text is listed in
 * -Dapp.clicks (comma-separated, in order; "hint=text" types text into the field with that hint; <back> presses back),
 * and after each step prints the screen shown with its
 * visible text and writes a screenshot to target/screens. -Dapp.url and -Dapp.passUrl point the app
 * at its servers. Not a test: surefire runs it only when named (see README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xxhdpi")
class AppRunner {
    /**
     * Counts printed screens; the number labels both the printout and the screenshot file.
     */
    private var step = 0
    /**
     * Relative to the working directory; mkdirs leaves an existing folder as it is.
     */
    private val screens = File("target/screens").apply { mkdirs() }

    @Test
    fun run() {
        // The addresses are stored before any activity is built, so they are in place when the
        // first screen is set up.
        System.getProperty("app.url")?.let { DeveloperMode.putString("url", it) }
        System.getProperty("app.passUrl")?.let { DeveloperMode.putString("passUrl", it) }
        val app = RuntimeEnvironment.getApplication()
        // Without app.activity the launcher intent's component is used; the !! fail at once when
        // the manifest declares no launcher.
        val launcher = System.getProperty("app.activity") ?: app.packageManager
            .getLaunchIntentForPackage(app.packageName)!!.component!!.className
        var activity: Activity = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>).setup().get()
        activity = settle(activity)
        show(activity)
        // Blank entries, such as one after a trailing comma, are skipped. Each step splits at the
        // first '=' only: for "Name=a=b" the hint is Name and the typed text is a=b.
        System.getProperty("app.clicks").orEmpty().split(',').filter { it.isNotBlank() }.forEach { step ->
            val (text, typed) = step.trim().split('=', limit = 2).let { it[0] to it.getOrNull(1) }
            // The lookup runs before the <back> check, so a back step also searches for its text
            // but ignores the result.
            val target = findText(roots(activity), text)
            if (text == "<back>") {
                println("== back")
                activity.onBackPressed()
            } else if (target == null) {
                println("== no view with text \"$text\" on ${activity.javaClass.simpleName}")
                // A missing text ends the whole run at once, leaving later steps unplayed, and the
                // method still returns normally.
                return
            } else if (typed != null) {
                // The cast holds because findText only ever returns a TextView.
                println("== type \"$typed\" into \"$text\"")
                (target as TextView).text = typed
            } else {
                println("== click \"$text\"")
                // A text inside a clickable row or tab is clicked through the row or tab.
                (generateSequence(target) { it.parent as? View }.firstOrNull { it.isClickable } ?: target).performClick()
            }
            // Every step, back included, is followed by settle and a screenshot.
            activity = settle(activity)
            show(activity)
        }
    }

    /**
     * Activities in start order; the last one is the screen in front.
     */
    private val stack = mutableListOf<Activity>()

    /**
     * Lets the main thread and its delayed work run, follows any screen that was started, and
     * goes back to the screen below one that finished.
     */
    private fun settle(current: Activity): Activity {
        var activity = current
        // Seeded only on the first call, with the launcher activity.
        if (stack.isEmpty()) stack.add(current)
        // Ten rounds of half a second of looper time each, so delayed work due up to five seconds
        // ahead runs; anything later waits for the next step.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // The real sleep gives work on other threads time to post back to the main looper.
            Thread.sleep(50)
            // Only one started intent is taken per round, so a single settle follows at most ten
            // new screens.
            val next: Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            // An intent with no component is taken from the queue and ignored.
            if (next?.component != null) {
                println("== ${activity.javaClass.simpleName} started ${next.component!!.className}")
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                    .setup().get()
                stack.add(activity)
            }
            // Pops every finishing activity off the top but never the first, so there is always a
            // current screen.
            while (stack.size > 1 && stack.last().isFinishing) {
                stack.removeAt(stack.size - 1)
                activity = stack.last()
            }
        }
        return activity
    }

    private fun roots(activity: Activity): List<View> {
        // Showing dialog-fragment windows come first, then the latest dialog Robolectric saw if it
        // is not already listed, and the activity's decor last. Searches and printouts follow this
        // order, so a dialog's text is found before the screen behind it.
        val dialogs = mutableListOf<Dialog>()
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<DialogFragment>()?.mapNotNullTo(dialogs) { it.dialog?.takeIf(Dialog::isShowing) }
        // Catches a plain dialog that no DialogFragment owns.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !in dialogs }?.let { dialogs.add(it) }
        return dialogs.mapNotNull { it.window?.decorView } + activity.window.decorView
    }

    private fun show(activity: Activity) {
        step++
        val finished = if (activity.isFinishing) " (finishing)" else ""
        println("== screen $step: ${activity.javaClass.name}$finished")
        val roots = roots(activity)
        roots.forEach { root -> texts(root).forEach { println("   $it") } }
        val decor = activity.window.decorView
        // Before the first layout the decor has zero size, and 1080 by 1920 is used instead.
        val width = decor.width.takeIf { it > 0 } ?: 1080
        val height = decor.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        // Reversed so the activity is drawn first and the dialogs land on top of it.
        roots.reversed().forEach { root ->
            canvas.save()
            // A dialog root is centred, with its top offset clamped at zero or more; the decor's
            // top offset is zero.
            canvas.translate(((width - root.width) / 2).toFloat(), ((height - root.height) / 2).coerceAtLeast(0).toFloat().takeIf { root !== decor } ?: 0f)
            root.draw(canvas)
            canvas.restore()
        }
        // Step 3 on an activity whose simple name is Home gives the file 03-Home.png.
        val file = File(screens, "%02d-%s.png".format(step, activity.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: ${file.path}")
    }

    /**
     * Hidden subtrees yield nothing. A TextView yields its text, or its hint in brackets when the
     * text is blank, or nothing when both are blank.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() }
            ?: view.hint?.toString()?.takeIf { it.isNotBlank() }?.let { "[$it]" })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Depth first over visible views in root order; the first TextView whose text or hint equals
     * the step text exactly is returned.
     */
    private fun findText(roots: List<View>, text: String): View? {
        fun find(view: View): View? = when {
            !view.isShown -> null
            view is TextView && (view.text?.toString() == text || view.hint?.toString() == text) -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return roots.firstNotNullOfOrNull { find(it) }
    }
}
