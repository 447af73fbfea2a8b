package com.melvodor.nakamap.sdk;

/**
 * The profile screen's name for the picture menu, {@link ActionDialogFragment}.
 */
public class PhotoPickerDialog extends ActionDialogFragment {
}
