// Stand-in for Facebook Audience Network ads (not served here): no ads are fetched or shown.
// AdView is an empty view that draws nothing, as high as its AdSize and as wide as its parent.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final AdSize size;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.size = size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.round(size.getHeight() * density));
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
