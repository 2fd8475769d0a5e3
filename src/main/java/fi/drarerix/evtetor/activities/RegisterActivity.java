/*
 * Sign-up screen on the Facebook login base. It hosts a fresh RegisterFragment, reports "Sign Up"
 * to analytics and logs under its simple class name.
 */
package fi.drarerix.evtetor.activities;

import app.activity.FacebookLoginActivity;

import androidx.fragment.app.Fragment;

import app.map.RegisterFragment;

public class RegisterActivity extends FacebookLoginActivity {
    private static final String TAG = RegisterActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return RegisterFragment.newInstance();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public String getScreenName() {
        return "Sign Up";
    }

}
