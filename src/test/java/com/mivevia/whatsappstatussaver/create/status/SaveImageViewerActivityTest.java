/*
 * Robolectric tests for the image viewer and its pager adapter. Each test starts with
 * mRecentStatus holding a red image, a video entry whose file is never written, and a blue image.
 * The viewer must therefore page over two images, with IMG_POS counted among images only. The
 * tests cover opening with night mode on, deleting, sending to WhatsApp, sharing, set-as, and
 * leaving with and without the dialog. One test drives the adapter alone.
 */
package com.mivevia.whatsappstatussaver.create.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.mivevia.whatsappstatussaver.create.status.activity.SaveImageViewerActivity;
import com.mivevia.whatsappstatussaver.create.status.adapter.ImagevViewAdapter;
import com.mivevia.whatsappstatussaver.create.status.model.ImageModel;
import com.mivevia.whatsappstatussaver.create.status.model.StatusModel;
import com.mivevia.whatsappstatussaver.create.status.utils.Constants;
import com.mivevia.whatsappstatussaver.create.status.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SaveImageViewerActivityTest {

    /**
     * first is the red image at image position 0, and second is the blue image at image position
     * 1.
     */
    File first, second;

    /** Writes a real JPEG of one colour, as a saved status. */
    static File image(String name, int color) throws Exception {
        // An 8 by 8 bitmap filled with one colour and saved as a JPEG at quality 90, so the file
        // decodes as a real picture.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), idling the main looper each time so
     * that posted work can set the drawable. Fails if the drawable is still empty after that.
     */
    static void waitForPicture(ImageView view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
    }

    /**
     * Appends to the shared list the viewer reads. The video flag alone decides whether the viewer
     * skips the entry.
     */
    private void add(File file, boolean video) {
        StatusModel model = new StatusModel();
        model.setName(file.getName());
        model.setPath(file.getPath());
        model.setVideo(video);
        Constants.mRecentStatus.add(model);
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots across tests, while each test has its own external storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static field, so reading it needs setAccessible. Clearing it
        // makes getUriForFile work out the roots again against this test's storage.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The static list outlives each test, so it is emptied before new entries are added.
        Constants.mRecentStatus.clear();
        first = image("IMG_1.jpg", Color.RED);
        add(first, false);
        // VID_2.mp4 is never written; only its entry and its video flag matter.
        add(new File(Environment.getExternalStorageDirectory(), "VID_2.mp4"), true);
        second = image("IMG_3.jpg", Color.BLUE);
        add(second, false);
    }

    private SaveImageViewerActivity open(int imagePos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveImageViewerActivity.class);
        // setup runs create, start and resume, so the viewer is laid out and showing.
        return Robolectric.buildActivity(SaveImageViewerActivity.class, intent.putExtra(Constants.IMG_POS, imagePos)).setup().get();
    }

    private ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.pager);
    }

    @Test
    public void opensOnTheImageAtImgPosSkippingVideos() throws Exception {
        // commit stores the flag before the activity reads it, under the key MyApplication checks.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE)
                .edit().putBoolean(MyApplication.NIGHT_MODE, true).commit();
        SaveImageViewerActivity activity = open(1);

        ViewPager pager = pager(activity);
        // Two pages, because the video entry is left out.
        assertEquals(2, pager.getAdapter().getCount());
        // IMG_POS 1 opens on the second image, the blue one.
        assertEquals(1, pager.getCurrentItem());
        ImageView shown = null;
        // ViewPager keeps the neighbouring page as a child too. The page on screen is the child
        // whose left edge equals the scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shown = pager.getChildAt(i).findViewById(R.id.imgDisplay);
            }
        }
        waitForPicture(shown);
        assertNotNull(activity.getSupportActionBar());
        // The action bar shows the up arrow.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The stored night-mode flag becomes the app-wide default mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void deleteRemovesFilePageAndRecordThenFinishesAfterTheLast() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Rows for both images, so a delete can be seen removing exactly one of them.
        db.insertdata("a.jpg", first.getName());
        db.insertdata("b.jpg", second.getName());
        SaveImageViewerActivity activity = open(0);

        // Deleting the current page, the red image, removes its file, its page and its row, keeps
        // the other row, and leaves the activity open.
        activity.findViewById(R.id.btnDelete).performClick();
        assertFalse(first.exists());
        assertEquals(1, pager(activity).getAdapter().getCount());
        assertFalse(db.isSaved(first.getName()));
        assertTrue(db.isSaved(second.getName()));
        assertFalse(activity.isFinishing());

        // Deleting the last remaining image finishes the viewer.
        activity.findViewById(R.id.btnDelete).performClick();
        assertFalse(second.exists());
        assertTrue(activity.isFinishing());
    }

    /**
     * Shared checks for a send intent: ACTION_SEND, the SHARE_APP text, and a stream uri whose
     * authority is the app package plus ".provider", as AppUtils.getFileUri builds it, naming the
     * file.
     */
    private static void assertSendsCurrentImage(Intent send, File file) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Constants.SHARE_APP, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivevia.whatsappstatussaver.create.status.provider", uri.getAuthority());
        assertEquals(file.getName(), uri.getLastPathSegment());
    }

    @Test
    public void whatsAppSendsTheImageOnlyWhenInstalled() {
        SaveImageViewerActivity activity = open(1);
        // WhatsApp is not installed in Robolectric's package manager, so the tap shows the
        // not-installed toast and starts nothing.
        activity.findViewById(R.id.btnWhatsApp).performClick();
        assertEquals(Constants.WHTSAP_INSTAL, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = Constants.WHATSAPP_PKG;
        // Registering a package named com.whatsapp makes the installed check pass.
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        activity.findViewById(R.id.btnWhatsApp).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        // Page 1 is the blue image, so the send carries second.
        assertSendsCurrentImage(send, second);
        assertEquals(Constants.WHATSAPP_PKG, send.getPackage());
        assertTrue(send.getType().startsWith("image/"));
    }

    @Test
    public void shareOffersAChooserForTheImage() {
        SaveImageViewerActivity activity = open(1);
        // The send is wrapped in a chooser and carried in EXTRA_INTENT.
        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSendsCurrentImage(chooser.getParcelableExtra(Intent.EXTRA_INTENT), second);
    }

    @Test
    public void setAsAttachesTheImageThroughTheFileProvider() {
        SaveImageViewerActivity activity = open(0);
        // Set-as starts for a result with request code 200: a chooser titled "Set As" that wraps
        // ATTACH_DATA of type image/jpg for the current file, granting read access to the uri.
        activity.findViewById(R.id.btnprofile).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        assertEquals("Set As", started.intent.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/jpg", attach.getType());
        assertEquals(first.getName(), attach.getData().getLastPathSegment());
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void leavingShowsTheAdOnceThenFinishesAtOnce() {
        SaveImageViewerActivity activity = open(0);
        // Back shows a dialog instead of finishing. After one second of looper time, the dialog is
        // gone, the activity is finishing, and "ads3" is stored under "admob_ads3" in myPref.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
        assertEquals("ads3", activity.getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("admob_ads3", ""));

        // Resetting means a null result below proves the second viewer showed no dialog.
        ShadowDialog.reset();
        SaveImageViewerActivity again = open(0);
        // With that value stored, the up button is handled and finishes at once without a dialog.
        assertTrue(again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(again.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void imagevViewAdapterShowsOnePagePerImage() throws Exception {
        // A plain Activity hosts the pager, so the adapter is tested apart from the viewer.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ImageModel> images = new ArrayList<>();
        for (File file : new File[]{first, second}) {
            ImageModel model = new ImageModel();
            // Only paths are set; the adapter is not given names.
            model.setPath(file.getPath());
            images.add(model);
        }
        ViewPager pager = new ViewPager(activity);
        ImagevViewAdapter adapter = new ImagevViewAdapter(activity, images);
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        // Idling lets the pager lay out and create its pages.
        shadowOf(Looper.getMainLooper()).idle();

        // ViewPager keeps one page on each side of the current one by default, so both images have
        // a page.
        assertEquals(2, pager.getChildCount());
        waitForPicture(pager.getChildAt(0).findViewById(R.id.imgDisplay));
        // destroyItem takes the given page view out of the container.
        adapter.destroyItem(pager, 1, pager.getChildAt(1));
        assertEquals(1, pager.getChildCount());
    }
}
