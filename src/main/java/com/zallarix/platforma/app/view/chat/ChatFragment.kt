/*
 * Runs a one-screen support chat. It wires three clickable views, an emoji popup over the input
 * field and a RecyclerView backed by arrayChat. Every click goes through onClick, which matches
 * the clicked view by id. Sending adds the typed text, then a fixed operator reply, to arrayChat
 * as encoded strings that MessageRV parses, and notifies the adapter after each insert. The
 * placeholder text comes from ChatViewModel's LiveData and is hidden the first time a message is
 * sent.
 */
package com.zallarix.platforma.app.view.chat

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zallarix.platforma.app.R
import com.zallarix.platforma.app.databinding.FragmentEmptyBinding
import com.zallarix.platforma.app.view.viewBinding
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.EmojiPopup
import com.vanniktech.emoji.google.GoogleEmojiProvider

class ChatFragment : Fragment(R.layout.fragment_chat), View.OnClickListener {

    private val binding by viewBinding(FragmentEmptyBinding::bind)
    private val chatViewModel: ChatViewModel by viewModels()
    private lateinit var adapter: MessageRV
    private var emojiPopup: EmojiPopup? = null
    /**
     * Shared with MessageRV by reference. Each entry has the form "send_user = N|message = text",
     * and the adapter reads the list directly, so every append here must be followed by a notify
     * call.
     */
    private val arrayChat = arrayListOf<String>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.title).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.send_message).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.smiles).setOnClickListener(this)

        // The emoji provider is installed before the EmojiPopup is built on the next step.
        EmojiManager.install(GoogleEmojiProvider())

        emojiPopup = EmojiPopup(view, requireView().findViewById<EditText>(R.id.input_message))

        requireView().findViewById<RecyclerView>(R.id.recycler_view_chat).layoutManager = LinearLayoutManager(requireActivity())
        adapter = MessageRV(requireActivity(), arrayChat)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_chat).adapter = adapter

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed,
        // while the ViewModel and its text survive.
        chatViewModel.text.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.empty_messenger).text = it
        }
    }

    override fun onClick(view: View?) {
        // Each branch compares the clicked id with an id looked up in the current view; a click
        // from any other view matches no branch and does nothing.
        when (view?.id) {
            requireView().findViewById<LinearLayout>(R.id.title).id -> {
                val popupMenu = PopupMenu(requireContext(), requireView().findViewById<LinearLayout>(R.id.title))
                popupMenu.inflate(R.menu.block)
                popupMenu.setOnMenuItemClickListener {
                    Toast.makeText(requireContext(), "Ваша жалоба успешно отправлена!", Toast.LENGTH_LONG).show()
                    // Returning false reports the menu click as not consumed; every menu item
                    // shows the same toast.
                    false
                }
                popupMenu.show()
            }

            requireView().findViewById<ImageView>(R.id.send_message).id -> {
                if (requireView().findViewById<EditText>(R.id.input_message).text.isNotEmpty()) {
                    // Only the first sent message swaps the placeholder for the list; later sends
                    // find it already gone.
                    if (requireView().findViewById<TextView>(R.id.empty_messenger).visibility == View.VISIBLE) {
                        requireView().findViewById<TextView>(R.id.empty_messenger).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.recycler_view_chat).visibility = View.VISIBLE
                    }
                    // Example: typing hi stores "send_user = 1|message = hi", which MessageRV
                    // shows in the user's bubble.
                    arrayChat += "send_user = 1" + "|" + "message = " + requireView().findViewById<EditText>(R.id.input_message).text
                    adapter.notifyItemInserted(arrayChat.lastIndex)
                    // Scrolling is posted so it runs after the pending insert has been laid out;
                    // itemCount - 1 is the newest row.
                    requireView().findViewById<RecyclerView>(R.id.recycler_view_chat).post {
                        requireView().findViewById<RecyclerView>(R.id.recycler_view_chat).scrollToPosition(adapter.itemCount - 1)
                    }

                    // The input is cleared only after its text has been copied into arrayChat.
                    requireView().findViewById<EditText>(R.id.input_message).text.clear()

                    // Every send is followed by this fixed reply with send_user = 2, which the
                    // adapter draws on the interlocutor side.
                    arrayChat += "send_user = 2" + "|" + "message = " + "Ожидайте ответа от нашего оператора"
                    adapter.notifyItemInserted(arrayChat.lastIndex)
                    requireView().findViewById<RecyclerView>(R.id.recycler_view_chat).post {
                        requireView().findViewById<RecyclerView>(R.id.recycler_view_chat).scrollToPosition(adapter.itemCount - 1)
                    }
                }
            }

            requireView().findViewById<ImageView>(R.id.smiles).id -> {
                // Each tap flips the popup: toggle opens it when hidden, and dismiss closes it
                // when open.
                if (!emojiPopup!!.isShowing) {
                    emojiPopup!!.toggle()
                } else {
                    emojiPopup!!.dismiss()
                }
            }
        }
    }
}
