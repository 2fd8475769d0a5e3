/*
 * Each page is an ImageView built on demand in instantiateItem, and that view is also the key
 * object handed back to the pager. Glide fills it from the page's URL. destroyItem takes the same
 * view out of the container again. The constructor only stores the activity and list and wires the
 * close button to finish the activity.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-screen page per image URL; the close button closes the gallery.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final List<String> imageUrls;

    public ImagePagerAdapter(Activity activity, ArrayList<String> imageUrls, FloatingActionButton closeButton) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        closeButton.setOnClickListener(view -> activity.finish());
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check holds because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide loads the image in the background, so the page appears at once and its picture
        // arrives later.
        Glide.with(activity).load(imageUrls.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
