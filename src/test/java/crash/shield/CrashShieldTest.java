/*
 * Checks that CrashShield.handleCrash marks an object as crashing only after enable has been
 * called, and that after enable the mark is in place even when the report that follows throws.
 */
package crash.shield;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdkNotInitializedException;
import org.junit.Test;

public class CrashShieldTest {
  @Test
  public void crashShieldMarksAnObjectOnlyOnceEnabled() {
    Object first = new Object();
    Object second = new Object();
    CrashShield.handleCrash(new RuntimeException(), first);
    // Before enable, handling a crash leaves the object unmarked.
    assertFalse(CrashShield.isCrashing(first));
    CrashShield.enable();
    // Reporting the crash needs an initialised Facebook SDK; the object is marked before that.
    assertThrows(FacebookSdkNotInitializedException.class, () -> CrashShield.handleCrash(new RuntimeException(), second));
    // The mark stays even though handleCrash threw.
    assertTrue(CrashShield.isCrashing(second));
  }
}
