/*
 * Holds the status list shared between the start screen and the viewer, plus the keys, texts, file
 * extensions, name prefixes, notification channels and notification ids that the screens and
 * receivers share. Most members are final; the list is the one piece of shared mutable state.
 */
package com.mivevia.whatsappstatussaver.create.status.utils;

import com.mivevia.whatsappstatussaver.create.status.model.StatusModel;

import java.util.ArrayList;

public class Constants {

    /** The statuses the start lists; the viewer pages through its images. */
    public static ArrayList<StatusModel> mRecentStatus = new ArrayList<>();

    /**
     * Intent extra key for the viewer's starting page, which is counted among images only and
     * skips videos.
     */
    public static final String IMG_POS = "img_pos";

    public static final String WHATSAPP_PKG = "com.whatsapp";
    public static final String WHTSAP_INSTAL = "WhatsApp is not installed";
    public static final String EXT_IMAGE = "image/*";
    public static final String SHARE_IMG = "Share Image";
    public static final String SHARE_APP = "Saved with Status Saver";

    public static final String JPG = ".jpg";
    public static final String PNG = ".png";
    public static final String JEPG = ".jpeg";
    /**
     * MainActivity counts a name as a video when it contains either of these two strings anywhere.
     */
    public static final String MP4 = ".mp4";
    public static final String GP = ".3gp";

    /**
     * FileOperation puts these before a copy's name, and VID_ is what gives a copy the MP4
     * extension instead of JPG.
     */
    public static final String IMG_PREFIX = "IMG_";
    public static final String VDI_PREFIX = "VID_";

    /**
     * Three channels, one each for images, videos and auto-save, each given here as an id and a
     * user-visible name.
     */
    public static final String DEFAULT_CHANNEL_ID = "image_status";
    public static final String DEFAULT_CHANNEL_NAME = "New image statuses";
    public static final String CHANNEL_ID = "video_status";
    public static final String CHANNEL_NAME = "New video statuses";
    public static final String SAVE_ID = "auto_save";
    public static final String SAVE_NAME = "Auto saved statuses";
    public static final String CHANNEL_DESC = "Status Saver notifications";
    public static final String STATUS_AUTO_SAVED = "New statuses are auto saved";

    /**
     * Each notification has its own id, so all three can show at once and a new post replaces only
     * the earlier post with the same id.
     */
    public static final int IMAGE_NOTIFICATION_ID = 101;
    public static final int VIDEO_NOTIFICATION_ID = 102;
    public static final int SAVE_NOTIFICATION_ID = 103;
}
