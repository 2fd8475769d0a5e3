/*
 * Login screen built on the Facebook login base activity. It hosts a fresh LoginFragment and
 * reports the screen name "Login".
 */
package fi.drarerix.evtetor.activities;

import app.activity.FacebookLoginActivity;

import androidx.fragment.app.Fragment;

import app.map.LoginFragment;

public class LoginActivity extends FacebookLoginActivity {
    /**
     * Canonical name, so the tag includes the package:
     * "fi.drarerix.evtetor.activities.LoginActivity".
     */
    private static final String TAG = LoginActivity.class.getCanonicalName();

    @Override
    protected Fragment createFragment() {
        return LoginFragment.newInstance();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public String getScreenName() {
        return "Login";
    }

}
