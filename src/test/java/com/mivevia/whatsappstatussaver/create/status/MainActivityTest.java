/*
 * A single Robolectric test drives MainActivity through creation, item taps and a resume. Three
 * empty files in the saved folder must give three rows, a permission request that includes write,
 * and two alarms at fifteen-minute intervals, one for each receiver. A tap on the video starts
 * nothing, and a tap on the last image opens the viewer at image position 1. After a file is
 * deleted, a resume must shrink the list to two rows.
 */
package com.mivevia.whatsappstatussaver.create.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Intent;
import android.widget.ListView;

import com.mivevia.whatsappstatussaver.create.status.activity.SaveImageViewerActivity;
import com.mivevia.whatsappstatussaver.create.status.receiver.AlarmReceiver;
import com.mivevia.whatsappstatussaver.create.status.receiver.SaveStatusReceiver;
import com.mivevia.whatsappstatussaver.create.status.utils.Constants;
import com.mivevia.whatsappstatussaver.create.status.utils.FileOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsSavedStatusesSchedulesReceiversAndOpensTheViewer() throws Exception {
        File saved = FileOperation.getSavedFolder();
        saved.mkdirs();
        // Empty files are enough, since the activity reads only names. Sorting puts the video,
        // b.mp4, at row 1 between the two images.
        for (String name : new String[]{"a.jpg", "b.mp4", "c.jpg"}) {
            new FileOutputStream(new File(saved, name)).close();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        ListView list = activity.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // Robolectric grants no permission by default, so onCreate is expected to have asked.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        Set<String> scheduled = new HashSet<>();
        // Each alarm is identified by the receiver class in the intent inside its PendingIntent.
        // Comparing as a set means the order does not matter and exactly these two receivers must
        // appear.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
            scheduled.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList(AlarmReceiver.class.getName(), SaveStatusReceiver.class.getName())), scheduled);

        // Clears earlier starts so that the next null check sees only what the video tap started.
        shadowOf(activity).clearNextStartedActivities();
        // The arguments are the row view (none is needed), the position and the id, so this taps
        // row 1, b.mp4.
        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, 2, 2);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // a.jpg is the only image before c.jpg, so the viewer opens on image 1.
        assertEquals(1, viewer.getIntExtra(Constants.IMG_POS, -1));

        new File(saved, "a.jpg").delete();
        // Pausing and resuming runs onResume again, which reloads the folder without the deleted
        // file.
        controller.pause().resume();
        assertEquals(2, list.getAdapter().getCount());
        // Destroyed, so that a later test's night mode does not recreate it.
        controller.pause().stop().destroy();
    }
}
