/*
 * Helpers that check whether a package is installed and that build a content uri for a file.
 */
package com.mivevia.whatsappstatussaver.create.status.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that becomes false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The file's content uri through the app's FileProvider.
     */
    public static Uri getFileUri(Context context, File file) {
        // The authority is the app's package name plus ".provider", so it must match the provider
        // the app declares. FileProvider throws IllegalArgumentException for a file outside its
        // configured roots.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
