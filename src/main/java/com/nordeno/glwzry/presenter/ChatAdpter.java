package com.nordeno.glwzry.presenter;

import android.content.Context;

/**
 * The chat list's adapter. The chat screen has no messages yet (ChatActivity only declares the
 * field), so it is the empty message list of ReplyMessageAdapter under the name ChatActivity uses.
 */
public class ChatAdpter extends ReplyMessageAdapter {
    public ChatAdpter(Context context) {
        super(context);
    }
}
