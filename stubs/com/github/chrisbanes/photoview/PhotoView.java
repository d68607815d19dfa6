// Stand-in for the zoomable image view library's PhotoView, which no registry here serves: a plain
// ImageView that layouts inflate (nothing calls a member of its own).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
