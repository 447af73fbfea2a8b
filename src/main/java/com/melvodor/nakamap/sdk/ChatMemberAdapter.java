/*
 * List adapter for the chat member screen. It keeps an in-memory list of accounts, which grows
 * page by page through addMembers and is patched by updateMember and removeMember. Each account is
 * drawn as a row with an avatar, a name, a subtitle, a map icon and a last-location time. Update
 * and removal find their entry by binary search with a uid comparator, so the list order must
 * match that comparator. Each call that changes the list triggers notifyDataSetChanged, and
 * getView reuses recycled rows through a ViewHolder kept in the row tag.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.components.ListRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ChatMemberAdapter extends BaseAdapter {

  /**
   * Accounts in display order. updateMember and removeMember assume this list is ordered by uid,
   * because Collections.binarySearch gives undefined results on a list that is not sorted by its
   * comparator.
   */
  private final List<Account> members = new ArrayList<Account>();
  /**
   * Compares by uid only and serves solely as the key order for binarySearch.
   */
  private final Comparator<Account> comparator = new MemberNameComparator(this);
  private final Context context;
  private final LayoutInflater inflater;
  /**
   * Whether more members remain to be loaded, as reported by the last page response.
   */
  private boolean showFooter;

  public ChatMemberAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(this.context);
  }

  /**
   * Returns null for a position at or past the end of the list, such as a footer row, instead of
   * throwing.
   */
  public final Account getMember(int position) {
    if (position >= members.size()) {
      return null;
    }
    return members.get(position);
  }

  /**
   * Replaces the entry whose uid matches the given account. If none matches, the list is unchanged
   * but observers are still notified.
   */
  public final void updateMember(Account account) {
    int result = Collections.binarySearch(members, account, comparator);
    if (result >= 0) {
      members.set(result, account);
    }
    notifyDataSetChanged();
  }

  /**
   * Appends in the given order, without sorting and without dropping duplicates.
   */
  public final void addMembers(Collection<Account> newMembers) {
    members.addAll(newMembers);
    notifyDataSetChanged();
  }

  /**
   * Only stores the flag; no notifyDataSetChanged is issued here.
   */
  public final void setShowFooter(boolean hasMore) {
    showFooter = hasMore;
  }

  /**
   * Returns true only when an entry with the same uid was found and removed; observers are
   * notified in either case.
   */
  public final boolean removeMember(Account account) {
    int result = Collections.binarySearch(members, account, comparator);
    boolean found = result >= 0;
    if (found) {
      members.remove(result);
    }
    notifyDataSetChanged();
    return found;
  }


  /**
   * Caches the row's child views in the row tag so recycled rows skip findViewById. The builder
   * collects the views before the immutable holder is created.
   */
  static final class ViewHolder {
    static final class ViewHolderBuilder {

      FramedImageLoader avatar;
      TextView name;
      TextView subtitle;
      TextView location;
      ImageView mapIcon;
    }

    final FramedImageLoader avatar;
    final TextView name;
    final TextView subtitle;
    final TextView location;
    final ImageView mapIcon;

    ViewHolder(FramedImageLoader avatar, TextView name,
               TextView subtitle,
               TextView location,
               ImageView mapIcon) {
      this.avatar = avatar;
      this.name = name;
      this.subtitle = subtitle;
      this.location = location;
      this.mapIcon = mapIcon;
    }
  }

  @Override
  public final int getCount() {
    return members.size();
  }

  @Override
  public final Object getItem(int position) {
    return getMember(position);
  }

  @Override
  public final long getItemId(int position) {
    // Ids are positions, so they are not stable across inserts or removals.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    ListRow layout;

    // New row: inflate it by resource name, then find its children by component index (0 is the
    // avatar, 1 the two-line text block, 2 the location area) and then by id.
    if (convertView == null) {
      layout = (ListRow) inflater.inflate(
          ResourceLookup.getIdentifier("layout",
          "nakamap_chat_member_list_item"),
          null);
      layout.setRowBackgraound(
          ResourceLookup.getIdentifier("drawable",
              "nakamap_bg_light_repeat"));

      ViewHolder.ViewHolderBuilder builder = new ViewHolder.ViewHolderBuilder();

      builder.avatar = (FramedImageLoader) layout.getComponent(0);

      ListRow.TwoLine detailLayout = (ListRow.TwoLine) layout.getComponent(1);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = Gravity.CENTER_VERTICAL;

      builder.name = (TextView) detailLayout.findViewById(
          ResourceLookup.getIdentifier("id",
          "nakamap_line_0"));

      builder.subtitle = (TextView) detailLayout.findViewById(
          ResourceLookup.getIdentifier("id",
          "nakamap_line_1"));

      View view = layout.getComponent(2);

      builder.mapIcon = (ImageView) view.findViewById(
          ResourceLookup.getIdentifier("id",
          "nakamap_chat_member_isonline"));

      builder.location = (TextView) view.findViewById(
          ResourceLookup.getIdentifier("id",
          "nakamap_chat_member_location_status_text"));

      boolean isFooter = showFooter;
      view.setVisibility(View.VISIBLE);

      layout.setIndexVisibility(View.GONE);
      layout.setTag(new ViewHolder(builder.avatar, builder.name, builder.subtitle,
                                   builder.location, builder.mapIcon));
    } else {
      layout = (ListRow) convertView;
    }

    // Binding runs for both new and recycled rows. A null member leaves the row's previous content
    // in place.
    Account member = getMember(position);
    if (member != null) {
      ViewHolder holder = (ViewHolder) layout.getTag();

      holder.avatar.loadImage(member.iconUrl);
      holder.name.setText(member.name);
      boolean isLocationExist = !Float.isNaN(member.latitude);
      int drawableId = isLocationExist
          ? ResourceLookup.getIdentifier("drawable", "nakamap_ico_map_on")
          : ResourceLookup.getIdentifier("drawable", "nakamap_ico_map_off");
      holder.mapIcon.setImageResource(drawableId);
      holder.subtitle.setText(member.subtitle);

      // This check sets the final icon and overrides the one set above. A row counts as having a
      // location only when both coordinates are non-NaN; for example, latitude 35.6 with longitude
      // NaN hides the time and shows the off icon.
      if (Float.isNaN(member.latitude) || Float.isNaN(member.longitude)) {
        holder.location.setVisibility(View.GONE);
        holder.mapIcon.setImageResource(
            ResourceLookup.getIdentifier("drawable", "nakamap_ico_map_off"));
      } else {
        holder.mapIcon.setImageResource(
            ResourceLookup.getIdentifier("drawable", "nakamap_ico_map_on"));
        holder.location.setVisibility(View.VISIBLE);
        // Shows when the member's last location was recorded, formatted by DateFormatter with the
        // adapter's context.
        holder.location.setText(DateFormatter.format(context, member.lastLocationTime));
      }
    }
    return layout;
  }
}
