// Stand-in for Facebook Audience Network ads (not served here): no ads are fetched or shown.
// AdView is an empty view that draws nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
