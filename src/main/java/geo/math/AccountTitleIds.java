/*
 * Exposes the login, sign-up and reset title string resource IDs as constants.
 */
package geo.math;

import fi.drarerix.evtetor.R;

public abstract class AccountTitleIds {
  public static final int firstId = R.string.title_login;
  public static final int secondId = R.string.title_sign_up;
  public static final int thirdId = R.string.title_reset;
}
