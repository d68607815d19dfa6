/*
 * Shows a list of images as swipeable pages, one zoomable PhotoView per ImageModel, loading each
 * picture from its path with Glide. The pager calls instantiateItem to build and attach a page,
 * matches the page back through isViewFromObject, and calls destroyItem to detach it. The page
 * count is the size of the list held at that moment.
 */
package com.mivevia.whatsappstatussaver.create.status.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.mivevia.whatsappstatussaver.create.status.R;
import com.mivevia.whatsappstatussaver.create.status.model.ImageModel;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public class ImagevViewAdapter extends PagerAdapter {
    Context context;
    private LayoutInflater inflater;
    private ArrayList<ImageModel> images = new ArrayList<>();


    /**
     * The raw list is stored by reference, so later changes to it are seen by getCount. Its
     * elements are read as ImageModel, so it must hold only that type.
     */
    public ImagevViewAdapter(Context context, ArrayList images) {
        this.context = context;
        this.images = images;

    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the row root returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.imageview_row, container,
                false);

        PhotoView imgDisplay = itemView.findViewById(R.id.imgDisplay);
            Glide.with(context).load(images.get(position).getPath()).into(imgDisplay);


        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }
}
