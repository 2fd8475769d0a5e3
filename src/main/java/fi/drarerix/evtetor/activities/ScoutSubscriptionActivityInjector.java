/*
 * Static setter that places the user store in ScoutSubscriptionActivity's package-private field,
 * with no null check.
 */
package fi.drarerix.evtetor.activities;

import account.UserStore;

public abstract class ScoutSubscriptionActivityInjector {
    public static void injectUserRepository(ScoutSubscriptionActivity activity,
                                            UserStore userRepository) {
        activity.userRepository = userRepository;
    }
}
