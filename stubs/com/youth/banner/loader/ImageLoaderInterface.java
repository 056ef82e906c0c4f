// Stand-in for youth banner 1.x (com.youth.banner, not served here): ImageLoaderInterface, how a
// Banner makes and fills the view of each page.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
