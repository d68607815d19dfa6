package com.mivevia.whatsappstatussaver.create.status.activity;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.mivevia.whatsappstatussaver.create.status.R;

public class Setting_Screen_Activity {

    /**
     * The colour the app theme uses as colorPrimary, read from the resource itself so that any
     * context (a receiver's too) gives it.
     */
    public static int fetchprimaryColor(Context context) {
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }
}
