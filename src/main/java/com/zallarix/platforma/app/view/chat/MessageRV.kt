/*
 * Renders chat rows from a shared list of encoded strings. onBindViewHolder passes each entry to
 * ViewHolder.bind, which splits it into sender and text. The row is then shown in either the
 * user's bubble or the interlocutor's bubble of item_message. The caller owns the list, so the
 * adapter sees appends at once and relies on the caller's notify calls.
 */
package com.zallarix.platforma.app.view.chat

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zallarix.platforma.app.R

class MessageRV(private val context: Context, private val data: ArrayList<String>) : RecyclerView.Adapter<MessageRV.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Holds both bubbles of one row; bind makes one of them visible for each message.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val interlocutor: LinearLayout = itemView.findViewById(R.id.interlocutor)
        private val yourMessage: LinearLayout = itemView.findViewById(R.id.your_message)
        private val interlocutorMessageText: TextView = itemView.findViewById(R.id.interlocutor_message_text)
        private val yourMessageText: TextView = itemView.findViewById(R.id.your_message_text)

        fun bind(currentMessage: String) {
            var sendUser: String? = null
            var messageText: String? = null
            Log.d("currentMessage", currentMessage)
            // the message text is the last field, so it may itself contain the separators
            val singleMessage = currentMessage.split("|", limit = 2)
            Log.d("singleMessage", singleMessage.joinToString())
            singleMessage.forEach {
                // Example: "send_user = 1|message = a = b" gives the fields "send_user = 1" and
                // "message = a = b", and limit 2 keeps the text as "a = b". Fields with any other
                // key are ignored.
                val part = it.split(" = ", limit = 2)
                when (part[0]) {
                    "send_user" -> sendUser = part[1]
                    "message" -> messageText = part[1]
                }
            }
            // Any sender other than "1", including a missing send_user field, is drawn as the
            // interlocutor.
            if ("1" != sendUser) {
                interlocutor.visibility = View.VISIBLE
                interlocutorMessageText.text = messageText
            } else {
                yourMessage.visibility = View.VISIBLE
                yourMessageText.text = messageText
            }
        }

    }

    // inflates the cell layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.item_message, parent, false)
        return ViewHolder(view)
    }

    // binds the data to the TextView in each cell
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentMessage = data[position]
        holder.bind(currentMessage)
    }

    // total number of cells
    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the row it
     * was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
