/*
 * Calls AlarmReceiver and SaveStatusReceiver directly on status files written into
 * WhatsApp/Media/.Statuses under Robolectric's external storage. The tests check which
 * notifications are posted, which files are copied into the saved folder, the DBHelper rows, and
 * the lists kept through SharedPreferences. Robolectric gives each test fresh storage and
 * preferences, so the receivers' stored lists start out empty. The tests also pin down that a
 * status counts as new by its name, not by the number of files of its kind.
 */
package com.mivevia.whatsappstatussaver.create.status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.mivevia.whatsappstatussaver.create.status.model.StatusModel;
import com.mivevia.whatsappstatussaver.create.status.receiver.AlarmReceiver;
import com.mivevia.whatsappstatussaver.create.status.receiver.SaveStatusReceiver;
import com.mivevia.whatsappstatussaver.create.status.utils.Constants;
import com.mivevia.whatsappstatussaver.create.status.utils.DBHelper;
import com.mivevia.whatsappstatussaver.create.status.utils.FileOperation;
import com.mivevia.whatsappstatussaver.create.status.utils.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * Instance fields are made anew for each test, so each test reads a fresh application and
     * notification shadow.
     */
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager manager = app.getSystemService(NotificationManager.class);
    ShadowNotificationManager notifications = shadowOf(manager);
    /**
     * The folder the receivers scan for statuses.
     */
    File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");

    /** A status file whose bytes are its name, so that copies can be told apart. */
    private void status(String name) throws Exception {
        // mkdirs is harmless when the folder already exists, so each call can add one more status.
        statuses.mkdirs();
        Files.write(new File(statuses, name).toPath(), name.getBytes());
    }

    private void alarm() {
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
    }

    private void save() {
        new SaveStatusReceiver().onReceive(app, new Intent(app, SaveStatusReceiver.class));
    }

    private File[] saved() {
        // listFiles gives null while the saved folder has not been made, as before the first save;
        // that becomes an empty array so counts read 0.
        File[] files = FileOperation.getSavedFolder().listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Checks the shape shared by all three notifications: its channel, the channel being
     * registered, the text, the small icon, the accent colour taken from colorPrimary, and a tap
     * that opens MainActivity.
     */
    private void assertNotification(int id, String channel, String text) {
        Notification notification = notifications.getNotification(id);
        assertEquals(channel, notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(channel));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_whatsapp, notification.getSmallIcon().getResId());
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary), notification.color);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmNotifiesOfNewImagesAndVideosOnly() throws Exception {
        status("a.jpg");
        status("b.png");
        status("c.mp4");
        // .nomedia is neither an image nor a video, so only a.jpg, b.png and c.mp4 count.
        status(".nomedia");
        alarm();
        // One notification for the images and one for the videos, not one per file.
        assertEquals(2, notifications.size());
        assertNotification(Constants.IMAGE_NOTIFICATION_ID, Constants.DEFAULT_CHANNEL_ID, "new Image Status are Available");
        assertNotification(Constants.VIDEO_NOTIFICATION_ID, Constants.CHANNEL_ID, "new Video Status are Available");
        assertEquals(2, SharedPreferences.getListimage(app).size());
        assertEquals("c.mp4", SharedPreferences.getList(app).get(0).getName());

        // cancelAll empties the shadow's posted notifications, so the next count shows only what
        // the second alarm posts. With the same files, that alarm posts nothing.
        manager.cancelAll();
        alarm();
        assertEquals(0, notifications.size());

        // A new .jpeg raises only the image notification, because the videos have not changed.
        status("d.jpeg");
        alarm();
        assertEquals(1, notifications.size());
        assertNotNull(notifications.getNotification(Constants.IMAGE_NOTIFICATION_ID));
    }

    @Test
    public void saveCopiesEachNewStatusOnce() throws Exception {
        status("a.jpg");
        status("b.png");
        // .3gp is the second video extension.
        status("c.3gp");
        status(".nomedia");
        save();
        File[] copies = saved();
        // Three copies: a.jpg, b.png and c.3gp, with .nomedia skipped.
        assertEquals(3, copies.length);
        DBHelper db = new DBHelper(app);
        for (File copy : copies) {
            assertTrue(db.isSaved(copy.getName()));
            // A copy's bytes are its source's name, so reading them back names the source, whose
            // own bytes must match. The mp4 check then shows that only the video source gets a
            // copy named as a video.
            String source = new String(Files.readAllBytes(copy.toPath()));
            assertArrayEquals(Files.readAllBytes(new File(statuses, source).toPath()), source.getBytes());
            assertEquals(source.endsWith(".3gp"), copy.getName().contains(Constants.MP4));
        }
        // A save posts one summary notification on the auto_save channel, not one per copy.
        assertEquals(1, notifications.size());
        assertNotification(Constants.SAVE_NOTIFICATION_ID, Constants.SAVE_ID, Constants.STATUS_AUTO_SAVED);

        // Starting MainActivity runs onResume, which fills mRecentStatus from the saved folder;
        // the activity is destroyed straight away.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        int videos = 0;
        for (StatusModel model : Constants.mRecentStatus) {
            videos += model.isVideo() ? 1 : 0;
        }
        // Of the three copies, only the one made from c.3gp has an .mp4 name, so exactly one entry
        // counts as a video.
        assertEquals(1, videos);
        assertEquals(3, Constants.mRecentStatus.size());

        // A second save with no new status copies nothing, so the count stays at 3.
        save();
        assertEquals(3, saved().length);
        // A single new status gives exactly one more copy: 3 becomes 4.
        status("d.jpg");
        save();
        assertEquals(4, saved().length);
    }

    @Test
    public void withoutStatusFolderNothingIsPostedOrStored() {
        // With no .Statuses folder, neither receiver posts, copies or stores anything under any of
        // the four keys.
        alarm();
        save();
        assertEquals(0, notifications.size());
        assertEquals(0, saved().length);
        assertEquals(0, SharedPreferences.getListimage(app).size() + SharedPreferences.getList(app).size()
                + SharedPreferences.getListimageforSave(app).size() + SharedPreferences.getListforSave(app).size());
    }

    @Test
    public void aNewNameActsEvenWhenAnExpiredOneKeepsTheCountAndOnlyUnstoredNamesAreCopied() throws Exception {
        // Baseline: three statuses are copied and notified, then the notifications are cleared.
        status("a.jpg");
        status("b.jpg");
        status("x.mp4");
        save();
        alarm();
        manager.cancelAll();

        // One status of each kind expires and a new one takes its place: the count stays the same.
        new File(statuses, "a.jpg").delete();
        new File(statuses, "x.mp4").delete();
        status("c.jpg");
        status("y.mp4");
        save();
        alarm();
        // Three notifications: the save summary, then the alarm's image and video notifications
        // for c.jpg and y.mp4.
        assertEquals(3, notifications.size());
        // Three earlier copies plus c.jpg and y.mp4 make 5.
        assertEquals(5, saved().length);

        // One more: only d is copied, b and c are not copied again.
        status("d.jpg");
        save();
        // 5 + 1 = 6 copies. The saving image list reads b, c and d, because a.jpg no longer exists
        // and read drops it.
        assertEquals(6, saved().length);
        assertEquals(3, SharedPreferences.getListimageforSave(app).size());
    }
}
