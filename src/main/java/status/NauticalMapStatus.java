package status;

/**
 * Which nautical chart the map can overlay: the downloaded offline one, the online one, or none.
 */
public enum NauticalMapStatus {
    OFFLINE_AVAILABLE,
    ONLINE_AVAILABLE,
    NOT_AVAILABLE
}
