package status;

/**
 * Whether the device's location is known, being sought, or out of reach.
 */
public enum LocationStatus {
    LOCATION_AVAILABLE,
    LOCATION_IN_PROGRESS,
    LOCATION_NOT_AVAILABLE
}
