/*
 * Holds the fixed support-status line shown while the chat is empty, exposed read-only as text for
 * ChatFragment to observe.
 */
package com.zallarix.platforma.app.view.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ChatViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "На данный момент тех. поддержка в режиме офлайн"
    }
    val text: LiveData<String> = _text
}
