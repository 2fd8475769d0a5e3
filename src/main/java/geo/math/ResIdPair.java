/*
 * Exposes the first and second view resource IDs as constants.
 */
package geo.math;

import fi.drarerix.evtetor.R;

public abstract class ResIdPair {
  public static final int firstId = R.id.first;
  public static final int secondId = R.id.second;
}
