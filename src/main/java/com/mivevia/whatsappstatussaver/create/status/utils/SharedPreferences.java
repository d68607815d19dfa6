/*
 * Four public getter and setter pairs map to four keys: images and videos, each kept once for
 * notifying and once for saving. They delegate to typed helpers that turn models into text rows
 * and back through read and write. A setter replaces the whole stored list. A getter builds new
 * model objects on every call, so changing a returned model changes nothing in storage.
 */
package com.mivevia.whatsappstatussaver.create.status.utils;

import android.content.Context;

import com.mivevia.whatsappstatussaver.create.status.model.ImageModel;
import com.mivevia.whatsappstatussaver.create.status.model.VideoModel;

import java.io.File;
import java.util.ArrayList;

/**
 * The receivers' last status lists, one line "name TAB path" a file, in Android's
 * SharedPreferences. Reading gives back only the files that still exist.
 */
public class SharedPreferences {

    /**
     * This preferences file is separate from "myPref", which holds the app's own settings.
     */
    private static final String PREFS = "status_lists";

    public static ArrayList<ImageModel> getListimage(Context context) {
        return getImages(context, "listimage");
    }

    public static void setListimage(Context context, ArrayList<ImageModel> list) {
        setImages(context, "listimage", list);
    }

    public static ArrayList<ImageModel> getListimageforSave(Context context) {
        return getImages(context, "listimageforsave");
    }

    public static void setListimageforSave(Context context, ArrayList<ImageModel> list) {
        setImages(context, "listimageforsave", list);
    }

    public static ArrayList<VideoModel> getList(Context context) {
        return getVideos(context, "listvideo");
    }

    public static void setList(Context context, ArrayList<VideoModel> list) {
        setVideos(context, "listvideo", list);
    }

    public static ArrayList<VideoModel> getListforSave(Context context) {
        return getVideos(context, "listvideoforsave");
    }

    public static void setListforSave(Context context, ArrayList<VideoModel> list) {
        setVideos(context, "listvideoforsave", list);
    }

    /**
     * Each row becomes a new ImageModel with selected left false.
     */
    private static ArrayList<ImageModel> getImages(Context context, String key) {
        ArrayList<ImageModel> list = new ArrayList<>();
        for (String[] row : read(context, key)) {
            ImageModel model = new ImageModel();
            model.setName(row[0]);
            model.setPath(row[1]);
            list.add(model);
        }
        return list;
    }

    private static void setImages(Context context, String key, ArrayList<ImageModel> list) {
        StringBuilder rows = new StringBuilder();
        // Each model becomes one line: the name, a tab, the path, then a newline. An empty list
        // stores the empty string.
        for (ImageModel model : list) {
            rows.append(model.getName()).append('\t').append(model.getPath()).append('\n');
        }
        write(context, key, rows);
    }

    private static ArrayList<VideoModel> getVideos(Context context, String key) {
        ArrayList<VideoModel> list = new ArrayList<>();
        for (String[] row : read(context, key)) {
            VideoModel model = new VideoModel();
            model.setName(row[0]);
            model.setPath(row[1]);
            list.add(model);
        }
        return list;
    }

    private static void setVideos(Context context, String key, ArrayList<VideoModel> list) {
        StringBuilder rows = new StringBuilder();
        for (VideoModel model : list) {
            rows.append(model.getName()).append('\t').append(model.getPath()).append('\n');
        }
        write(context, key, rows);
    }

    private static ArrayList<String[]> read(Context context, String key) {
        ArrayList<String[]> rows = new ArrayList<>();
        // A missing key reads as "", which splits into one empty line. The isEmpty check skips
        // that line, so a list that was never stored reads as empty.
        for (String line : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "").split("\n")) {
            if (!line.isEmpty()) {
                // Limit 2 splits at the first tab only, so everything after it, tabs included, is
                // the path. The setters always write a tab, so row[1] is present.
                String[] row = line.split("\t", 2);
                // A file that has expired from the status folder is left out, so a stored list
                // counts only the files that are still there.
                if (new File(row[1]).exists()) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private static void write(Context context, String key, StringBuilder rows) {
        // apply updates the in-memory value at once and writes to disk later, so a read straight
        // after this call already sees the new rows.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, rows.toString()).apply();
    }
}
