// Stand-in for the AdFly SDK's interactive banner view; ad services are not rebuilt here.
// The view stays empty: no ad is ever loaded into it.
package com.adfly.sdk.interactive;

import android.content.Context;
import android.view.View;

public class InteractiveAdView extends View {
    public InteractiveAdView(Context context) {
        super(context);
    }

    /** Loads a banner of the given size for the unit: no ad is available. */
    public void g(int width, int height, boolean autoRefresh, String unitId) {
    }
}
