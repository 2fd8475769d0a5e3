package app.res;

import fi.drarerix.evtetor.R;

/** Layout ids that ItemListAdapter inflates. */
public abstract class LayoutIds {
  public static final int ITEM = R.layout.item_list_row;
}
