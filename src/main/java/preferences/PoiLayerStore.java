/*
 * Reads and writes the map's settings in two places. The switches and the speed unit go through
 * SettingsRepository as one UserSettings value, while free strings, pending routes and the camera
 * sit in the default shared preferences under fixed keys. Each setter for a switch loads the whole
 * settings, changes one field in a builder and saves the whole value back.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import fi.drarerix.evtetor.data.UserSettings;
import fi.drarerix.evtetor.views.SpeedUnit;

import io.reactivex.Observable;

import java.util.List;

import settings.SettingsRepository;

/**
 * The map's preferences: the settings switches, written into the user settings that
 * SettingsRepository serves, and the camera, pending routes and other values kept in the default
 * shared preferences.
 */
public class PoiLayerStore {
    private final SharedPreferences preferences;
    private final SettingsRepository settingsRepository;

    public PoiLayerStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        settingsRepository = new SettingsRepository(context.getContentResolver());
    }

    /**
     * Starts from the stored settings, so a setter changes only its own field and keeps the others
     * as they are.
     */
    private UserSettings.UserSettingsBuilder edit() {
        return new UserSettings.UserSettingsBuilder(settingsRepository.getSettings());
    }

    public boolean isShowPois() {
        return settingsRepository.getSettings().getShowPois();
    }

    public void setShowPois(boolean showPois) {
        settingsRepository.saveSettings(edit().setShowPois(showPois).build());
    }

    public Observable<Boolean> observeShowPois() {
        // Watches settings row 0; distinctUntilChanged stops a new emission when another setting
        // in that row changes but showPois does not.
        return settingsRepository.observeSettings(0).map(UserSettings::getShowPois).distinctUntilChanged();
    }

    public boolean isShowZoomControls() {
        return settingsRepository.getSettings().getShowZoomControls();
    }

    public void setShowZoomControls(boolean showZoomControls) {
        settingsRepository.saveSettings(edit().setShowZoomControls(showZoomControls).build());
    }

    public boolean isZoomControlsEnabled() {
        // Same value as isShowZoomControls; there is no separate enabled flag.
        return isShowZoomControls();
    }

    public boolean isShowHeadingLine() {
        return settingsRepository.getSettings().getShowHeadingLine();
    }

    public void setShowHeadingLine(boolean showHeadingLine) {
        settingsRepository.saveSettings(edit().setShowHeadingLine(showHeadingLine).build());
    }

    public boolean isHeadingEnabled() {
        // Same value as isShowHeadingLine.
        return isShowHeadingLine();
    }

    public SpeedUnit getSpeedUnit() {
        return settingsRepository.getSettings().getSpeedUnit();
    }

    public void setSpeedUnit(SpeedUnit speedUnit) {
        settingsRepository.saveSettings(edit().setSpeedUnit(speedUnit).build());
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * The routes waiting to be sent, as a JSON array; "" when there are none.
     */
    public String getPendingRoutes() {
        return preferences.getString("pending_routes", "");
    }

    public void setPendingRoutes(List routes) {
        // Serialises the list with a default Gson; apply() writes to disk in the background, but a
        // read right after already sees the new value in memory.
        preferences.edit().putString("pending_routes", new Gson().toJson(routes)).apply();
    }

    public void clearPendingRoutes() {
        // With the key removed, getPendingRoutes falls back to "".
        preferences.edit().remove("pending_routes").apply();
    }

    /**
     * The last saved camera target and zoom; the Gulf of Finland off Helsinki before any is saved.
     */
    public Pair<LatLng, Float> getCameraState() {
        LatLng target = new LatLng(preferences.getFloat("camera_latitude", 60.1f), preferences.getFloat("camera_longitude", 24.9f));
        return new Pair<>(target, preferences.getFloat("camera_zoom", 9f));
    }

    public void setCameraState(LatLng target, float zoom) {
        // SharedPreferences has no double type, so the coordinates are narrowed to float, which
        // keeps about seven significant digits.
        preferences.edit()
                .putFloat("camera_latitude", (float) target.latitude)
                .putFloat("camera_longitude", (float) target.longitude)
                .putFloat("camera_zoom", zoom)
                .apply();
    }
}
