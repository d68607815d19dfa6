/*
 * Copies statuses that appeared since the last run to destinations given by FileOperation whenever
 * its broadcast arrives. For images and then videos, onReceive loads the list stored at the
 * previous run and rescans the folder. If the scan is larger, it finds the scanned names that are
 * not stored and copies each one. Each finished copy's source and destination names are recorded
 * in DBHelper. The scan minus any failed copies becomes the new stored list. Stored lists go
 * through the forSave accessors, not the ones AlarmReceiver calls.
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
import com.mivevia.whatsappstatussaver.create.status.model.CopyFiles;
import com.mivevia.whatsappstatussaver.create.status.model.ImageModel;
import com.mivevia.whatsappstatussaver.create.status.model.VideoModel;
import com.mivevia.whatsappstatussaver.create.status.utils.Constants;
import com.mivevia.whatsappstatussaver.create.status.utils.DBHelper;
import com.mivevia.whatsappstatussaver.create.status.utils.FileOperation;
import com.mivevia.whatsappstatussaver.create.status.utils.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Auto-saves newly appeared statuses. Each new file is copied, the copy is recorded in DBHelper,
 * and one notification is posted per media type that had a finished copy.
 */
public class SaveStatusReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<ImageModel> listimg= SharedPreferences.getListimageforSave(context);

        ArrayList<ImageModel> statusImages = getWhatsAppStatusImages(context);

        // The stored list holds only files still in the folder, so copies happen exactly when
        // the folder holds an image whose name is not in it.
        if (statusImages.size() >listimg.size()){

            // Starts from every scanned image and drops each one whose name matches a stored name.
            // Removal uses the object taken from statusImages itself, so a name match is enough
            // even though stored items are different objects. For example, scan a,b,c against
            // stored a,b leaves c.
            ArrayList<ImageModel> differentrecord = new ArrayList<>();
            differentrecord.addAll(statusImages);
            for (int i =0;i<statusImages.size();i++){
                for (int j = 0;j<listimg.size();j++){
                    if (statusImages.get(i).getName().equals(listimg.get(j).getName())){
                        differentrecord.remove(statusImages.get(i));
                    }
                }
            }
            // All destinations are worked out before any copy runs, so copyFiles lines up index
            // for index with differentrecord; the catch block depends on this.
            ArrayList<CopyFiles> copyFiles = new ArrayList<>();


            DBHelper dbHelper = new DBHelper(context);
            // savedcount counts only copies that finished and were recorded, and it decides
            // whether the notice is posted.
            int savedcount = 0;
            for (int i =0;i<differentrecord.size();i++){
                CopyFiles copyFile = new CopyFiles();
                copyFile.setSource(new File(differentrecord.get(i).getPath()));
                copyFile.setDestination(FileOperation.getDestinationImagePath(context,Constants.IMG_PREFIX));
                copyFiles.add(copyFile);
            }
            for (int i = 0;i<copyFiles.size();i++){
                try {
                    FileOperation.copy(copyFiles.get(i).getSource(),copyFiles.get(i).getDestination());
                    // The row is written only after copy returns without an IOException, so a
                    // failed copy leaves no record.
                    dbHelper.insertdata(copyFiles.get(i).getSource().getName(),copyFiles.get(i).getDestination().getName());
                    savedcount++;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Left out of the stored list, so a later run copies it again.
                    statusImages.remove(differentrecord.get(i));
                }
            }
            // This is written even when copies fail. For example, with stored a,b, scan a,b,c and
            // c failing, a,b is stored again; the next broadcast retries c because 3 still exceeds
            // 2.
            SharedPreferences.setListimageforSave(context,statusImages);
            // One notice covers all image copies of this run. The video branch below may post
            // again with the same id, replacing it.
            if (savedcount > 0) addNotificationSave(context);
        }
        ArrayList<VideoModel> listvideo= SharedPreferences.getListforSave(context);

        ArrayList<VideoModel> statusvideo = getWhatsAppStatusVideos(context);

        if (statusvideo.size() >listvideo.size()){

            ArrayList<VideoModel> differentrecord = new ArrayList<>();
            differentrecord.addAll(statusvideo);
            for (int i =0;i<statusvideo.size();i++){
                for (int j = 0;j<listvideo.size();j++){
                    if (statusvideo.get(i).getName().equals(listvideo.get(j).getName())){
                        differentrecord.remove(statusvideo.get(i));
                    }
                }
            }
            ArrayList<CopyFiles> copyFiles = new ArrayList<>();


            DBHelper dbHelper = new DBHelper(context);
            int savedcount = 0;
            for (int i =0;i<differentrecord.size();i++){
                CopyFiles copyFile = new CopyFiles();
                copyFile.setSource(new File(differentrecord.get(i).getPath()));
                // Video destinations come from the same path helper as images and differ only by
                // the VDI_PREFIX argument.
                copyFile.setDestination(FileOperation.getDestinationImagePath(context,Constants.VDI_PREFIX));
                copyFiles.add(copyFile);
            }
            for (int i = 0;i<copyFiles.size();i++){
                try {
                    FileOperation.copy(copyFiles.get(i).getSource(),copyFiles.get(i).getDestination());
                    dbHelper.insertdata(copyFiles.get(i).getSource().getName(),copyFiles.get(i).getDestination().getName());
                    savedcount++;
                } catch (IOException e) {
                    e.printStackTrace();
                    // As in the image branch, a failed video is kept out of the stored list so a
                    // later run retries it.
                    statusvideo.remove(differentrecord.get(i));
                }
            }
            SharedPreferences.setListforSave(context,statusvideo);
            if (savedcount > 0) addNotificationSave(context);

        }


    }
    /**
     * Used by both branches. Its fixed id means at most one auto-save notice is shown, and each
     * later save replaces it.
     */
    private void addNotificationSave(Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel Created Here
            NotificationChannel notificationChannel = new NotificationChannel(Constants.SAVE_ID, Constants.SAVE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(Constants.CHANNEL_DESC);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Create Notification Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.SAVE_ID)
                .setSmallIcon(R.drawable.ic_whatsapp)
                .setContentTitle("Statuses")
                .setContentText(Constants.STATUS_AUTO_SAVED)
                .setColor(Setting_Screen_Activity.fetchprimaryColor(context))
                .setAutoCancel(true);


        // Create Pending Intents.
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, Constants.SAVE_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        notificationManager.notify(Constants.SAVE_NOTIFICATION_ID, builder.build());

    }
    /**
     * Same scan as AlarmReceiver.getWhatsAppStatusImages: it returns an empty list for a missing
     * or unreadable folder, keeps names containing an image constant, and marks each item
     * unselected.
     */
    public static ArrayList<ImageModel> getWhatsAppStatusImages(Context context) {
        ArrayList<ImageModel> imageArrayList = new ArrayList<>();
        File statusdirectory = new File((Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/"));
        if (statusdirectory.isDirectory()) {
            File[] files = statusdirectory.listFiles();
            // listFiles() returns null when the directory can't be read
            if (files == null) return imageArrayList;
            for (int i = 0; i < files.length; i++) {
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
     * Each call builds new VideoModel objects. This is why the comparison above matches names
     * rather than object identity.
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
