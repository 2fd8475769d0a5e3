package settings;

import android.content.ContentResolver;

import com.google.gson.Gson;

import evtetor.data.store.UserSettingsStore;

import fi.drarerix.evtetor.data.UserSettings;

import io.reactivex.Observable;

/**
 * The user's settings, kept in the user_settings row with id 0.
 */
public class SettingsRepository {
    private static final Integer SETTINGS_ID = 0;
    private final UserSettingsStore store;

    public SettingsRepository(ContentResolver contentResolver) {
        store = new UserSettingsStore(contentResolver, new Gson());
    }

    /**
     * The stored settings; the database stores the defaults when it is made.
     */
    @SuppressWarnings("unchecked")
    public UserSettings getSettings() {
        return (UserSettings) store.get(SETTINGS_ID);
    }

    @SuppressWarnings("unchecked")
    public void saveSettings(UserSettings settings) {
        store.put(settings);
    }

    /**
     * Emits the stored settings and each change to them.
     */
    @SuppressWarnings("unchecked")
    public Observable<UserSettings> observeSettings(int id) {
        return store.getOnceAndStream(id);
    }
}
