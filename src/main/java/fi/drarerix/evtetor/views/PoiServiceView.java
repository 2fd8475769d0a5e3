/*
 * Row view that shows one point-of-interest service as a label and an icon, both taken as resource
 * ids from the PoiService passed in.
 */
package fi.drarerix.evtetor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.network.pojo.PoiService;

public class PoiServiceView extends LinearLayout {
    private TextView propertyNameText;
    private ImageView propertyImage;

    public PoiServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        propertyNameText = findViewById(R.id.poi_property_name);
        propertyImage = findViewById(R.id.poi_property_image);
    }

    /**
     * Call only after inflation, because both child views are looked up in onFinishInflate. The
     * service's ids must name an existing string resource and drawable resource.
     */
    public void setPoiService(PoiService poiServiceProperty) {
        propertyNameText.setText(poiServiceProperty.getTextResourceId());
        propertyImage.setImageDrawable(getResources().getDrawable(poiServiceProperty.getImageResourceId()));
    }
}
