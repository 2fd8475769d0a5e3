/*
 * Exposes the video container view's resource ID as a constant.
 */
package geo.math;

import fi.drarerix.evtetor.R;

public abstract class VideoContainerIds {
  public static final int id = R.id.video_container;
}
