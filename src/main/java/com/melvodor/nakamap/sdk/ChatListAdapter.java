/*
 * Supplies the rows of a chat list view. Items are kept sorted by chatOrder, and getView binds
 * each one to one of three panes in a shared row layout: a left balloon for other users' messages,
 * a right balloon for the current user's, or a system line. Messages come in through addMessage,
 * addMessages or setMessages and go out through removeMessage, and each of these tells the list
 * when it changes the items. Per-item state lives on ChatItem: the time format toggle, the cached
 * text width and the deletable flag. Views find their item through tags, so the listeners attached
 * once to each inflated row serve every item bound to it later.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsListView.RecyclerListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.chat.ChatReferLayout;
import com.melvodor.libnakamap.components.ImageLoaderView;
import com.melvodor.libnakamap.components.LightBox;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class ChatListAdapter extends BaseAdapter implements OnScrollListener, RecyclerListener {
    /**
     * Holds ChatItem objects kept in chatOrder order, because addMessage and removeMessage find
     * positions with Collections.binarySearch.
     */
    private final List items = new ArrayList();
    private final Resources resources;
    private final LayoutInflater inflater;
    /**
     * Read from the session once, in the constructor. A sender whose uid differs from it is drawn
     * on the left.
     */
    private final String currentUserId;
    final Context context;
    /**
     * Wrap width for message text: the screen width in pixels minus the extra_room dimension. For
     * example, 1080 - 200 = 880.
     */
    private final int messageMaxWidth;
    private final int stampTopMargin;
    private int pictureTopMargin;
    private final boolean canAccuse;
    final LightBox lightBox;
    private final OnClickListener deleteListener;
    private final OnClickListener accuseListener;
    private final int messageExtraMargin;
    private final Rect tempRect = new Rect();
    /**
     * Zero until the first picture or stamp is bound. After that it holds the picture container's
     * height from the layout, so an image row can get back its size after a stamp row has shrunk
     * the same container.
     */
    private int pictureSize = 0;
    private int firstVisiblePosition = 0;
    private String lastContentType;
    private View.OnClickListener messageClickListener;
    final String groupId;

    private final OnClickListener toggleTextListener = new MessageToggleListener(this);

    /**
     * Releases the loaded picture unless the tagged item has bound set to false. An untagged view
     * is released too.
     */
    private static void recycleImage(ImageLoaderView image) {
        final ChatItem item = (ChatItem) image.getTag();
        if (item == null || item.bound) {
            image.releaseImage();
        }
    }

    public static final class ChatItem {
        final CharSequence text;
        /**
         * Starts true, which means bindMessageText shows the localized date. MessageToggleListener
         * flips it.
         */
        boolean expanded = true;
        final CharSequence userName;
        boolean deletable = false;
        public final ChatItemHolder message;
        /**
         * Starts true, so recycleImage releases the picture for every item unless something clears
         * this flag.
         */
        boolean bound = true;
        /**
         * -1 means not measured yet. setMeasuredText fills it in once, and getView sets it
         * directly for messages that have refers.
         */
        int textWidth = -1;
        /**
         * The left or right pane this item was last bound to in getView.
         */
        ItemHolder holder;

        /**
         * The display text and name are formatted here once, so getView only sets them on views.
         */
        ChatItem(final Context context, boolean canAccuse,
                final ChatItemHolder newMessage) {
            message = newMessage;
            String type = newMessage.type;
            boolean isShout = "shout".equals(type);
            boolean isNormal = "normal".equals(type);
            Account sender = newMessage.sender;
            String name = "";
            String text = newMessage.body;
            if (sender != null) {
                if (newMessage != null) {
                    name = sender.name;
                }
                if (canAccuse && newMessage != null) {
                    // Needs a uid of at least five characters, because substring throws otherwise.
                    // For example, uid "abcdef123" gives " (abcde)".
                    String additionalInfo = " (" + sender.uid.substring(0, 5) + ")";
                    name += additionalInfo;
                    // system messages carry the sender's short id in their text too
                    if (!isShout && !isNormal) {
                        text += additionalInfo;
                    }
                }
            }
            // With a null context, as in the lookup item that removeMessage builds, both texts
            // stay null and nothing is formatted.
            this.text = context != null && newMessage != null ? TextFormatter
                    .format(context, text) : null;
            this.userName = context != null ? TextFormatter.format(context, name)
                    : null;
        }

        /**
         * Two items are equal when their message ids match, and TextUtils.equals treats two null
         * ids as equal. hashCode uses the same id.
         */
        @Override
        public final boolean equals(Object o) {
            if (o instanceof ChatItem) {
                return TextUtils.equals(this.message.id,
                        ((ChatItem) o).message.id);
            }
            return super.equals(o);
        }

        @Override
        public final int hashCode() {
            return message.id.hashCode();
        }
    }

    /**
     * Each row view holds all three panes. getView shows one of them and hides the other two.
     */
    static final class RowHolder {
        final ItemHolder left;
        final SystemHolder system;
        final ItemHolder right;

        RowHolder(View v) {
            left = new ItemHolder(v.findViewById(ResourceLookup
                    .resourceId("id", "nakamap_chat_list_left_item")),
                    0);
            system = new SystemHolder(v.findViewById(ResourceLookup
                    .resourceId("id", "nakamap_chat_list_system_message")));
            right = new ItemHolder(v.findViewById(ResourceLookup
                    .resourceId("id", "nakamap_chat_list_right_item")),
                    2);
        }
    }

    static final class ItemHolder {
        final View root;
        final ImageLoaderView icon;
        final FrameLayout pictureContainer;
        final ImageLoaderView pictureView;
        final TextView timeView;
        final TextView messageView;
        final ImageView deleteButton;
        /**
         * The delete or accuse button, which the balloon's tap shows and hides.
         */
        final View detailView;
        final LinearLayout refersContainer;
        final View balloon;
        final TextView userNameView;
        final ImageView stampIcon;

        // type 0 is the left balloon, type 2 the right one
        ItemHolder(View root, int type) {
            icon = (ImageLoaderView) root
                    .findViewById(ResourceLookup.resourceId("id",
                            "nakamap_chat_list_item_icon"));
            userNameView = (TextView) root
                    .findViewById(ResourceLookup.resourceId("id",
                            "nakamap_chat_list_item_user_name"));
            timeView = (TextView) root
                    .findViewById(ResourceLookup.resourceId("id",
                            "nakamap_chat_list_item_time"));
            messageView = (TextView) root
                    .findViewById(ResourceLookup.resourceId("id",
                            "nakamap_chat_list_item_message"));
            pictureView = (ImageLoaderView) root
                    .findViewById(ResourceLookup.resourceId("id",
                            "nakamap_chat_list_item_picture"));
            pictureContainer = (FrameLayout) root
                    .findViewById(ResourceLookup.resourceId("id",
                            "nakamap_chat_list_item_picture_container"));
            balloon = root
                    .findViewById(ResourceLookup
                            .resourceId("id",
                                    "nakamap_chat_list_item_message_balloon"));
            stampIcon = (ImageView) root
                    .findViewById(ResourceLookup.resourceId("id",
                            "nakamap_chat_list_stamp_shout_ico"));
            deleteButton = (ImageView) root
                    .findViewById(ResourceLookup.resourceId("id",
                            "nakamap_chat_list_item_delete_button"));
            detailView = deleteButton;
            // The left pane's button shows the report icon and the right pane's shows the delete
            // icon. getView gives them the accuse listener and the delete listener to match.
            if (type == 0) {
                deleteButton.setImageResource(ResourceLookup.resourceId(
                        "drawable", "nakamap_ico_accusation_chat"));
            } else if (type == 2) {
                deleteButton.setImageResource(ResourceLookup.resourceId(
                        "drawable", "nakamap_ico_delete_chat"));
            }
            refersContainer = (LinearLayout) root
                    .findViewById(ResourceLookup.resourceId("id",
                            "nakamap_chat_list_item_refers_container"));
            this.root = root;
        }
    }

    static final class SystemHolder {
        final View root;
        final TextView timeView;
        final TextView messageView;

        SystemHolder(View v) {
            root = v;
            timeView = (TextView) v.findViewById(ResourceLookup.resourceId("id",
                    "nakamap_chat_list_system_message_time"));
            messageView = (TextView) v.findViewById(ResourceLookup.resourceId(
                    "id", "nakamap_chat_list_system_message_message"));
        }
    }

    public ChatListAdapter(Context context, GroupDetailValue group) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.lightBox = new LightBox(context);

        // Showing the light box starts ImageSaveListener, which writes the shown picture to a file
        // on a background thread.
        this.lightBox.tapListener = new CloseCallbackListener(this);
        this.lightBox.hideListener = new SaveHintListener(this);
        this.lightBox.showListener = new ImageSaveListener(this);
        this.deleteListener = new DeleteClickListener(this, context);
        this.accuseListener = new AccuseClickListener(this, context);
        this.currentUserId = SessionManager.current().uid;
        this.resources = context.getResources();
        final DisplayMetrics m = resources.getDisplayMetrics();
        this.stampTopMargin = resources
                .getDimensionPixelSize(ResourceLookup.resourceId("dimen",
                        "nakamap_chat_stamp_top_margin"));
        this.pictureTopMargin = resources
                .getDimensionPixelSize(ResourceLookup.resourceId("dimen",
                        "nakamap_chat_picture_top_margin"));
        this.messageExtraMargin = resources
                .getDimensionPixelSize(ResourceLookup.resourceId("dimen",
                        "nakamap_chat_message_extra_margin"));
        this.messageMaxWidth = m.widthPixels
                - resources
                .getDimensionPixelSize(ResourceLookup.resourceId("dimen",
                        "nakamap_chat_message_extra_room"));
        this.groupId = group.getUid();
        this.canAccuse = group.canAccuse();
    }

    public final int getFirstVisiblePosition() {
        return firstVisiblePosition;
    }

    public final ChatItem getChatItem(int position) {
        return (ChatItem) items.get(position);
    }

    public final void setMessageClickListener(View.OnClickListener l) {
        this.messageClickListener = l;
    }

    /**
     * The listeners set here are shared by every row. Each one reaches its item through the view's
     * tag, not through a captured value.
     */
    private void bindListeners(ItemHolder item) {
        item.icon.setOnClickListener(this.messageClickListener);
        item.timeView.setOnClickListener(toggleTextListener);
        item.balloon.setOnLongClickListener(balloonLongClickListener);
    }

    /**
     * The tag set here is what MessageToggleListener reads when the time view is tapped.
     */
    protected final void bindMessageText(TextView view, ChatItem item) {
        view.setTag(item);
        if (item.expanded) {
            view.setText(DateFormatter.formatLocalized(context, item.message.createdAt));
        } else {
            view.setText(DateFormatter.format(item.message.createdAt));
        }
    }

    private final OnClickListener rightBalloonClickListener = new ExpandToggleListener(this);
    private final OnClickListener leftBalloonClickListener = new ToggleDetailListener(this);
    private final OnLongClickListener balloonLongClickListener = new CopyTextLongClickListener(this);

    private final OnClickListener pictureClickListener = new LightBoxOpenListener(this);

    private final OnClickListener stampClickListener = new TagReadClickListener(this);

    private Comparator chatOrder = new ByLengthComparator(this);

    /**
     * Messages of type "user.deleted" are never shown. binarySearch returns a non-negative index
     * when an equal item is already present, so that duplicate is dropped without a refresh.
     * Otherwise the item goes in at the insertion point -(at + 1); for example, at = -3 inserts at
     * index 2, which keeps the list sorted.
     */
    public final void addMessage(ChatItemHolder newMessage) {
        String type = newMessage.type;
        if ("user.deleted".equals(type)) {
            return;
        }
        ChatItem item = new ChatItem(context, canAccuse, newMessage);
        int at = Collections.binarySearch(items, item, chatOrder);
        if (at < 0) {
            items.add(-(at + 1), item);
            notifyDataSetChanged();
        }
    }

    public final void removeMessage(String messageId) {
        ChatItem dummy = new ChatItem(null, canAccuse, new ChatItemHolder(messageId,
                null, null, 0L, null, null, SessionManager.current(),
                null, 0, 0, null, 0, null));
        int at = Collections.binarySearch(items, dummy, chatOrder);
        if (at >= 0) {
            items.remove(at);
            notifyDataSetChanged();
        }
    }

    public final void addChat(ChatItemHolder newMessage) {
        addMessage(newMessage);
    }

    public final void removeChat(String messageId) {
        removeMessage(messageId);
    }

    public final int getChatCount() {
        return getCount();
    }

    /**
     * Each insert already notifies the list. The last call notifies once more, even when every
     * message was skipped.
     */
    public final void addMessages(List newMessages) {
        for (Iterator i = newMessages.iterator(); i.hasNext();) {
            final ChatItemHolder m = (ChatItemHolder) i.next();
            addMessage(m);
        }
        notifyDataSetChanged();
    }

    /**
     * @param chats
     *            a new set of messages
     */
    public final void setMessages(List chats) {
        // Replaces everything and sorts once at the end. Unlike addMessage, this keeps duplicate
        // ids in the list.
        items.clear();
        for (Iterator i = chats.iterator(); i.hasNext();) {
            final ChatItemHolder m = (ChatItemHolder) i.next();
            String type = m.type;
            if ("user.deleted".equals(type)) {
                continue;
            }
            items.add(new ChatItem(context, canAccuse, m));
        }
        Collections.sort(items, chatOrder);
        notifyDataSetChanged();
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return getChatItem(position);
    }

    /**
     * The id is only the position, so an id stops matching its item once an insert or removal
     * shifts the rows.
     */
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Rows are always clicked through their child views, so isEnabled returns false for every
     * position.
     */
    @Override
    public final View getView(final int position, View convertView,
            final ViewGroup parent) {
        final ChatItem chatItem = getChatItem(position);
        // The layout is inflated and the listeners bound only for a new row. A recycled row reuses
        // its RowHolder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    ResourceLookup.resourceId("layout",
                            "nakamap_chat_list_item"),
                            null);
            final RowHolder holder = new RowHolder(convertView);
            bindListeners(holder.left);
            bindListeners(holder.right);
            holder.right.deleteButton.setOnClickListener(this.deleteListener);
            holder.right.balloon.setOnClickListener(this.rightBalloonClickListener);
            holder.left.deleteButton.setOnClickListener(this.accuseListener);
            holder.left.balloon.setOnClickListener(this.leftBalloonClickListener);
            holder.system.root.setOnClickListener(this.messageClickListener);
            convertView.setTag(holder);
        }
        final ChatItemHolder message = chatItem.message;
        final RowHolder holder = (RowHolder) convertView.getTag();
        String type = message.type;
        String contentType = message.contentType;
        final boolean isShout = "shout".equals(type);
        final boolean isNormal = "normal".equals(type);
        // Content type "stamp" sends a message to the stamp branch whatever its type. Types other
        // than shout or normal that are not stamps go to the system branch.
        final boolean isStamp = contentType != null && contentType.equals("stamp");
        final boolean isMessage = (isShout || isNormal) && ! isStamp;
        // Messages from other users go in the left pane and the current user's own messages go in
        // the right pane.
        final boolean isFromOther = !TextUtils.equals(message.sender.uid, currentUserId);
        final String imageUrl = message.imageUrl;
        if (isMessage) {
            final ItemHolder item = isFromOther ? holder.left : holder.right;
            final ItemHolder other = isFromOther ? holder.right : holder.left;
            chatItem.holder = item;
            final Account sender = message.sender;
            item.userNameView.setText(chatItem.userName);
            item.messageView.setVisibility(View.VISIBLE);
            item.pictureView.setTag(chatItem);
            item.icon.loadImage(sender.iconUrl);
            item.icon.setTag(message);
            item.stampIcon.setVisibility(View.GONE);
            bindMessageText(item.timeView, chatItem);
            item.balloon
                    .setBackgroundResource(isFromOther ? isShout ? ResourceLookup
                            .resourceId("drawable", "nakamap_balloon_left_shout")
                            : ResourceLookup.resourceId("drawable",
                                    "nakamap_balloon_left")
                            : isShout ? ResourceLookup.resourceId("drawable",
                                    "nakamap_balloon_right_shout") : ResourceLookup
                                    .resourceId("drawable",
                                            "nakamap_balloon_right"));
            item.balloon.setTag(chatItem);
            // The delete or report button appears only when deletable is set. If refers are
            // present, the button is hidden again further down.
            if (chatItem.deletable) {
                item.deleteButton.setVisibility(View.VISIBLE);
            } else {
                item.deleteButton.setVisibility(View.GONE);
            }
            item.deleteButton.setTag(chatItem);
            if (imageUrl == null) {
                item.pictureContainer.setVisibility(View.GONE);
            } else {
                lastContentType = "image";
                final ImageLoaderView picture = item.pictureView;
                final FrameLayout container = item.pictureContainer;
                container.setVisibility(View.VISIBLE);
                picture.setOnClickListener(this.pictureClickListener);
                final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container
                        .getLayoutParams();
                // The height from the layout is captured once. After that every picture is a
                // square of that size, even if a stamp changed this container earlier.
                this.pictureSize = pictureSize == 0 ? params.height
                        : pictureSize;
                params.width = params.height = pictureSize;
                picture.setAdjustViewBounds(false);
                container.setLayoutParams(params);
                container.setBackgroundResource(ResourceLookup.resourceId("color", "nakamap_white"));
                // Swaps "_100." for "_raw." in the URL. For example, "p_100.jpg" becomes
                // "p_raw.jpg".
                final String url = imageUrl.replace("_100.", "_raw.");
                picture.loadImage(url);
            }
            item.root.setVisibility(View.VISIBLE);
            other.root.setVisibility(View.GONE);
            holder.system.root.setVisibility(View.GONE);
            List refers = message.refers;
            if (refers == null) {
                item.refersContainer.setVisibility(View.GONE);
            } else {
                item.deleteButton.setVisibility(View.GONE);
                item.refersContainer.setVisibility(View.VISIBLE);
                // Child views are reused across binds. Only the missing ones are created, and
                // every child except the first gets a top margin.
                int count = item.refersContainer.getChildCount();
                int size = refers.size();
                for (int i = count; i < size; i++) {
                    ChatReferLayout layout = new ChatReferLayout(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (i > 0) {
                        params.topMargin = context.getResources()
                                .getDimensionPixelSize(ResourceLookup
                                        .resourceId("dimen",
                                                "nakamap_margin_middle"));
                    }
                    item.refersContainer.addView(layout, params);
                }
                for (int i = 0; i < size; i++) {
                    ChatRefer refer = (ChatRefer) refers.get(i);
                    ChatReferLayout view = (ChatReferLayout) item.refersContainer.getChildAt(i);
                    view.setChatRefer(refer);
                    view.setVisibility(View.VISIBLE);
                }
                // Extra children from an earlier, longer list are hidden rather than removed. For
                // example, with 3 children and 1 refer, children 1 and 2 become GONE.
                for (int i = size; i < count; i++) {
                    View view = item.refersContainer.getChildAt(i);
                    view.setVisibility(View.GONE);
                }
                // Setting the width here skips measuring in setMeasuredText, so messages with
                // refers always use the full width plus 4.
                chatItem.textWidth = messageMaxWidth + 4;
            }
            setMeasuredText(item.messageView, chatItem);
        } else if (isStamp) {
            ItemHolder item = isFromOther ? holder.left : holder.right;
            ItemHolder other = isFromOther ? holder.right : holder.left;
            item.pictureView.setTag(chatItem);
            chatItem.holder = item;
            this.lastContentType = "stamp";
            ImageLoaderView pictureView = item.pictureView;
            FrameLayout container = item.pictureContainer;
            container.setVisibility(View.VISIBLE);
            pictureView.setOnClickListener(this.stampClickListener);
            pictureView.setOnLongClickListener(null);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            // pictureSize is cached before the stamp height overwrites params. That way a later
            // image bind in this container can get the original height back instead of the stamp
            // height.
            this.pictureSize = pictureSize == 0 ? params.height : pictureSize;
            params.height = params.width = resources
                    .getDimensionPixelSize(ResourceLookup.resourceId("dimen",
                            "nakamap_stamp_chat_height"));
            pictureView.setAdjustViewBounds(true);
            container.setLayoutParams(params);
            container.setBackgroundColor(Color.TRANSPARENT);
            item.root.setVisibility(View.VISIBLE);
            item.balloon.setBackgroundColor(Color.TRANSPARENT);
            item.balloon.setTag(chatItem);
            final Account sender = message.sender;
            item.stampIcon.setVisibility(isShout ? View.VISIBLE : View.GONE);
            item.refersContainer.setVisibility(View.GONE);
            bindMessageText(item.timeView, chatItem);
            item.userNameView.setText(sender.name);
            item.messageView.setVisibility(View.GONE);
            item.icon.loadImage(sender.iconUrl);
            item.icon.setTag(message);
            pictureView.loadImage(imageUrl);
            item.deleteButton.setVisibility(chatItem.deletable ? View.VISIBLE : View.GONE);
            item.deleteButton.setTag(chatItem);

            other.root.setVisibility(View.GONE);
            holder.system.root.setVisibility(View.GONE);
        } else {
            holder.system.messageView.setText(chatItem.text);
            holder.system.timeView.setText(DateFormatter.format(message.createdAt));
            holder.left.root.setVisibility(View.GONE);
            holder.right.root.setVisibility(View.GONE);
            holder.system.root.setVisibility(View.VISIBLE);
            holder.system.root.setTag(message);
        }
        return convertView;
    }

    /**
     * Measures once per item. DynamicLayout wraps the text at messageMaxWidth, and the widest line
     * plus 4 is cached in textWidth. For example, lines of 120.6 and 87 pixels give (int) 120.6 +
     * 4 = 124. Visibility is set only on this measuring pass, where empty text hides the view.
     */
    private void setMeasuredText(TextView view, ChatItem item) {
        final CharSequence text = item.text;
        if (item.textWidth < 0) {
            view.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
            DynamicLayout l = new DynamicLayout(text, view.getPaint(), messageMaxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.f, true);
            int lineCount = l.getLineCount();
            float max = 0f;
            for (int i = 0; i < lineCount; i++) {
                max = Math.max(max, l.getLineWidth(i));
            }
            item.textWidth = (int) max + 4;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = item.textWidth;
        view.setLayoutParams(params);
        view.setText(text);
    }

    public final boolean isEnabled(int position) {
        return false;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        this.firstVisiblePosition = firstVisibleItem;
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The tag is always a RowHolder, because getView sets it whenever it inflates a row.
     */
    public final void onMovedToScrapHeap(View view) {
        final RowHolder holder = (RowHolder) view.getTag();
        recycleImage(holder.left.pictureView);
        recycleImage(holder.right.pictureView);
    }

}
