package com.mivevia.whatsappstatussaver.create.status.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ReaderViewPagerTransformer implements ViewPager.PageTransformer {

    public enum TransformType {
        DEPTH
    }

    private static final float MIN_SCALE = 0.75f;
    /** DEPTH is the only type, so there is nothing to keep. */
    public ReaderViewPagerTransformer(TransformType transformType) {
    }

    /**
     * DEPTH: the page on the left slides as usual; the page on the right stays in place, fading
     * and shrinking, so the next one seems to come from behind it.
     */
    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
