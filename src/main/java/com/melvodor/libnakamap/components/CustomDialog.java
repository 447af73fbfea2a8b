/*
 * Wraps an Android Dialog around one layout. The constructor places a caller's content view into
 * the layout's content container and keeps references to the title, both buttons and the progress
 * view. The static factories build the content, either a message text or a list, and pass it in.
 * Callers then set the title and buttons, show the dialog and close it from their listeners, while
 * showProgress locks both buttons until the caller's callback ends the dialog.
 */
package com.melvodor.libnakamap.components;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.nakamap.sdk.ResourceLookup;

import java.util.List;

/**
 * The SDK's dialog: a title, a content view and up to two buttons. A button does not close the
 * dialog by itself; its listener calls dismiss().
 */
public class CustomDialog extends Dialog {
    private final TextView titleView;
    private final Button positiveButton;
    private final Button negativeButton;
    private final View progress;

    public CustomDialog(Context context, View content) {
        super(context);
        // The window feature has to be requested before setContentView, or Dialog rejects the
        // request; dropping the platform title leaves the layout's own title view as the only one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceLookup.getIdentifier("layout", "nakamap_custom_dialog"));
        ((ViewGroup) findViewById(ResourceLookup.getIdentifier("id", "nakamap_custom_dialog_content"))).addView(content);
        titleView = (TextView) findViewById(ResourceLookup.getIdentifier("id", "nakamap_custom_dialog_title"));
        positiveButton = (Button) findViewById(ResourceLookup.getIdentifier("id", "nakamap_custom_dialog_positive"));
        negativeButton = (Button) findViewById(ResourceLookup.getIdentifier("id", "nakamap_custom_dialog_negative"));
        progress = findViewById(ResourceLookup.getIdentifier("id", "nakamap_custom_dialog_progress"));
    }

    /**
     * A dialog showing a message.
     */
    public static CustomDialog create(Context context, String message) {
        // With no parent given, the inflated root gets no layout parameters from its XML; addView
        // in the constructor gives it the container's defaults.
        View content = LayoutInflater.from(context).inflate(ResourceLookup.getIdentifier("layout", "nakamap_custom_dialog_text"), null);
        ((TextView) content.findViewById(ResourceLookup.getIdentifier("id", "nakamap_custom_dialog_content_text"))).setText(message);
        return new CustomDialog(context, content);
    }

    /**
     * Same result as create; both names build the message dialog.
     */
    public static CustomDialog createMessageDialog(Context context, String message) {
        return create(context, message);
    }

    /**
     * A dialog listing the items. The listener gets the chosen position and dismisses the dialog.
     */
    public static CustomDialog createListDialog(Context context, List<String> items, AdapterView.OnItemClickListener listener) {
        ListView list = new ListView(context);
        // Each string is shown as one row of the platform's simple_list_item_1 layout, in list
        // order, so the listener's position argument indexes items.
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(listener);
        return new CustomDialog(context, list);
    }

    /**
     * setTitle(int) comes here too, through Dialog.
     */
    @Override
    public void setTitle(CharSequence title) {
        // The view is made visible as well, so a title appears even where the layout starts that
        // view hidden or gone.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * Label and listener replace any set before, and the button shows from now on.
     */
    public void setPositiveButton(String label, View.OnClickListener listener) {
        showButton(positiveButton, label, listener);
    }

    public void setNegativeButton(String label, View.OnClickListener listener) {
        showButton(negativeButton, label, listener);
    }

    /**
     * Shared by both buttons: text, listener and visibility are set together, so a button becomes
     * visible only along with its listener.
     */
    private static void showButton(Button button, String label, View.OnClickListener listener) {
        button.setText(label);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a spinner and disables both buttons while a request runs; its callback dismisses the
     * dialog.
     */
    public void showProgress() {
        // This class has no step that undoes this, so the dialog stays locked until it is
        // dismissed.
        progress.setVisibility(View.VISIBLE);
        positiveButton.setEnabled(false);
        negativeButton.setEnabled(false);
    }

    /**
     * A text field as a dialog's content; getText() reads what was typed.
     */
    public static class EditTextContent extends EditText {
        /**
         * Builds the field ready to use: hint, starting text and whether it keeps to one line come
         * from the arguments.
         */
        public EditTextContent(Context context, String hint, CharSequence text, boolean singleLine) {
            super(context);
            setHint(hint);
            setText(text);
            setSingleLine(singleLine);
        }
    }
}
