/*
 * Static setter that stores the user store in PremiumActivity's package-private field, with no
 * null check.
 */
package fi.drarerix.evtetor.activities;

import account.UserStore;

public abstract class PremiumActivityInjector {
    public static void injectUserRepository(PremiumActivity activity,
                                            UserStore userRepository) {
        activity.userRepository = userRepository;
    }
}
