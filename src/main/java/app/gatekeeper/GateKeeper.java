/*
 * Immutable value type pairing a flag name with an on/off state, with equality and hashing over
 * both fields, so two instances with the same name and state compare equal and hash alike.
 */
package app.gatekeeper;

import kotlin.jvm.internal.Intrinsics;

public final class GateKeeper {
    private final String name;
    private final boolean enabled;

    public GateKeeper(String name, boolean enabled) {
        // A null name fails here with an exception, so name is never null afterwards.
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.enabled = enabled;
    }

    public final String getName() {
        return name;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof GateKeeper) {
                GateKeeper other = (GateKeeper) o;
                return Intrinsics.areEqual(name, other.name) && enabled == other.enabled;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Name hash times 31 plus 1 when enabled, 0 when disabled; e.g. a name hash of 5 with
        // enabled true gives 5*31+1 = 156.
        int result = (name != null ? name.hashCode() : 0) * 31;
        return result + (enabled ? 1 : 0);
    }

    @Override
    public String toString() {
        // The text form labels the flag as value rather than enabled.
        return "GateKeeper(name=" + name + ", value=" + enabled + ")";
    }
}
