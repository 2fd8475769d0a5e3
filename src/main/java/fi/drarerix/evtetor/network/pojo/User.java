/*
 * Represents an account with its token, names, email and three paid-until dates. The membership
 * checks compare those dates with the current time. Equality, hashing and ordering all use every
 * field except the token, so two copies that differ only in token count as equal.
 */
package fi.drarerix.evtetor.network.pojo;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;

import java.util.Date;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class User implements Comparable<User> {
    private static final String TAG = User.class.getName();

    @SerializedName("id")           public final int id;
    @SerializedName("token")        public final String token;
    @SerializedName("first_name")   public final String firstName;
    @SerializedName("last_name")    public final String lastName;
    @SerializedName("email")        public final String email;
    @SerializedName("paid_until")   public final Date paidUntil;
    @SerializedName("scout_paid_until") public final Date scoutPaidUntil;
    @SerializedName("mk_paid_until")            public final Date mkPaidUntil;

    public User(final int id,
                final String token,
                final String firstName,
                final String lastName,
                final String email,
                final Date paidUntil,
                final Date scoutPaidUntil,
                final Date mkPaidUntil) {
        this.id = id;
        this.token = token;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.paidUntil = paidUntil;
        this.scoutPaidUntil = scoutPaidUntil;
        this.mkPaidUntil = mkPaidUntil;
    }

    public User(final int id, final String token) {
        this(id, token, null, null, null, null, null, null);
    }

    /**
     * Placeholder user with id 0 and an empty token; isValid is false for it because the id is not
     * positive.
     */
    public static User none() {
        return new User(0, "");
    }

    @Override
    public boolean equals(final Object o) {
        // Equality means compareTo gives 0, so a null argument gives false here, although
        // compareTo itself would throw on null.
        return o instanceof User && compareTo((User) o) == 0;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as compareTo and leaves out the token, so equal users share a hash.
        return Objects.hash(id, firstName, lastName, email, paidUntil, scoutPaidUntil, mkPaidUntil);
    }

    public String getEmail() {
        return email;
    }

    /**
     * Joins only the non-empty parts: first A and last B give "A B", only a first name A gives
     * "A", and no names give an empty string.
     */
    public String getFullName() {
        if (firstName != null && !firstName.isEmpty()) {
            if (lastName != null && !lastName.isEmpty()) {
                return this.firstName + " " + this.lastName;
            }
            return this.firstName;
        } else if (lastName != null && !lastName.isEmpty()) {
            return this.lastName;
        } else {
            return "";
        }
    }

    /**
     * Takes the first character of each non-empty name, upper-cased with the default locale; first
     * name "ann" with a null last name gives "A".
     */
    public String getInitials() {
        String firstNameInitial = "";
        String lastNameInitial = "";

        if (firstName != null && !firstName.isEmpty()) {
            firstNameInitial = this.firstName.substring(0, 1).toUpperCase();
        }

        if (lastName != null && !lastName.isEmpty()) {
            lastNameInitial = this.lastName.substring(0, 1).toUpperCase();
        }

        return firstNameInitial + lastNameInitial;
    }

    public Date getMkPaidUntil() {
        return mkPaidUntil;
    }

    public Date getPaidUntil() {
        return paidUntil;
    }

    public Date getScoutPaidUntil() {
        return scoutPaidUntil;
    }

    /**
     * Like the two checks below, true only while the date lies strictly after the current time; a
     * null or past date gives false.
     */
    public boolean isMkUser() {
        return mkPaidUntil != null && mkPaidUntil.after(new Date());
    }

    public boolean isPaidUser() {
        return paidUntil != null && paidUntil.after(new Date());
    }

    public boolean isScoutPaidUser() {
        return scoutPaidUntil != null && scoutPaidUntil.after(new Date());
    }

    /**
     * Checks only that the id is positive and a token exists; an empty token still passes.
     */
    public boolean isValid() {
        return id > 0 && token != null;
    }

    @Override
    public String toString() {
        return id + ", " + firstName + " " + lastName;
    }

    @Override
    public int compareTo(final User user) {
        // Orders by id first, then by the names, email and the three dates, with null placed
        // before any value in each field.
        return ComparisonChain.start()
                .compare(id, user.id)
                .compare(firstName, user.firstName, Ordering.natural().nullsFirst())
                .compare(lastName, user.lastName, Ordering.natural().nullsFirst())
                .compare(email, user.email, Ordering.natural().nullsFirst())
                .compare(paidUntil, user.paidUntil, Ordering.natural().nullsFirst())
                .compare(scoutPaidUntil, user.scoutPaidUntil, Ordering.natural().nullsFirst())
                .compare(mkPaidUntil, user.mkPaidUntil, Ordering.natural().nullsFirst())
                .result();
    }
}
