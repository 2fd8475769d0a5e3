package status;

/**
 * Which nautical chart the map overlays: the downloaded offline one or the online one.
 */
public enum NauticalMapStatus {
    OFFLINE_AVAILABLE,
    ONLINE_AVAILABLE
}
