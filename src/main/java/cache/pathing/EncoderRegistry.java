/*
 * Keeps data-class/encoder pairs in registration order. A lookup returns the first encoder whose
 * registered class is the requested class or a supertype of it. Both public methods lock on the
 * registry instance.
 */
package cache.pathing;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry {
  private final List encoders = new ArrayList<>();

  public synchronized void add(Class dataClass, Encoder encoder) {
    encoders.add(new EncoderEntry(dataClass, encoder));
  }

  @SuppressWarnings("unchecked")
  public synchronized Encoder getEncoder(Class dataClass) {
    int size = encoders.size();
    for (int i = 0; i < size; i++) {
      EncoderEntry entry = (EncoderEntry) encoders.get(i);
      // First match wins, so an entry for Object added early hides more specific entries added
      // later. With no match the method returns null.
      if (entry.handles(dataClass)) {
        return entry.encoder;
      }
    }

    return null;
  }

  private static final class EncoderEntry {
    private final Class dataClass;
    final Encoder encoder;

    EncoderEntry(Class dataClass, Encoder encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    boolean handles(Class dataClass) {
      return this.dataClass.isAssignableFrom(dataClass);
    }
  }
}
