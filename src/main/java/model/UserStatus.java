package model;

/**
 * What the signed-in user may see of the scout routes.
 */
public enum UserStatus {
    NOT_LOGGED_IN,
    NOT_PAID,
    PAID
}
