package com.melvodor.nakamap.sdk;

/**
 * The room a profile was opened from, which a one-on-one chat started there is given
 * (ProfileActivity.roomInfo, StartChatCallback.roomInfo). It carries nothing yet, and no screen
 * sets one, so the chat starts with the token alone.
 */
public final class ProfileRoomInfo {
}
