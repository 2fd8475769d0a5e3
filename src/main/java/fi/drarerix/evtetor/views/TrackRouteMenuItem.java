/*
 * Menu entry that pairs a text label with a floating action button, built from its own inflated
 * layout and set up from XML attributes. Enabled state, clicks and background tint are forwarded
 * to the button, so callers can treat the whole item as that button.
 */
package fi.drarerix.evtetor.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fi.drarerix.evtetor.R;

import androidx.core.content.ContextCompat;

public class TrackRouteMenuItem extends LinearLayout {
    private TextView labelText;
    private FloatingActionButton fab;

    public TrackRouteMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs in the constructor, so the children exist before any setter or onFinishInflate is
        // called.
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's children directly under this
        // LinearLayout before they are looked up.
        inflate(getContext(), R.layout.tracking_route_menu_item, this);
        labelText = findViewById(R.id.tracking_route_menu_item_textview);
        fab = findViewById(R.id.tracking_route_menu_item_fab);

        // Without attributes, as when the view is created from code, label and icon stay as the
        // inflated layout sets them.
        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.TrackRouteMenuItem, 0, 0);
            try {
                // Index 0 is read as the label and index 1 as the icon; both default to 0 when the
                // attribute is unset, and an unset label leaves the text empty.
                int labelResourceId = typedArray.getResourceId(R.styleable.TrackRouteMenuItem_menuLabel, 0);
                int iconResourceId = typedArray.getResourceId(R.styleable.TrackRouteMenuItem_menuSrc, 0);
                if (labelResourceId != 0) {
                    this.setMenuLabel(labelResourceId);
                }
                // Unlike the label, the icon is applied even when its id is 0.
                this.setIcon(iconResourceId);
            } finally {
                // Recycled in finally, so the TypedArray is returned even if reading a resource
                // throws.
                typedArray.recycle();
            }
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        fab.setEnabled(enabled);
        if (enabled) {
            labelText.setTextColor(getResources().getColor(R.color.white));
            fab.setSupportBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.white));
        } else {
            labelText.setTextColor(getResources().getColor(R.color.dark_gray));
            fab.setSupportBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.dark_gray));
        }
    }

    public void setIcon(int iconResourceId) {
        fab.setImageResource(iconResourceId);
    }

    public void setMenuLabel(int stringResourceId) {
        labelText.setText(stringResourceId);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        fab.setOnClickListener(listener);
    }

    public void setSupportBackgroundTintList(ColorStateList backgroundColor) {
        fab.setSupportBackgroundTintList(backgroundColor);
    }
}
