/*
 * Exposes the storyboard container view's resource ID as a constant.
 */
package res.ids;

import fi.drarerix.evtetor.R;

public abstract class StoryboardContainerIds {
  public static final int id = R.id.storyboard_container;
}
