/*
 * Feeds GateKeeperRegistry and the Facebook SDK's GateKeeperRuntimeCache the same list, which
 * names x twice with different values. Both results are reduced to sets of toString plus hashCode,
 * so order is ignored but each entry's text and hash must match. The test then checks lookup,
 * replacement with an empty list and a null application name.
 */
package app.gatekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.facebook.internal.gatekeeper.GateKeeperRuntimeCache;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;

public class GateKeeperRegistryTest {
  @Test
  public void registryKeepsTheLaterGateKeeperOfANameLikeFacebook() {
    GateKeeperRegistry registry = new GateKeeperRegistry();
    GateKeeperRuntimeCache facebook = new GateKeeperRuntimeCache();
    // An application that has never been set gives null, not an empty list.
    assertNull(registry.getGateKeepers("app"));
    // x appears first as true and then as false.
    registry.setGateKeepers("app", Arrays.asList(new GateKeeper("x", true), new GateKeeper("x", false), new GateKeeper("y", true)));
    facebook.setGateKeepers("app", Arrays.asList(new com.facebook.internal.gatekeeper.GateKeeper("x", true),
        new com.facebook.internal.gatekeeper.GateKeeper("x", false), new com.facebook.internal.gatekeeper.GateKeeper("y", true)));
    List<String> theirs = new ArrayList<>();
    for (com.facebook.internal.gatekeeper.GateKeeper g : facebook.dumpGateKeepers("app")) {
      theirs.add(g.toString() + g.hashCode());
    }
    List<String> ours = new ArrayList<>();
    for (GateKeeper g : registry.getGateKeepers("app")) {
      ours.add(g.toString() + g.hashCode());
    }
    // Sets are compared, so the registry may keep its entries in any order.
    assertEquals(new HashSet<>(theirs), new HashSet<>(ours));
    // The later x, with false, is the one kept.
    assertTrue(registry.getGateKeepers("app").contains(new GateKeeper("x", false)));
    registry.setGateKeepers("app", Collections.emptyList());
    // An empty list replaces the earlier entries and is returned as empty, not null.
    assertEquals(Collections.emptyList(), registry.getGateKeepers("app"));
    // A null application name is refused with NullPointerException.
    assertThrows(NullPointerException.class, () -> registry.setGateKeepers(null, Collections.emptyList()));
  }
}
