/*
 * Keeps gate keepers per app id in a two-level concurrent map: the outer map keys by app id, each
 * inner map keys by gate keeper name. setGateKeepers builds a fresh inner map and swaps it in with
 * one put, so a reader sees either the old set or the new one, and getGateKeepers copies the
 * current values into a new list.
 */
package app.gatekeeper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class GateKeeperRegistry {
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>
            registry = new ConcurrentHashMap<>();

    public final List<GateKeeper> getGateKeepers(String appId) {
        Intrinsics.checkNotNullParameter(appId, "appId");
        // An app id that was never set gives null, not an empty list.
        Map<String, GateKeeper> map = registry.get(appId);
        if (map != null) {
            ArrayList<GateKeeper> list = new ArrayList<>(map.size());
            for (Map.Entry<String, GateKeeper> entry : map.entrySet())
                list.add(entry.getValue());
            return list;
        }
        return null;
    }

    public final void setGateKeepers(String appId, List gateKeeperList) {
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(gateKeeperList, "gateKeeperList");
        ConcurrentHashMap<String, GateKeeper> map = new ConcurrentHashMap<>();
        for (Iterator iterator = gateKeeperList.iterator(); iterator.hasNext(); ) {
            GateKeeper gateKeeper = (GateKeeper) iterator.next();
            // Entries with the same name overwrite each other, so the last duplicate in the list
            // wins.
            map.put(gateKeeper.getName(), gateKeeper);
        }
        registry.put(appId, map);
    }
}
