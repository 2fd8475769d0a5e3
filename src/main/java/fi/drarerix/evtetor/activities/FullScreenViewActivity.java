/*
 * Shows a swipeable full-screen image pager. The image URLs and the starting page come from the
 * launching intent, and the adapter is given the close button from this layout.
 */
package fi.drarerix.evtetor.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.activity.BaseAnalyticsActivity;

import adapter.ImagePagerAdapter;

import fi.drarerix.evtetor.R;

import java.util.ArrayList;

public class FullScreenViewActivity extends BaseAnalyticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);

        ViewPager viewPager = findViewById(R.id.pager);

        Intent intent = getIntent();
        // When the caller sets no "position" extra, the pager opens on page 0.
        int position = intent.getIntExtra("position", 0);
        ArrayList<String> imageUrls = intent.getStringArrayListExtra("imageUrls");

        ImagePagerAdapter adapter =
                new ImagePagerAdapter(this, imageUrls,
                        findViewById(R.id.fullscreen_image_close_button));
        viewPager.setAdapter(adapter);
        // This call has to follow setAdapter, because ViewPager ignores a page selection while it
        // has no adapter with items.
        viewPager.setCurrentItem(position);
    }

}
