/*
 * Assigns the user store straight into RegisterFragment's injected field.
 */
package app.map;

import account.UserStore;

public abstract class RegisterFragmentInjector {
    public static void setUserStore(RegisterFragment obj, UserStore value) {
        obj.userStore = value;
    }
}
