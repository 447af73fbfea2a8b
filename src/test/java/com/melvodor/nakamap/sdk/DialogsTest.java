/*
 * Robolectric tests of the SDK's dialog widgets: CustomDialog in its message, input and list
 * forms, DialogManager keeping dialogs by key, and the photo picker menu fragment that reports a
 * choice by local broadcast. Each test builds a bare activity through start, which also
 * initialises ResourceLookup so that view can find a dialog's children by resource name. Button
 * and item listeners append to the shared calls list, and the assertions compare that list with
 * the expected sequence of events.
 */
package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test;
     * within one test its entries keep the order the listeners fired.
     */
    private final List<Object> calls = new ArrayList<Object>();

    private static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // Every later ResourceLookup.getIdentifier call in the test depends on this init,
        // including the view helper and the string lookup in the picture menu test.
        ResourceLookup.init(activity);
        return activity;
    }

    private static <T> T view(android.app.Dialog dialog, String id) {
        // The unchecked cast takes its type from the caller's assignment, so asking for the wrong
        // widget type fails with ClassCastException at the call site, not here.
        return (T) dialog.findViewById(ResourceLookup.getIdentifier("id", id));
    }

    @Test
    public void messageAndInputDialogsCallTheirButtonsAndReadTheText() {
        Activity activity = start(Activity.class);
        CustomDialog message = CustomDialog.createMessageDialog(activity, "Join?");
        // The positive listener only records "ok"; the isShowing check below shows that the button
        // does not dismiss the dialog by itself.
        message.setPositiveButton("OK", v -> calls.add("ok"));
        // This listener gets both the dialog and the activity, and the negative click below is
        // checked to close the dialog and also finish the activity.
        message.setNegativeButton("Cancel", new DialogCancelFinishClickListener(message, activity));
        message.show();
        assertEquals("Join?", ((TextView) view(message, "nakamap_custom_dialog_content_text")).getText().toString());
        ((Button) view(message, "nakamap_custom_dialog_positive")).performClick();
        assertEquals(Arrays.asList("ok"), calls);
        assertTrue(message.isShowing());
        // After showProgress the positive button is disabled, but the negative button still works,
        // as the click that follows shows.
        message.showProgress();
        assertFalse(((Button) view(message, "nakamap_custom_dialog_positive")).isEnabled());
        ((Button) view(message, "nakamap_custom_dialog_negative")).performClick();
        assertFalse(message.isShowing());
        assertTrue(activity.isFinishing());

        // The content is kept in its own variable so the positive listener can read the live text
        // at click time.
        CustomDialog.EditTextContent name = new CustomDialog.EditTextContent(activity, "Name", "Old", true);
        CustomDialog input = new CustomDialog(activity, name);
        input.setTitleText("Group name");
        input.setPositiveButton("OK", v -> calls.add(name.getText().toString()));
        input.show();
        // Clearing and then appending replaces the starting text "Old". The listener reads it on
        // click, so the entry is "New name" at index 1, because "ok" from the message dialog is
        // already at index 0.
        name.setText("");
        name.append("New name");
        ((Button) view(input, "nakamap_custom_dialog_positive")).performClick();
        assertEquals("New name", calls.get(1));
        assertEquals("Group name", ((TextView) view(input, "nakamap_custom_dialog_title")).getText().toString());
    }

    @Test
    public void listDialogGivesTheChosenPosition() {
        Activity activity = start(Activity.class);
        CustomDialog dialog = CustomDialog.createListDialog(activity, Arrays.asList("Block", "Report", "Remove"),
                (parent, v, position, id) -> calls.add(position));
        dialog.show();
        // The list dialog puts its ListView as the first child of the content container, which is
        // how the test reaches it.
        ListView list = (ListView) ((android.view.ViewGroup) view(dialog, "nakamap_custom_dialog_content")).getChildAt(0);
        assertEquals(3, list.getCount());
        // Clicking position 2 ("Remove") makes the listener add the boxed Integer 2, which equals
        // the single element of Arrays.asList(2).
        shadowOf(list).performItemClick(2);
        assertEquals(Arrays.asList(2), calls);
    }

    @Test
    public void dialogManagerClosesByKeyAndAll() {
        Activity activity = start(Activity.class);
        DialogManager dialogs = new DialogManager();
        LoadingDialog first = new LoadingDialog(activity);
        LoadingDialog second = new LoadingDialog(activity);
        LoadingDialog other = new LoadingDialog(activity);
        // The second dialog goes under the same key through showDialog; the assertion below checks
        // that it closes the first one rather than stacking on it.
        dialogs.show("progressDialog", first);
        dialogs.showDialog("progressDialog", second);
        dialogs.show("other", other);
        assertFalse("a second dialog under one key replaces the first", first.isShowing());
        // Dismissing by key closes only the dialog now held under that key; "other" stays showing
        // until dismissAll.
        dialogs.dismiss("progressDialog");
        assertFalse(second.isShowing());
        assertTrue(other.isShowing());
        dialogs.dismissAll();
        assertFalse(other.isShowing());
    }

    @Test
    public void pictureMenuBroadcastsTheChosenItem() {
        FragmentActivity activity = start(FragmentActivity.class);
        // The receiver is registered before the menu is shown, so it sees the selection broadcast.
        // It records EXTRA_TYPE, or -1 if that extra is missing.
        NakamapBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                calls.add(intent.getIntExtra("EXTRA_TYPE", -1));
            }
        }, new IntentFilter(IntentActions.ACTION_MENU_SELECTED));
        ActionDialogFragment menu = PhotoPickerDialog.newInstance(android.R.string.ok, true, false);
        menu.show(activity.getSupportFragmentManager(), PhotoPickerDialog.class.getCanonicalName());
        // DialogFragment.show commits a fragment transaction, so the main looper must be idled
        // before getDialog returns the shown dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ((android.view.ViewGroup) view(menu.getDialog(), "nakamap_custom_dialog_content")).getChildAt(0);
        assertEquals("take, select, PhotoBag; no detach", 3, list.getCount());
        assertEquals(activity.getString(ResourceLookup.getIdentifier("string", "nakamap_select_picture_menu_photo_bag")), list.getItemAtPosition(2));
        shadowOf(list).performItemClick(2);
        // Idling again lets the broadcast and the menu's dismissal that follow the click run
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast carries the resource id of the chosen item, not its list position.
        assertEquals(Arrays.asList(ResourceLookup.getIdentifier("id", "nakamap_select_picture_menu_photo_bag")), calls);
        assertTrue(menu.getDialog() == null || !menu.getDialog().isShowing());
    }
}
