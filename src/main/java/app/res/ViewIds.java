package app.res;

import fi.drarerix.evtetor.R;

/** View ids that ItemListAdapter looks up in a row. */
public abstract class ViewIds {
  public static final int ICON = R.id.icon;
  public static final int TITLE = R.id.title;
}
