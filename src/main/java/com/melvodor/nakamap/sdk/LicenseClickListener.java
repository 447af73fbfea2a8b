/*
 * Click handler that reads the license text from the raw resource named nakamap_license and, if
 * the read succeeds, navigates to the settings webview route with that text as the content and the
 * acknowledgments string as the action bar title.
 */
package com.melvodor.nakamap.sdk;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.melvodor.nakamap.sdk.activity.MenuActivity;

import java.io.IOException;

public final class LicenseClickListener implements View.OnClickListener {
    final MenuActivity activity;

    public LicenseClickListener(MenuActivity menuActivity) {
        activity = menuActivity;
    }

    @Override
    public final void onClick(View v){
        // Stays null when the resource is missing or the read fails; both exceptions are only
        // logged, and the null then skips navigation, so the click does nothing visible.
        String name = null;
        try {
            String text = StreamUtils
                    .readToString(activity.getResources().openRawResource(
                            ResourceLookup.getIdentifier("raw", "nakamap_license")));
            name = text;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (name != null) {
            // Navigator receives the keys path, content and actionBarTitle, and the title string
            // is looked up by resource name at click time.
            Bundle extras = new Bundle();
            extras.putString("path", "/settings/webview");
            extras.putString("content", name);
            extras.putString("actionBarTitle",
                    activity.getString(ResourceLookup.getIdentifier(
                            "string", "nakamap_acknowledgments")));
            Navigator.navigate(extras);
        }
    }
}
