/*
 * Checks the status folder for new pictures and videos each time its broadcast arrives, and posts
 * one notification per media type. onReceive loads the stored image list, scans the folder with
 * getWhatsAppStatusImages, and if the scan is larger it notifies and stores the scan; it then
 * repeats the same steps for videos. Images and videos each have their own channel and
 * notification id. A later alert of the same type replaces the earlier one.
 */
package com.mivevia.whatsappstatussaver.create.status.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.NotificationCompat;

import com.mivevia.whatsappstatussaver.create.status.MainActivity;
import com.mivevia.whatsappstatussaver.create.status.R;
import com.mivevia.whatsappstatussaver.create.status.activity.Setting_Screen_Activity;
import com.mivevia.whatsappstatussaver.create.status.model.ImageModel;
import com.mivevia.whatsappstatussaver.create.status.model.VideoModel;
import com.mivevia.whatsappstatussaver.create.status.utils.Constants;
import com.mivevia.whatsappstatussaver.create.status.utils.SharedPreferences;

import java.io.File;
import java.util.ArrayList;

/**
 * Compares the status folder against the lists last stored in SharedPreferences and posts a
 * notification when images or videos are present that the lists do not name.
 */
public class AlarmReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check is by size only, not by name. With 5 stored and 6 scanned the image alert is
        // posted; with 5 and 5 nothing is posted, even if one file was swapped for another.
        ArrayList<ImageModel> listimg= SharedPreferences.getListimage(context);

        ArrayList<ImageModel> statusimage = getWhatsAppStatusImages(context);

        // The stored list holds only files still in the folder, so a larger count means a name
        // in the folder is new; only then is it notified and the stored list replaced.
        if (statusimage.size() >listimg.size()){
            addNotificationimage(context);
            // The scan is stored after the alert is posted, so the next broadcast compares against
            // it and the same files do not raise a second alert.
            SharedPreferences.setListimage(context,statusimage);

        }
        // Videos use their own stored list, so the image check and the video check never affect
        // each other.
        ArrayList<VideoModel> listvideo= SharedPreferences.getList(context);

        ArrayList<VideoModel> statusvideo = getWhatsAppStatusVideos(context);

        if (statusvideo.size() >listvideo.size()){
            addNotificationvideo(context);
            SharedPreferences.setList(context,statusvideo);

        }


    }

    private void addNotificationimage(Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating a channel whose id already exists only updates
        // its name and description; it keeps the importance the user chose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel Created Here
            NotificationChannel notificationChannel = new NotificationChannel(Constants.DEFAULT_CHANNEL_ID, Constants.DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(Constants.CHANNEL_DESC);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Create Notification Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.DEFAULT_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_whatsapp)
                .setContentTitle("Statuses")
                .setContentText("new Image Status are Available")
                .setColor(Setting_Screen_Activity.fetchprimaryColor(context))
                .setAutoCancel(true);


        // Create Pending Intents.
        Intent intent = new Intent(context, MainActivity.class);
        // The notification id is also used as the request code. With FLAG_UPDATE_CURRENT, a
        // matching PendingIntent is reused and its extras are replaced instead of a new one being
        // made.
        PendingIntent contentIntent = PendingIntent.getActivity(context, Constants.IMAGE_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        // A fixed id replaces an image alert that is still shown instead of stacking a new one.
        notificationManager.notify(Constants.IMAGE_NOTIFICATION_ID, builder.build());

    }

    /**
     * Follows the same steps as addNotificationimage, but with the video channel, text and id, so
     * the two alerts can be shown side by side.
     */
    private void addNotificationvideo(Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel Created Here
            NotificationChannel notificationChannel = new NotificationChannel(Constants.CHANNEL_ID, Constants.CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(Constants.CHANNEL_DESC);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Create Notification Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_whatsapp)
                .setContentTitle("Statuses")
                .setContentText("new Video Status are Available")
                .setColor(Setting_Screen_Activity.fetchprimaryColor(context))
                .setAutoCancel(true);


        // Create Pending Intents.
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, Constants.VIDEO_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        notificationManager.notify(Constants.VIDEO_NOTIFICATION_ID, builder.build());

    }

    /**
     * Lists the image entries directly inside the status folder under external storage. It returns
     * an empty list when the folder is missing or unreadable. The context argument is not read.
     */
    public static ArrayList<ImageModel> getWhatsAppStatusImages(Context context) {
        ArrayList<ImageModel> imageArrayList = new ArrayList<>();
        File statusdirectory = new File((Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/"));
        if (statusdirectory.isDirectory()) {
            File[] files = statusdirectory.listFiles();
            // listFiles() returns null when the directory can't be read
            if (files == null) return imageArrayList;
            for (int i = 0; i < files.length; i++) {
                // Matching uses contains, so a name that holds an extension string anywhere
                // counts, not only at its end. Each match starts unselected.
                if (files[i].getName().contains(Constants.JPG) || files[i].getName().contains(Constants.PNG) || files[i].getName().contains(Constants.JEPG)) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setName(files[i].getName());
                    imageModel.setPath(files[i].getPath());
                    imageModel.setSelected(false);
                    imageArrayList.add(imageModel);
                }
            }
        }
        return imageArrayList;
    }

    /**
     * Runs the same scan as for images but keeps names containing either video constant. A name
     * containing both an image and a video constant appears in both lists.
     */
    public static ArrayList<VideoModel> getWhatsAppStatusVideos(Context context) {
        ArrayList<VideoModel> videoArrayList = new ArrayList<>();
        File statusdirectory = new File((Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/"));
        if (statusdirectory.isDirectory()) {
            File[] files = statusdirectory.listFiles();
            // listFiles() returns null when the directory can't be read
            if (files == null) return videoArrayList;
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(Constants.MP4) || files[i].getName().contains(Constants.GP)) {
                    VideoModel videoModel = new VideoModel();
                    videoModel.setName(files[i].getName());
                    videoModel.setPath(files[i].getPath());
                    videoArrayList.add(videoModel);
                }
            }
        }

        return videoArrayList;
    }
}
