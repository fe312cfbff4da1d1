/*
 * Defines a constructor that accepts its three arguments and does nothing.
 */
package com.renvalio.simplestshoppinglist;

import android.content.Context;
import android.view.View;

public class AdBanner {
    // currently shows no ad
    public AdBanner(Context context, String adId, View adView) {
    }
}
