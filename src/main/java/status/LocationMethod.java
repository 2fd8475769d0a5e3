package status;

/**
 * How the map follows the user's location; the location button cycles through them in this order.
 */
public enum LocationMethod {
    SHOW_ONLY,
    FOLLOW,
    FOLLOW_AND_ROTATE
}
