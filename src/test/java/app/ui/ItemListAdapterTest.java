/*
 * Attaches ItemListAdapter to a RecyclerView with a linear layout and lays it out. It checks that
 * each row's title shows an item, and that setItems replaces the rows.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import fi.drarerix.evtetor.R;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ItemListAdapterTest {
  /**
   * measure(0, 0) gives an UNSPECIFIED spec of size 0. layout on 480 by 800 then creates the rows,
   * and all of them must fit for the child count to equal the number of texts.
   */
  private static void assertShows(RecyclerView list, List<?> texts) {
    list.measure(0, 0);
    list.layout(0, 0, 480, 800);
    assertEquals(texts.size(), list.getChildCount());
    for (int i = 0; i < texts.size(); i++) {
      // Compared by index, so rows must keep item order.
      assertEquals(texts.get(i), ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
    }
  }

  @Test
  public void rowsShowTheItemsAndSetItemsReplacesThem() {
    RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
    list.setLayoutManager(new LinearLayoutManager(list.getContext()));
    // The items are mixed types: 12 must show as "12".
    ItemListAdapter adapter = new ItemListAdapter(Arrays.asList("Harbour", 12));
    list.setAdapter(adapter);
    assertShows(list, Arrays.asList("Harbour", "12"));
    // The next assertShows lays the list out again, so the new list must reach the RecyclerView.
    adapter.setItems(Arrays.asList("Lighthouse"));
    assertShows(list, Arrays.asList("Lighthouse"));
  }
}
