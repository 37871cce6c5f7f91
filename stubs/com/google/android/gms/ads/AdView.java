package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import c.c.b.a.a.c_2;

/**
 * Ads stand-in (no ad service here): the banner is a plain placeholder view; loading shows a word.
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(c_2 request) {
        setText("Ad");
    }
}
