package util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.network.pojo.Poi;
import fi.drarerix.evtetor.network.pojo.PoiProperty;

import java.util.Locale;

/**
 * Texts for a POI's position and properties.
 */
public final class PoiFormatter {
    private PoiFormatter() {
    }

    /**
     * Degrees and decimal minutes, as on a nautical chart: 60.2 / 24.95 gives 60°12.000'N 24°57.000'E.
     */
    public static String formatPosition(LatLng position) {
        return coordinate(position.latitude, 'N', 'S') + " " + coordinate(position.longitude, 'E', 'W');
    }

    private static String coordinate(double value, char positive, char negative) {
        double abs = Math.abs(value);
        int degrees = (int) abs;
        return String.format(Locale.US, "%d°%06.3f'%c", degrees, (abs - degrees) * 60, value < 0 ? negative : positive);
    }

    public static String formatMooring(Context context, Poi poi) {
        String mooring = poi.getPropertyStringByKey(PoiProperty.MOORING);
        return mooring == null || mooring.trim().isEmpty() ? context.getString(R.string.empty_value) : mooring;
    }

    /**
     * The depth property is in metres.
     */
    public static String formatDepth(String depth) {
        return depth.trim() + " m";
    }
}
