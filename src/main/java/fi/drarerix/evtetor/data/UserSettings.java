/*
 * Holds four display preferences whose JSON keys come from SerializedName. Instances come only
 * from the nested builder, whose defaults are POIs shown, KNOTS as the speed unit, and the heading
 * line and zoom controls hidden. none() builds those defaults, and the copy constructor seeds a
 * builder from an existing instance.
 */
package fi.drarerix.evtetor.data;

import fi.drarerix.evtetor.views.SpeedUnit;

import com.google.gson.annotations.SerializedName;

/**
 * Immutable once built. To change a setting, copy it into a UserSettingsBuilder, set the field and
 * build again. SerializedName gives each field its JSON key.
 */
public class UserSettings {
    @SerializedName("showPois")
    private final boolean showPois;

    @SerializedName("speedUnit")
    private final SpeedUnit speedUnit;

    @SerializedName("showHeadingLine")
    private final boolean showHeadingLine;

    @SerializedName("showZoomControls")
    private final boolean showZoomControls;

    /**
     * Gives the same values as a builder with nothing set, so changing a default in
     * UserSettingsBuilder also changes what this returns.
     */
    public static UserSettings none() {
        return new UserSettingsBuilder().build();
    }

    private UserSettings(
            boolean showPois,
            SpeedUnit speedUnit,
            boolean showHeadingLine,
            boolean showZoomControls) {
        this.showPois = showPois;
        this.speedUnit = speedUnit;
        this.showHeadingLine = showHeadingLine;
        this.showZoomControls = showZoomControls;
    }

    public static class UserSettingsBuilder {
        private boolean showPois = true;
        /**
         * setSpeedUnit stores whatever it gets, including null, and build passes it through
         * unchecked, so getSpeedUnit can return null.
         */
        private SpeedUnit speedUnit = SpeedUnit.KNOTS;
        private boolean showHeadingLine = false;
        private boolean showZoomControls = false;

        public UserSettingsBuilder() {
        }

        /**
         * Each setter returns this so calls chain, for example new
         * UserSettingsBuilder(current).setShowHeadingLine(true).build().
         */
        public UserSettingsBuilder setShowHeadingLine(boolean showHeadingLine) {
            this.showHeadingLine = showHeadingLine;
            return this;
        }

        public UserSettingsBuilder setShowPois(boolean showPois) {
            this.showPois = showPois;
            return this;
        }

        public UserSettingsBuilder setShowZoomControls(boolean showZoomControls) {
            this.showZoomControls = showZoomControls;
            return this;
        }

        public UserSettingsBuilder setSpeedUnit(SpeedUnit speedUnit) {
            this.speedUnit = speedUnit;
            return this;
        }

        /**
         * A null argument leaves every field at its default, so new
         * UserSettingsBuilder(null).build() has the same values as none().
         */
        public UserSettingsBuilder(UserSettings userSettings) {
            if (userSettings != null) {
                this.showPois = userSettings.showPois;
                this.speedUnit = userSettings.speedUnit;
                this.showHeadingLine = userSettings.showHeadingLine;
                this.showZoomControls = userSettings.showZoomControls;
            }
        }

        public UserSettings build() {
            // Each call makes a new instance from the current builder values. The builder stays
            // usable, and later setter calls do not touch instances already built.
            return new UserSettings(showPois, speedUnit, showHeadingLine, showZoomControls);
        }
    }

    public boolean getShowHeadingLine() {
        return showHeadingLine;
    }

    public boolean getShowPois() {
        return showPois;
    }

    public boolean getShowZoomControls() {
        return showZoomControls;
    }

    public SpeedUnit getSpeedUnit() {
        return speedUnit;
    }

    @Override
    public String toString() {
        return "UserSettings(showPois=" + this.showPois + ", speedUnit=" + this.speedUnit + ", showZoomControls=" + this.showZoomControls + ", showHeadingLine=" + this.showHeadingLine + ")";
    }
}
