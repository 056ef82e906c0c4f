// Stand-in for Umeng share (com.umeng.socialize, not served here): UMImage, the thumbnail of a
// share, given as a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int drawableRes;

    public UMImage(Context context, int drawableRes) {
        this.drawableRes = drawableRes;
    }
}
