/*
 * Drives the chat screen through Robolectric as a user would. Each test builds the launcher
 * activity afresh and finds the list, input and placeholder. It then clicks views and drains the
 * main looper before asserting. Sends are checked for the sides and order of rows, an empty send
 * for adding nothing, the title menu for its complaint toast, and the smiles button for the emoji
 * popup under a shadowed keyboard.
 */
package com.zallarix.platforma.app.view.chat

import android.app.Activity
import android.os.Looper
import android.os.ResultReceiver
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zallarix.platforma.app.R
import com.vanniktech.emoji.EmojiManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputMethodManager
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** The chat screen as a user meets it: the manifest's launcher, then taps. */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {

    /**
     * The class comes from the launch intent rather than being named, so the test follows whatever
     * the manifest launches; setup drives the activity up to resumed, so its views exist.
     */
    private val activity: Activity = RuntimeEnvironment.getApplication().let { app ->
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }
    private val list = activity.findViewById<RecyclerView>(R.id.recycler_view_chat)!!
    private val input = activity.findViewById<EditText>(R.id.input_message)!!
    private val placeholder = activity.findViewById<TextView>(R.id.empty_messenger)!!

    /**
     * Every click is followed by idling the main looper, so work the click posted has run before
     * any assertion reads the views.
     */
    private fun tap(id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun send(text: String) {
        input.setText(text)
        tap(R.id.send_message)
    }

    @Test
    fun startShowsTheEmptyChat() {
        assertEquals(listOf(View.VISIBLE, View.GONE, ""), listOf(placeholder.visibility, list.visibility, input.text.toString()))
    }

    @Test
    fun placeholderShowsTheOfflineNotice() {
        assertEquals("На данный момент тех. поддержка в режиме офлайн", placeholder.text.toString())
    }

    @Test
    fun sendAddsTheMessageAndTheReplyEachOnItsSide() {
        // Only insert notifications are counted, so 4 after two sends shows each send inserts two
        // rows rather than reporting a whole-list change.
        var inserted = 0
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += itemCount }
        })
        send("Привет")
        send("Когда?")

        assertEquals(listOf(View.GONE, View.VISIBLE, ""), listOf(placeholder.visibility, list.visibility, input.text.toString()))
        val sides = (0 until list.adapter!!.itemCount).map {
            // The !! fails the test if a row has no laid-out holder.
            val item = list.findViewHolderForAdapterPosition(it)!!.itemView
            // The side is read from which bubble is visible: your_message visible means the user's
            // row, otherwise the operator's.
            if (item.findViewById<View>(R.id.your_message).visibility == View.VISIBLE) "user: " + item.findViewById<TextView>(R.id.your_message_text).text
            else "operator: " + item.findViewById<TextView>(R.id.interlocutor_message_text).text
        }
        val reply = "operator: Ожидайте ответа от нашего оператора"
        assertEquals(listOf("user: Привет", reply, "user: Когда?", reply), sides)
        assertEquals(4, inserted)

        // Ten more sends add 20 rows to the 4 already shown, 24 in all, so 23 as the last fully
        // visible position means the list follows its newest row.
        repeat(10) { send("ещё") }
        assertEquals(23, (list.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition())
    }

    @Test
    fun sendWithEmptyInputAddsNothing() {
        // The input is still empty here, so the tap must neither add rows nor hide the
        // placeholder.
        tap(R.id.send_message)
        assertEquals(listOf(0, View.VISIBLE), listOf(list.adapter!!.itemCount, placeholder.visibility))
    }

    @Test
    fun reportFromTheTitleMenuShowsTheToast() {
        tap(R.id.title)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's first menu item is passed straight to its click listener; the toast text
        // shows that it is the complaint item.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        assertEquals("Ваша жалоба успешно отправлена!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(shadows = [KeyboardAlreadyOpen::class])
    fun smilesOpensAndClosesTheEmojiPopup() {
        // Throws unless an emoji provider was installed, so a missing setup fails here rather than
        // at the tap.
        EmojiManager.verifyInstalled()
        tap(R.id.smiles)
        assertTrue(input.hasFocus())
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
        assertTrue(shadowOf(activity.application).latestPopupWindow.isShowing)
        // A second tap on the same button must close the popup the first one opened.
        tap(R.id.smiles)
        assertFalse(shadowOf(activity.application).latestPopupWindow.isShowing)
    }
}

/** The user was typing: the keyboard answers, later as a real one does, that it is already shown. */
@Implements(InputMethodManager::class)
class KeyboardAlreadyOpen : ShadowInputMethodManager() {
    /**
     * The base shadow never answers through the receiver, so this one reports
     * RESULT_UNCHANGED_SHOWN; super still marks the keyboard shown, which isSoftInputVisible
     * reads.
     */
    @Implementation
    override fun showSoftInput(view: View, flags: Int, resultReceiver: ResultReceiver?): Boolean {
        // Posted to the view rather than sent at once, so the answer comes after showSoftInput
        // returns; a null receiver gets nothing.
        view.post { resultReceiver?.send(InputMethodManager.RESULT_UNCHANGED_SHOWN, null) }
        return super.showSoftInput(view, flags, resultReceiver)
    }
}
