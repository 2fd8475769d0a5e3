package util;

import java.util.Objects;

/**
 * Null checks that hand the checked reference back, so a check can stand in an assignment.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }

    public static <T> T checkNotNull(T reference, Object message) {
        return Objects.requireNonNull(reference, String.valueOf(message));
    }

    public static <T> T requireNonNull(T reference) {
        return Objects.requireNonNull(reference);
    }
}
