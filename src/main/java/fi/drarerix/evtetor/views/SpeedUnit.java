/*
 * Speed units offered by the display, each pairing a label resource with a conversion from metres
 * per second.
 */
package fi.drarerix.evtetor.views;

import io.reactivex.functions.Function;

import fi.drarerix.evtetor.R;

public enum SpeedUnit {
    KNOTS(R.string.speed_display_unit_knots, (mps) -> toKnots(mps)),
    KMH(R.string.speed_display_unit_kmh, (mps) -> toKmh(mps));

    private int stringResourceId;
    private Function<Float, Float> convertMetersPerSecondFunction;

    private SpeedUnit(int stringResourceId, Function<Float, Float> convertMps) {
        this.stringResourceId = stringResourceId;
        this.convertMetersPerSecondFunction = convertMps;
    }

    public static Float toKnots(Float mps) {
        // Example: 10 m/s gives about 19.44 knots.
        return mps * 1.9438444f;
    }

    public static Float toKmh(Float mps) {
        // 3600 s per hour over 1000 m per km gives a factor of 3.6, so 10 m/s becomes 36 km/h.
        return mps * (3600.0f / 1000.0f);
    }

    /**
     * The RxJava Function interface declares a checked exception, so apply is wrapped, and any
     * failure shows as 0.
     */
    public float convertFromMetersPerSecond(float mps) {
        try {
            return convertMetersPerSecondFunction.apply(mps);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    public int getStringResourceId() {
        return stringResourceId;
    }
}
