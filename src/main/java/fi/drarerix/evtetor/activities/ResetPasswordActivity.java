/*
 * Password reset screen on the Facebook login base. It hosts a fresh ResetPasswordFragment,
 * reports "Reset Password" and logs under its simple class name.
 */
package fi.drarerix.evtetor.activities;

import app.activity.FacebookLoginActivity;

import androidx.fragment.app.Fragment;

import fragment.ResetPasswordFragment;

public class ResetPasswordActivity extends FacebookLoginActivity {
    private static final String TAG = ResetPasswordActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return ResetPasswordFragment.newInstance();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public String getScreenName() {
        return "Reset Password";
    }
}
