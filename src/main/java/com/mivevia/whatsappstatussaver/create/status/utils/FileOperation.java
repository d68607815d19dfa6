package com.mivevia.whatsappstatussaver.create.status.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileOperation {

    private static int count = 0;

    /** The one folder that statuses are saved into. */
    public static File getSavedFolder() {
        return new File(Environment.getExternalStorageDirectory(), "StatusSaver");
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    public static void copy(File source, File destination) throws IOException {
        destination.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * A new file in the saved folder, named from the prefix, distinct on every call even before
     * any of them is written; a video copy ends in MP4, an image copy in JPG.
     */
    public static File getDestinationImagePath(Context context, String prefix) {
        String extension = Constants.VDI_PREFIX.equals(prefix) ? Constants.MP4 : Constants.JPG;
        return new File(getSavedFolder(), prefix + System.currentTimeMillis() + "_" + (++count) + extension);
    }
}
