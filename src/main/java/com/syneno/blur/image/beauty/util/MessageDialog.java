/*
 * Shows a modal message with a title, the launcher icon and a single OK button.
 */
package com.syneno.blur.image.beauty.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syneno.blur.image.beauty.R;

public class MessageDialog extends AlertDialog {
    private DialogInterface.OnClickListener listener;
    private Context context;

    public MessageDialog(Context context) {
        super(context);

        this.context = context;
    }

    /**
     * Builds and shows a new dialog with the holo dark theme rather than showing this instance.
     * Because it is not cancelable, only the button closes it. Any exception while building or
     * showing is ignored, and then no dialog appears.
     */
    public void showMessage(String title, String msg) {
        try {
            Builder builder = new Builder(context, THEME_HOLO_DARK);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setPositiveButton(R.string.photo_ok, listener);
            builder.setCancelable(false);
            builder.create().show();
        } catch (Exception e) {}
    }
}
