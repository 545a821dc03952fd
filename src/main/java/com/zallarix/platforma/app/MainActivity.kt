/*
 * Starts the app by placing a ChatFragment into the activity's content view.
 */
package com.zallarix.platforma.app

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.zallarix.platforma.app.view.chat.ChatFragment

/** Launcher: shows the chat screen. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding here again would stack a second chat.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, ChatFragment()).commit()
        }
    }
}
