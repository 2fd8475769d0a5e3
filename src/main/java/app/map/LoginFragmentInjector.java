/*
 * Static setter that lets injection code assign a LoginFragment's user store.
 */
package app.map;

import account.UserStore;

public abstract class LoginFragmentInjector {
    public static void setUserManager(LoginFragment instance, UserStore userManager) {
        instance.userManager = userManager;
    }
}
