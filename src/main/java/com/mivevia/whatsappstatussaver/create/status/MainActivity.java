/*
 * Asks for storage permissions when write access is missing and sets two repeating alarms, one for
 * each receiver, both firing about every fifteen minutes. Each time the screen resumes, it
 * rebuilds the shared Constants.mRecentStatus list from the saved folder in sorted order and shows
 * the file names in the list view. Rows and entries share the same order, so a row position also
 * indexes the shared list. A tap on an image turns its row position into a position among images
 * alone and opens the viewer with it. A tap on a video does nothing.
 */
package com.mivevia.whatsappstatussaver.create.status;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mivevia.whatsappstatussaver.create.status.activity.SaveImageViewerActivity;
import com.mivevia.whatsappstatussaver.create.status.model.StatusModel;
import com.mivevia.whatsappstatussaver.create.status.receiver.AlarmReceiver;
import com.mivevia.whatsappstatussaver.create.status.receiver.SaveStatusReceiver;
import com.mivevia.whatsappstatussaver.create.status.utils.Constants;
import com.mivevia.whatsappstatussaver.create.status.utils.FileOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the saved statuses, opens the viewer on a tapped image and schedules both receivers.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Rows are the saved file names, rebuilt in onResume.
     */
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        list = findViewById(R.id.list);
        list.setOnItemClickListener(this);

        // Only write access is checked, but read and write are requested together under request
        // code 1, and this class does not handle the result.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        schedule(AlarmReceiver.class, 1);
        schedule(SaveStatusReceiver.class, 2);
    }

    /**
     * Wraps a broadcast to the receiver in a PendingIntent and sets an inexact alarm on elapsed
     * time that can wake the device. The alarm first fires fifteen minutes from now, then every
     * fifteen minutes. A new alarm for a matching PendingIntent replaces the old one, so running
     * onCreate again does not stack alarms.
     */
    private void schedule(Class<?> receiver, int requestCode) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, new Intent(this, receiver), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before refilling, because the viewer reads this list and a leftover entry would
        // shift every position.
        Constants.mRecentStatus.clear();
        ArrayList<String> names = new ArrayList<>();
        // listFiles gives null when the folder is missing or can't be read; the list then shows no
        // rows.
        File[] files = FileOperation.getSavedFolder().listFiles();
        if (files != null) {
            // Sorted by path, so the order is the same on every resume and the viewer's image
            // positions match the rows.
            Arrays.sort(files);
            for (File file : files) {
                StatusModel model = new StatusModel();
                model.setName(file.getName());
                model.setPath(file.getPath());
                // A name counts as a video when it contains .mp4 or .3gp anywhere; every other
                // name counts as an image.
                model.setVideo(file.getName().contains(Constants.MP4) || file.getName().contains(Constants.GP));
                Constants.mRecentStatus.add(model);
                names.add(file.getName());
            }
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Constants.mRecentStatus.get(position).isVideo()) {
            return;
        }
        // Counts the images before the tapped row. For rows a.jpg, b.mp4, c.jpg, a tap on row 2
        // counts a.jpg only, so the viewer gets 1.
        int imagePos = 0;
        for (int i = 0; i < position; i++) {
            if (!Constants.mRecentStatus.get(i).isVideo()) {
                imagePos++;
            }
        }
        startActivity(new Intent(this, SaveImageViewerActivity.class).putExtra(Constants.IMG_POS, imagePos));
    }
}
