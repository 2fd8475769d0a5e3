/*
 * Shows a list of items in a RecyclerView. Each row's title is set from the item's String.valueOf
 * text, and the adapter draws from a private copy of the list that setItems replaces wholesale.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.res.LayoutIds;
import app.res.ViewIds;

public class ItemListAdapter extends RecyclerView.Adapter
{
  private View.OnClickListener clickListener;
  /**
   * Holds its own copy, so later changes to the caller's list don't show until setItems is called.
   */
  private final List items = new ArrayList(10);

  public ItemListAdapter(List items)
  {
    this.items.addAll(items);
  }

  @Override
  public int getItemCount()
  {
    return this.items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
    bind((ItemViewHolder)holder, position);
  }

  public void bind(ItemViewHolder holder, int position)
  {
    holder.title.setText(String.valueOf(this.items.get(position)));
  }

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    // attachToRoot is false because the RecyclerView adds the row view itself.
    return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.ITEM, parent, false), this.clickListener);
  }

  public void setItems(List itemList) {
    this.items.clear();
    this.items.addAll(itemList);
    // Redraws every row, since no finer change notice is given.
    notifyDataSetChanged();
  }

  public static class ItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView title;

    public ItemViewHolder(View itemView, View.OnClickListener clickListener) {
      super(itemView);
      this.icon = itemView.findViewById(ViewIds.ICON);
      this.title = itemView.findViewById(ViewIds.TITLE);
      this.itemView.setOnClickListener(clickListener);
    }
  }
}
