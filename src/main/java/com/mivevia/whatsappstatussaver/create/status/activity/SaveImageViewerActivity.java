/*
 * Shows the still images from the shared recent-status list in a swipeable pager and lets the user
 * send, share, set as, or delete the image on screen. onCreate copies the non-video entries of
 * Constants.mRecentStatus into mImages, and the inner adapter loads each path with Glide into a
 * zoomable PhotoView. Every button routes through onClick, which records the view id before
 * onButtonClicked acts on the pager's current item. Leaving by back or the toolbar home button
 * first shows an interstitial when one is loaded, and the ad's close callback then finishes the
 * activity. A stored preference flag stops later visits from loading another interstitial.
 */
package com.mivevia.whatsappstatussaver.create.status.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivevia.whatsappstatussaver.create.status.MyApplication;
import com.mivevia.whatsappstatussaver.create.status.R;
import com.mivevia.whatsappstatussaver.create.status.model.ImageModel;
import com.mivevia.whatsappstatussaver.create.status.model.StatusModel;
import com.mivevia.whatsappstatussaver.create.status.utils.AppUtils;
import com.mivevia.whatsappstatussaver.create.status.utils.Constants;
import com.mivevia.whatsappstatussaver.create.status.utils.DBHelper;
import com.mivevia.whatsappstatussaver.create.status.utils.DialogDismiss;
import com.mivevia.whatsappstatussaver.create.status.utils.FileOperation;
import com.mivevia.whatsappstatussaver.create.status.utils.HackyViewPager;
import com.mivevia.whatsappstatussaver.create.status.utils.ReaderViewPagerTransformer;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;

