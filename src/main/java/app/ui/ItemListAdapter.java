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
   * Holds its own copy, so the caller's list changes show only through setItems.
   */
  private final List items = new ArrayList(10);

  public ItemListAdapter(List paramList)
  {
    this.items.addAll(paramList);
  }

  @Override
  public int getItemCount()
  {
    return this.items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    bind((ItemViewHolder)paramViewHolder, paramInt);
  }

  public void bind(ItemViewHolder paramItemViewHolder, int paramInt)
  {
    TextView localTextView = paramItemViewHolder.title;
    localTextView.setText(String.valueOf(this.items.get(paramInt)));
  }

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    // attachToRoot is false because RecyclerView attaches rows itself. Passing the parent still
    // applies its layout params.
    return new ItemViewHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(LayoutIds.ITEM, paramViewGroup, false), this.clickListener);
  }

  /**
   * Replaces the contents in place. notifyDataSetChanged is used because no per-item change is
   * computed.
   */
  public void setItems(List itemList) {
    this.items.clear();
    this.items.addAll(itemList);
    notifyDataSetChanged();
  }

  public static class ItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView title;

    public ItemViewHolder(View paramView, View.OnClickListener paramOnClickListener) {
      super(paramView);
      this.icon = ((ImageView)paramView.findViewById(ViewIds.ICON));
      this.title = ((TextView)paramView.findViewById(ViewIds.TITLE));
      // Every row shares the one listener and receives the whole row view as its click target.
      this.itemView.setOnClickListener(paramOnClickListener);
    }
  }
}
