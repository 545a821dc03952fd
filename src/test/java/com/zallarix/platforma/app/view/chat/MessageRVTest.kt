/*
 * Checks MessageRV without an activity. Each entry is a string of '|'-separated key = value
 * fields. One row is created and bound per position, then the test reads which bubble is visible
 * and the text on each side.
 */
package com.zallarix.platforma.app.view.chat

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.zallarix.platforma.app.R

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessageRVTest {

    @Test
    fun entriesGoToTheSenderSideWithTheirWholeText() {
        // Only send_user = 1 goes to the user side; send_user = 2, no key, or another key all go
        // to the interlocutor. The first entry's text "a | b = c" shows everything after "message
        // = " is kept.
        val entries = arrayListOf("send_user = 1|message = a | b = c", "send_user = 2|message = d", "message = e", "mood = f|message = g")
        val context = RuntimeEnvironment.getApplication()
        val adapter = MessageRV(context, entries)

        val shown = entries.indices.map { position ->
            val item = adapter.onCreateViewHolder(FrameLayout(context), position).also { adapter.onBindViewHolder(it, position) }.itemView
            listOf(R.id.your_message, R.id.interlocutor).map { item.findViewById<View>(it).visibility == View.VISIBLE } +
                listOf(R.id.your_message_text, R.id.interlocutor_message_text).map { item.findViewById<TextView>(it).text.toString() }
        }

        assertEquals(
            listOf(listOf(true, false, "a | b = c", ""), listOf(false, true, "", "d"), listOf(false, true, "", "e"), listOf(false, true, "", "g")),
            shown,
        )
    }
}
