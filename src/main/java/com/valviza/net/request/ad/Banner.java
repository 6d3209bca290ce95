/*
 * An empty FrameLayout subclass that layouts can place where a banner goes.
 */
package com.valviza.net.request.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the banner ad view: an empty frame where the ad network would draw its banner.
 */
public class Banner extends FrameLayout {
    /**
     * The (Context, AttributeSet) constructor is the one layout inflation calls for views declared
     * in XML.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
