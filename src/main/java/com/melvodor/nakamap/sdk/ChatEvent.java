/*
 * Parses one stream line into a typed event. type defaults to "", and each of chat, deletedChat
 * and account is null when its JSON key is absent, so a listener checks type before reading the
 * matching field.
 */
package com.melvodor.nakamap.sdk;

import org.json.JSONObject;

/**
 * One event of a group's stream, for the chat list (ChatActivityMessageListener, which named it
 * ChatMessage) and the member list alike: "chat" brings a new chat, "chat_deleted" the id of a
 * removed one; member events ("location", "part") bring the account.
 */
public final class ChatEvent {
    public final String type;
    public final ChatItemHolder chat;
    public final String deletedChat;
    public final Account account;

    public ChatEvent(final JSONObject json) {
        type = JsonUtil.getString(json, "type", "");
        final JSONObject chatJson = json.optJSONObject("chat");
        chat = chatJson == null ? null : new ChatItemHolder(chatJson);
        deletedChat = JsonUtil.getString(json, "deleted_chat", null);
        final JSONObject user = json.optJSONObject("user");
        account = user == null ? null : new Account(user);
    }
}
