// Stand-in for AdMob's MobileAds, which is not served here: initialize does nothing and no ad is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
