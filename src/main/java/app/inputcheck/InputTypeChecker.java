/*
 * Decides whether a view holds sensitive input. A TextView counts when it is a password, a
 * Luhn-valid card number, a person name, a postal address, a phone number or an email field.
 * isSensitive runs these checks in order and stops at the first true. Each check returns false
 * early when CrashShield marks its owner as crashing, and any throwable goes to
 * CrashShield.handleCrash and yields false, so an error makes a view count as not sensitive.
 */
package app.inputcheck;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.facebook.appevents.codeless.internal.ViewHierarchy;

import crash.shield.CrashShield;

import kotlin.text.CharsKt;
import kotlin.text.Regex;

public final class InputTypeChecker {
    public static final InputTypeChecker INSTANCE = new InputTypeChecker();

    private InputTypeChecker() {}

    // Luhn checksum over 12 to 19 digits, whitespace ignored
    private final boolean isCreditCard(TextView textView) {
        if (CrashShield.isCrashing(this)) return false;
        try {
            String content = ViewHierarchy.getTextOfView(textView);
            String cardNumber = new Regex("\\s").replace(content, "");
            int length = cardNumber.length();
            int sum = 0;
            boolean alternate = false;

            // The length check applies after whitespace is removed, so "4111 1111 1111 1111"
            // counts as 16 digits.
            if (length < 12 || length > 19) {
                return false;
            }

            // Walks from the rightmost digit and doubles every second one; n % 10 + 1 equals n - 9
            // for the doubled range 10 to 18. For 4111111111111111 the doubled digits sum to 22
            // and the others to 8, giving 30, which is valid.
            for (int i = length - 1; i >= 0; i--) {
                char c = cardNumber.charAt(i);
                // Any other character, such as a dash, rejects the whole text.
                if (!Character.isDigit(c)) {
                    return false;
                }
                int n = CharsKt.digitToInt(c);
                if (alternate) {
                    n *= 2;
                    if (n > 9) {
                        n = (n % 10) + 1;
                    }
                }
                sum += n;
                alternate = !alternate;
            }
            return sum % 10 == 0;
        } catch (Throwable th) {
            CrashShield.handleCrash(th, this);
            return false;
        }
    }

    private final boolean isEmail(TextView textView) {
        if (CrashShield.isCrashing(this)) return false;
        try {
            // Compared by exact equality with the bare variation value, so a type that also
            // carries class bits falls through to the text check.
            if (textView.getInputType() == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                return true;
            }

            CharSequence text = ViewHierarchy.getTextOfView(textView);
            // Empty or missing text is not treated as an email.
            if (text == null || text.length() == 0) {
                return false;
            }

            return Patterns.EMAIL_ADDRESS.matcher(text).matches();
        } catch (Throwable th) {
            CrashShield.handleCrash(th, this);
            return false;
        }
    }

    private final boolean isPassword(TextView textView) {
        if (CrashShield.isCrashing(this)) return false;
        try {
            if (textView.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                return true;
            }
            // Also catches fields masked by a password transformation without a password input
            // type.
            return textView.getTransformationMethod() instanceof PasswordTransformationMethod;
        } catch (Throwable th) {
            CrashShield.handleCrash(th, this);
            return false;
        }
    }


    private final boolean isPersonName(TextView textView) {
        if (CrashShield.isCrashing(this)) return false;
        try {
            return textView.getInputType() == InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
        } catch (Throwable th) {
            CrashShield.handleCrash(th, this);
            return false;
        }
    }

    private final boolean isPhone(TextView textView) {
        if (CrashShield.isCrashing(this)) return false;
        try {
            return textView.getInputType() == InputType.TYPE_CLASS_PHONE;
        } catch (Throwable th) {
            CrashShield.handleCrash(th, this);
            return false;
        }
    }

    private final boolean isPostalAddress(TextView textView) {
        if (CrashShield.isCrashing(this)) return false;
        try {
            return textView.getInputType() == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
        } catch (Throwable th) {
            CrashShield.handleCrash(th, this);
            return false;
        }
    }

    /**
     * Views that are not TextViews are never sensitive; the cheap input-type checks run around the
     * text-scanning card check, and the email check runs last.
     */
    public static final boolean isSensitive(View v) {
        if (CrashShield.isCrashing(InputTypeChecker.class)) return false;
        try {
            if (v instanceof TextView) {
                if (INSTANCE.isPassword((TextView) v)
                        || INSTANCE.isCreditCard((TextView) v)
                        || INSTANCE.isPersonName((TextView) v)
                        || INSTANCE.isPostalAddress((TextView) v)
                        || INSTANCE.isPhone((TextView) v)
                        || INSTANCE.isEmail((TextView) v)) {
                    return true;
                }
                return false;
            }
            return false;
        } catch (Throwable th) {
            CrashShield.handleCrash(th, InputTypeChecker.class);
            return false;
        }
    }

}
