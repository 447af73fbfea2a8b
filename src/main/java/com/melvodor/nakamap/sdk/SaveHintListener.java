package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.Toast;

import com.melvodor.libnakamap.components.LightBox;

final class SaveHintListener implements LightBox.OnHideListener {
  final ChatListAdapter adapter;

  SaveHintListener(ChatListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onHide(View v) {
    // Looks up the string resource by name at runtime. The hint toast appears each time the light
    // box has opened (OpenEndListener).
    int id = ResourceLookup.getIdentifier("string", "nakamap_you_can_save");
    Toast.makeText(v.getContext(), adapter.context.getString(id), Toast.LENGTH_SHORT).show();
  }
}
