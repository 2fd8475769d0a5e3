// Stand-in for CarouselView's ViewListener (com.synnapps:carouselview is not served).
package com.synnapps.carouselview;

import android.view.View;

public interface ViewListener {
    /** The page to show at the position. */
    View setViewForPosition(int position);
}