public class SaveImageViewerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Index into mImages, which holds images only; it starts from the IMG_POS extra and is updated
     * on page changes and before a delete.
     */
    int selectedPos = 0;
    Button btndelete, btnprofile, btnWhatsApp, btnShare;

    ImageModel selectedImageFile;
    SimplePagerAdapter pagerAdapter;
    ArrayList<ImageModel> mImages = new ArrayList<>();
    HackyViewPager pager;
    /**
     * Written by onClick just before onButtonClicked runs, which compares it against each button
     * id.
     */
    int mClickedViewId = 0;
    LinearLayout lldelete;

    DBHelper dbhelper;

    /*ads...*/
    private InterstitialAd interstitial;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    SpotsDialog dialogAds;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The night mode is chosen before setContentView so the inflated layout uses the selected
        // theme.
        if (MyApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate
                    .setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate
                    .setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        setContentView(R.layout.activity_view_image1);
        dialogAds = new SpotsDialog(this, "Showing ADS...", R.style.Custom);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        dbhelper = new DBHelper(getApplicationContext());
        lldelete = findViewById(R.id.llDelete);
        btndelete = findViewById(R.id.btnDelete);
        btndelete.setOnClickListener(this);
        btnprofile = findViewById(R.id.btnprofile);
        btnprofile.setOnClickListener(this);
        btnWhatsApp = findViewById(R.id.btnWhatsApp);
        btnWhatsApp.setOnClickListener(this);
        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);

        // Falls back to 0, the first image, when the caller passes no position.
        selectedPos = getIntent().getIntExtra(Constants.IMG_POS, 0);

        pager = findViewById(R.id.pager);
        mImages = new ArrayList<>();
        // Video entries are skipped, so a source list of [video, image A, image B] gives mImages
        // [A, B] and pager position 0 shows A; the path, name and selected flag are copied into a
        // new ImageModel.
        for (int i = 0; i < Constants.mRecentStatus.size(); i++) {
            if (!Constants.mRecentStatus.get(i).isVideo()) {
                StatusModel model = Constants.mRecentStatus.get(i);
                ImageModel imageModel = new ImageModel();
                imageModel.setPath(model.getPath());
                imageModel.setName(model.getName());
                imageModel.setSelected(model.isSelected());
                mImages.add(imageModel);
            }
        }

        pagerAdapter = new SimplePagerAdapter();
        pager.setAdapter(pagerAdapter);

        // The position is applied after setAdapter, because the pager needs the adapter's count to
        // accept it.
        pager.setCurrentItem(selectedPos);
        pager.setPageTransformer(true,new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any swipe makes the delete bar visible.
                lldelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageSelected(int position) {

                selectedPos = position;
                // Read from the pager rather than from position; both point at the same page once
                // selection settles.
                selectedImageFile = mImages.get(pager.getCurrentItem());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        /*
         * Ads...........
         * */
        preferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // An empty value means no interstitial has been shown yet, so an ad is loaded only then;
        // otherwise interstitial stays null and back or home finish at once.
        if (preferences.getString("admob_ads3", "").equals("")) {
            loadInterstitialAd();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar home button takes the same exit path as onBackPressed.
                if (interstitial != null && interstitial.isLoaded()) {
                    displayIntertatialAds();
                } else {
                    finish();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (interstitial != null && interstitial.isLoaded()) {
            displayIntertatialAds();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        mClickedViewId = view.getId();
        onButtonClicked();
    }

    public void onButtonClicked() {
        // The current item is read again on each click, so actions hit the visible page even when
        // no page-change event has fired, as on first opening at selectedPos.
        selectedImageFile = mImages.get(pager.getCurrentItem());
        if (mClickedViewId == R.id.btnWhatsApp) {

            // setPackage limits the send to WhatsApp; when it isn't installed only a toast is
            // shown and nothing is started.
            if (AppUtils.isPackageInstalled(this, Constants.WHATSAPP_PKG)) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType(Constants.EXT_IMAGE);
                sendIntent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_APP);
                sendIntent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(this, new File(selectedImageFile.getPath())));
                sendIntent.setPackage(Constants.WHATSAPP_PKG);//Package Name which you want to share
                startActivity(sendIntent);
            } else {
                Toast.makeText(this, Constants.WHTSAP_INSTAL, Toast.LENGTH_SHORT).show();
            }
        }

        if (mClickedViewId == R.id.btnShare) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType(Constants.EXT_IMAGE);

            sharingIntent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(SaveImageViewerActivity.this, new File(selectedImageFile.getPath())));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_APP);
            startActivity(Intent.createChooser(sharingIntent, Constants.SHARE_IMG));
        }

        if (mClickedViewId == R.id.btnprofile) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

            // ACTION_ATTACH_DATA hands a FileProvider content URI to apps that can use the image,
            // such as for a profile or wallpaper; the read-grant flag below lets the chosen app
            // open it.
            intent.setDataAndType(FileProvider.getUriForFile(SaveImageViewerActivity.this, "com.mivevia.whatsappstatussaver.create.status.provider", new File(selectedImageFile.getPath())), "image/jpg");
            intent.putExtra("mimeType", "image/jpg");

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200);

        }
        // The file is deleted from disk, then removed from mImages, and the adapter is told to
        // rebuild. The saved-record lookup uses selectedImageFile, which was set above before the
        // removal and so still names the deleted image. When no images remain the screen closes.
        // Any exception is printed and swallowed, so if the file delete throws, the list keeps the
        // entry.
        if (mClickedViewId == R.id.btnDelete) {
            try {
                selectedPos = pager.getCurrentItem();
                FileOperation.deleteFile(new File(mImages.get(selectedPos).getPath()));
                mImages.remove(selectedPos);
                pagerAdapter.notifyDataSetChanged();

                if (dbhelper.isSaved(selectedImageFile.getName())) {
                    dbhelper.removeSaved(selectedImageFile.getName());
                }

                if (mImages.size() <= 0) {
                    finish();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Pages are built from mImages on demand; the View returned by instantiateItem is the key
     * object the pager keeps for each page.
     */
    public class SimplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added to the container by hand, so the same View
            // can be returned as the page key.
            View itemView = LayoutInflater.from(SaveImageViewerActivity.this).inflate(R.layout.imageview_row, null);
            PhotoView imageView = itemView.findViewById(R.id.imgDisplay);
            Glide.with(container.getContext()).load(mImages.get(position).getPath()).into(imageView);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * The pager passes the page View here; when it isn't found in mImages the result is
         * POSITION_NONE, which makes the pager destroy and rebuild that page after
         * notifyDataSetChanged, so the pages re-bind to the shortened list after a delete.
         */
        @Override
        public int getItemPosition(Object object) {
            if (mImages.contains(object)) {
                return mImages.indexOf(object);
            }
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key only when they are the same View instance.
            return view == object;
        }
    }

    private void loadInterstitialAd() {
        interstitial = new InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId(getResources().getString(R.string.full_save_screen_interstitial_placement));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID_1")
                .addTestDevice("YOUR_TEST_DEVICE_ID_2")
                .build();
        interstitial.loadAd(adRequest);
        // The listener is attached after loadAd; its close callback ends the activity, so leaving
        // waits until the user dismisses the ad.
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });
    }

    /**
     * A progress dialog is shown for 1000 ms, then dismissed before the interstitial appears; the
     * flag is committed right after, so the next onCreate sees it non-empty and skips loading.
     */
    public void displayIntertatialAds() {
        if (interstitial != null) {
            if (interstitial.isLoaded()) {
                dialogAds.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogDismiss.dismissWithCheck(dialogAds);
                        interstitial.show();

                        editor.putString("admob_ads3", "ads3");
                        editor.commit();

                    }
                }, 1000);
            }
        }
    }
}
