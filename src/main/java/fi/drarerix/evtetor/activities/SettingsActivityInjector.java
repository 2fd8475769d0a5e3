/*
 * Static setter that places the user store in SettingsActivity's package-private field, with no
 * null check.
 */
package fi.drarerix.evtetor.activities;

import account.UserStore;

public abstract class SettingsActivityInjector {
    public static void injectUserRepository(SettingsActivity activity,
                                            UserStore userRepository) {
        activity.userRepository = userRepository;
    }
}
