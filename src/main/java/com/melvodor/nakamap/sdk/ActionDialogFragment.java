/*
 * Shows a list dialog whose rows depend on the fragment's arguments. A tap on a row broadcasts
 * that row's resource id locally and closes the dialog. Fragments must be created through
 * newInstance, because onCreateDialog reads the three argument keys it writes. itemIds is rebuilt
 * in the same order as the labels, so a row's position maps straight to its id.
 */
package com.melvodor.nakamap.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture menu: take a photo, choose one, and optionally open PhotoBag or remove the attached
 * picture. The choice goes out as a local broadcast of pickPictureAction whose "EXTRA_TYPE" is the
 * item's id (id/nakamap_select_picture_menu_*).
 */
public class ActionDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    public static final String pickPictureAction = IntentActions.ACTION_MENU_SELECTED;
    /**
     * Runs parallel to the dialog's label list, so index i holds the id of row i. onCreateDialog
     * fills it and onItemClick reads it.
     */
    private final List<Integer> itemIds = new ArrayList<Integer>();

    public static ActionDialogFragment newInstance(int titleResId, boolean showPhotoBag, boolean showDetach) {
        ActionDialogFragment fragment = new ActionDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", titleResId);
        args.putBoolean("photoBag", showPhotoBag);
        args.putBoolean("detach", showDetach);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each item's label is the string of the same name as its id.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        List<String> names = new ArrayList<String>();
        // Take and select are always present and come first. With both flags set the rows are
        // take, select, bag and detach at positions 0 to 3. With only detach set, detach is at
        // position 2.
        names.add("nakamap_select_picture_menu_take_photo");
        names.add("nakamap_select_picture_menu_select_photo");
        if (args.getBoolean("photoBag")) {
            names.add("nakamap_select_picture_menu_photo_bag");
        }
        if (args.getBoolean("detach")) {
            names.add("nakamap_select_picture_menu_detach_photo");
        }
        List<String> labels = new ArrayList<String>();
        // Cleared because onCreateDialog can run more than once on the same instance. Appending
        // again would leave ids that no longer line up with the row positions.
        itemIds.clear();
        for (String name : names) {
            itemIds.add(ResourceLookup.getIdentifier("id", name));
            labels.add(getString(ResourceLookup.getIdentifier("string", name)));
        }
        CustomDialog dialog = CustomDialog.createListDialog(getActivity(), labels, this);
        dialog.setTitle(args.getInt("title"));
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extra is the resource id, not the position. Position 2 sends the photo bag id or the
        // detach id, depending on which flags were set.
        Intent intent = new Intent(pickPictureAction).putExtra("EXTRA_TYPE", itemIds.get(position).intValue());
        NakamapBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        dismiss();
    }
}
