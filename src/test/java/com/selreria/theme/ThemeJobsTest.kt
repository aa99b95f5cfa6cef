/*
 * Exercises the theme module's dialogs, decimal input filter and click guard under Robolectric,
 * using one AppCompatActivity built when the test instance is created. Each test shows a fragment
 * or wires a view, then calls idle() so the queued fragment transactions run before it looks up
 * views or checks callbacks. The two recreate tests build their own activity controller so they
 * can call recreate() and see what the fragment manager brings back.
 */
package com.selreria.theme

import android.os.Bundle
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selreria.theme.ui.dialog.ActionSideDialogFragment
import com.selreria.theme.ui.dialog.BindDialog
import com.selreria.theme.ui.dialog.CommonCheckableDialog
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.inputfilter.DecimalInputFilter
import com.selreria.theme.ui.widgets.clickWithTrigger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThemeJobsTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets a fresh, fully set
     * up activity with an empty fragment manager.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * show() and dismiss() commit fragment transactions asynchronously, so views and tag lookups
     * only reflect them after the main looper's queue has been run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun commonDialogShowsItsTextsAndReturnsTheChoice() {
        var choice: String? = null
        CommonDialog.newInstance(
            title = "Leave",
            msg = "Leave the room?",
            negative = "Stay",
            positive = "Leave",
            negativeOnClick = { choice = "stay"; it.dismiss() },
            positiveOnClick = { choice = "leave"; it.dismiss() }
        ).show(activity.supportFragmentManager, "dialog")
        idle()
        // requireView() throws while the dialog's view is not yet created, which is why idle()
        // must come first.
        val view = (activity.supportFragmentManager.findFragmentByTag("dialog") as CommonDialog).requireView()
        assertEquals("Leave the room?", view.findViewById<TextView>(R.id.tvMsg).text.toString())
        assertEquals("Stay", view.findViewById<TextView>(R.id.tvNegative).text.toString())

        // The positive handler records "leave" and dismisses, so after idling the tag lookup
        // returns null.
        view.findViewById<TextView>(R.id.tvPositive).performClick()
        idle()
        assertEquals("leave", choice)
        assertNull(activity.supportFragmentManager.findFragmentByTag("dialog"))
    }

    @Test
    fun aCheckableDialogHandsEachTickOfItsBoxToItsListener() {
        val ticks = mutableListOf<Boolean>()
        CommonCheckableDialog().apply {
            arguments = Bundle().apply {
                // The parameters go in under the argument key the dialog is expected to read,
                // instead of through a factory method.
                putParcelable("ARG_DIALOG_PARAM", CommonDialog.CommonDialogParam(msg = "Leave the room?", checkboxMsg = "Don't ask again"))
            }
            onCheckListener = { ticks += it }
        }.show(activity.supportFragmentManager, "checkable")
        idle()
        val box = activity.supportFragmentManager.findFragmentByTag("checkable")!!.requireView().findViewById<CheckBox>(R.id.checkbox)
        assertEquals("Don't ask again", box.text.toString())
        // The first click checks the box and the second unchecks it, so the listener must see true
        // and then false, in that order.
        box.performClick()
        box.performClick()
        assertEquals(listOf(true, false), ticks)
    }

    @Test
    fun decimalFilterKeepsTheAllowedDigitsOnly() {
        // Typing "1234.56" one character at a time keeps "123", rejects the fourth integer digit,
        // keeps "." and "5", and rejects the second decimal digit. Replacing everything with "45"
        // passes, and a lone "." becomes "0.".
        val input = EditText(activity).apply { filters = arrayOf(DecimalInputFilter(3, 1)) }
        "1234.56".forEach { input.text.append(it) }
        assertEquals("123.5", input.text.toString())
        input.text.replace(0, input.text.length, "45")
        assertEquals("45", input.text.toString())

        input.setText("")
        input.text.append(".")
        assertEquals("0.", input.text.toString())
    }

    @Test
    fun aBindDialogComesBackWhenItsScreenIsRecreated() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        BindDialog(msg = "Bind a phone first").show(screen.get().supportFragmentManager, "bind")
        idle()
        // recreate() destroys and rebuilds the activity, so the lookup only succeeds if the
        // fragment manager can restore BindDialog from saved state.
        screen.recreate()
        idle()
        assertTrue(screen.get().supportFragmentManager.findFragmentByTag("bind") is BindDialog)
    }

    @Test
    fun guardedClickLetsOneTapThroughAndDropsAQuickSecond() {
        var taps = 0
        // Clicks within 300 ms of the last accepted one are dropped.
        val button = TextView(activity).apply { clickWithTrigger(delay = 300) { taps++ } }
        button.performClick()
        button.performClick()
        assertEquals(1, taps)

        // The sleep waits longer than the 300 ms window in real time, so the third click is
        // accepted.
        Thread.sleep(350)
        button.performClick()
        assertEquals(2, taps)
    }

    @Test
    fun anActionSheetWhoseCallbackIsLostIsClosedWhenItsScreenIsRecreated() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // The click callback exists only on this instance, so after recreation the restored sheet
        // has none and the test expects it to be gone.
        ActionSideDialogFragment(listOf("Report")) { _, dialog -> dialog.dismiss() }.show(screen.get().supportFragmentManager, "actions")
        idle()
        screen.recreate()
        idle()
        assertNull(screen.get().supportFragmentManager.findFragmentByTag("actions"))
    }
}
