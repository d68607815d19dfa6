/*
 * Dismisses a dialog only when it exists and is showing, so a null or hidden dialog passes without
 * effect.
 */
package com.mivevia.whatsappstatussaver.create.status.utils;

import android.app.Dialog;

public class DialogDismiss {

    public static void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
