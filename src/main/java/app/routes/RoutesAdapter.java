package app.routes;

import io.reactivex.functions.Consumer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.network.pojo.Route;

import java.util.Collections;
import java.util.List;

import util.RouteFormatter;

/**
 * Shows a list of routes that it reorders in place; every reorder redraws all rows.
 */
public class RoutesAdapter extends RecyclerView.Adapter {
  private final List routes;
  private final Consumer clickListener;

  /**
   * The list is kept and mutated by setRoutes and the sort methods, so it must be modifiable.
   */
  RoutesAdapter(List routes, Consumer clickListener) {
    this.routes = routes;
    this.clickListener = clickListener;
  }

  // Null names are treated as the greatest value
  private static int compareByNameAsc(Route o1, Route o2) {
    // Ascending, case-insensitive; routes without a name sort after all named ones.
    if (o2.getName() == null) {
      return o1.getName() == null ? 0 : -1;
    } else if (o1.getName() == null) {
      return 1;
    } else {
      return o1.getName().compareToIgnoreCase(o2.getName());
    }
  }

  // Null names are treated as the greatest value
  private static int compareByNameDesc(Route o1, Route o2) {
    // Descending, case-insensitive; routes without a name come first.
    if (o1.getName() == null) {
      return o2.getName() == null ? 0 : -1;
    } else if (o2.getName() == null) {
      return 1;
    } else {
      return o2.getName().compareToIgnoreCase(o1.getName());
    }
  }

  // Null dates are treated as the greatest value
  private static int compareByCreatedDesc(Route a, Route b) {
    // Latest first; routes without a date come before all dated ones.
    if (a.getCreatedAt() == null) {
      return b.getCreatedAt() == null ? 0 : -1;
    } else if (b.getCreatedAt() == null) {
      return 1;
    } else {
      return b.getCreatedAt().compareTo(a.getCreatedAt());
    }
  }

  // Null dates are treated as the greatest value
  private static int compareByCreatedAsc(Route a, Route b) {
    // Oldest first; routes without a date sort after all dated ones.
    if (b.getCreatedAt() == null) {
      return a.getCreatedAt() == null ? 0 : -1;
    } else if (a.getCreatedAt() == null) {
      return 1;
    } else {
      return a.getCreatedAt().compareTo(b.getCreatedAt());
    }
  }

  private void dispatchClick(RouteViewHolder viewHolder) throws Exception {
    // Retrieve the route associated with the clicked item
    clickListener.accept(viewHolder.route);
  }

  private void onRowClicked(RouteViewHolder routeViewHolder, View v) {
    Route route = routeViewHolder.route;
    try {
      clickListener.accept(route);
    } catch (Exception e) {
      // Errors from the listener are ignored
    }
  }

  /**
   * The holder keeps the route so a click reports the route shown now, even after the holder is
   * recycled for another position.
   */
  public void bindRoute(RouteViewHolder routeViewHolder, int position) {
    //Get the item
    Route route = (Route) routes.get(position);

    // Set the item
    routeViewHolder.route = route;

    // Add data from the data structure
    routeViewHolder.nameView.setText(route.getName());
    routeViewHolder.lengthView.setText(
        RouteFormatter.formatLength(EvtetorApplication.getInstance(), route.getLength()));
    routeViewHolder.createdView.setText(
        RouteFormatter.formatDate(EvtetorApplication.getInstance(), route.getCreatedAt()));
  }

  @Override
  public RoutesAdapter.RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Create the new view holder
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.route_list_item, parent, false);
    RouteViewHolder viewHolder = new RouteViewHolder(v, item -> dispatchClick((RouteViewHolder) item));

    // Create the touch handling event
    // Route click event is {@link RoutesFragment#onRouteSelected(Route)}.
    v.setOnClickListener(v1 -> onRowClicked(viewHolder, v1));
    return viewHolder;
  }

  /**
   * Setter for the routes.
   */

  public void setRoutes(List newRoutes) {
    // The list must not be the adapter's own list, because it is cleared before addAll copies from
    // it.
    routes.clear();
    routes.addAll(newRoutes);
    this.notifyDataSetChanged();
  }

  // Sort routes by name alphabetical order
  void sortByNameAsc() {
    // Collections.sort is stable, so routes whose names compare equal keep their previous relative
    // order.
    Collections.sort(routes, (o1, o2) -> compareByNameAsc((Route) o1, (Route) o2));
    // Every position may have moved, so all rows are rebound.
    this.notifyDataSetChanged();
  }

  // Sort routes by name reverse alphabetical order
  void sortByNameDesc() {
    Collections.sort(routes, (o1, o2) -> compareByNameDesc((Route) o1, (Route) o2));
    this.notifyDataSetChanged();
  }

  // Sort by created date latest to oldest
  void sortByCreatedDesc() {
    Collections.sort(routes, (a, b) -> compareByCreatedDesc((Route) a, (Route) b));
    this.notifyDataSetChanged();
  }

  // Sort by created date oldest to latest
  void sortByCreatedAsc() {
    Collections.sort(routes, (a, b) -> compareByCreatedAsc((Route) a, (Route) b));
    this.notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return routes.size();
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindRoute(((RoutesAdapter.RouteViewHolder) holder), position);

  }

  /**
   * Concrete view holder for our list rows.
   */

  public static class RouteViewHolder extends RecyclerView.ViewHolder {
    // The route bound to this row
    protected Route route;
    TextView nameView;
    TextView lengthView;
    TextView createdView;

    RouteViewHolder(View itemView, Consumer clickListener) {
      super(itemView);
      // The row layout must contain these three views, or bindRoute fails when setting their text.
      this.nameView = itemView.findViewById(android.R.id.text1);
      this.lengthView = itemView.findViewById(android.R.id.text2);
      this.createdView = itemView.findViewById(R.id.route_list_item_created_at);
      // A holder created without a listener gets no click handling of its own.
      if (clickListener != null) {
        // The actual route handlers are in {@link RoutesAdapter}.
        itemView.setOnClickListener(v1 -> notifyClick(clickListener, v1));
      }
    }

    private void notifyClick(Consumer clickListener, View v1) {
      try {
        clickListener.accept(this);
      } catch (Exception e) {
        // Errors from the listener are ignored
      }
    }
  }

}
