/*
 * Builds the SDK's group list screen. The layout's container is given a GroupListFragment, and the
 * action bar gets a new-group button, a back button and a menu button, each wired to a listener
 * that is handed this fragment. While the chat app is not installed, a creation count kept in
 * LocalStore decides when a dialog offers its download; the dialog's OK goes to RateAppListener.
 * openUrl starts a VIEW intent for any URL string.
 */
package com.melvodor.nakamap.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.CustomDialog;

public final class SdkGroupListFragment extends Fragment {

    /**
     * Takes no arguments, because the screen keeps no state beyond what onCreateView builds.
     */
    public static SdkGroupListFragment newInstance() {
        return new SdkGroupListFragment();
    }

    /**
     * Opens a URL in an external app; with no app able to handle it, the click is silently
     * ignored.
     */
    public final void openUrl(String url)
    {
        // The VIEW action lets Android pick whichever installed app handles the URI's scheme.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params of the XML root are not applied.
        View output = inflater.inflate(ResourceLookup.getIdentifier("layout", "nakamap_sdk_group_list_fragment"), null);
        // getFragmentManager is the manager this fragment itself belongs to, so the
        // GroupListFragment joins that manager rather than a child manager of this fragment.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(ResourceLookup.getIdentifier("id", "nakamap_sdk_group_list_container"), new GroupListFragment());
        // commit() only schedules the replace, so the container inside this layout is found once
        // the view is attached.
        fragmentTransaction.commit();
        ActionBar actionBar = (ActionBar) output.findViewById(ResourceLookup.getIdentifier("id", "nakamap_action_bar"));
        // Buttons show in the order they are added: new-group first, then menu.
        ActionBar.Button newButton = new ActionBar.Button(getActivity());
        newButton.setIconImage(ResourceLookup.getIdentifier("drawable", "nakamap_action_bar_button_groupnew_selector_01"));
        newButton.setOnClickListener(new NewButtonListener(this));
        actionBar.addButton(newButton);
        // The cast expects the layout's action bar to hold backable content; any other content
        // type throws ClassCastException here.
        ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar.getContent();
        content.setBackButtonImageResource(ResourceLookup.getIdentifier("drawable", "nakamap_ico_backgame_selector_01"));
        content.setOnBackButtonClickListener(new BackButtonListener(this));
        ActionBar.Button menuButton = new ActionBar.Button(getActivity());
        menuButton.setIconImage(ResourceLookup.getIdentifier("drawable", "nakamap_action_bar_button_menu_selector_01"));
        menuButton.setOnClickListener(new MenuButtonListener(this));
        actionBar.addButton(menuButton);
        PackageManager mgr = getActivity().getPackageManager();
        // The counter only moves while the chat app is missing; with it installed the stored count
        // stays as is.
        if (!PackageUtils.isChatAppInstalled(mgr)) {
            // Offers the app download every fifth time this fragment is created
            int count = ((Integer) LocalStore.get("sdk_group_list_fragment_created_count", Integer.valueOf(0))).intValue() + 1;
            // A stored 4 becomes 5, so the dialog shows and 0 is stored; a stored 2 just becomes
            // 3.
            if (count == 5) {
                count = 0;
                // The dialog's OK and cancel listeners are each handed both this fragment and the
                // dialog itself.
                CustomDialog dialog = CustomDialog.create(getActivity(), getString(ResourceLookup.getIdentifier("string", "nakamapsdk_download_nakamap")));
                String ok = getString(ResourceLookup.getIdentifier("string", "nakamap_ok"));
                dialog.setPositiveButton(ok, new RateAppListener(this, dialog));
                String cancel = getString(ResourceLookup.getIdentifier("string", "nakamap_cancel"));
                dialog.setNegativeButton(cancel, new DismissDialogListener(this, dialog));
                dialog.show();
            }
            // Writes back both the reset and the incremented count.
            LocalStore.put("sdk_group_list_fragment_created_count", Integer.valueOf(count));
        }
        return output;
    }
}
