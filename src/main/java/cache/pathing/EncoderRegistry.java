package cache.pathing;

import b1.j_2;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry {
  private final List encoders = new ArrayList<>();

  public synchronized void add(Class dataClass, j_2 encoder) {
    encoders.add(new EncoderEntry(dataClass, encoder));
  }

  @SuppressWarnings("unchecked")
  public synchronized j_2 getEncoder(Class dataClass) {
    int size = encoders.size();
    for (int i = 0; i < size; i++) {
      EncoderEntry entry = (EncoderEntry) encoders.get(i);
      if (entry.handles(dataClass)) {
        return entry.encoder;
      }
    }

    return null;
  }

  private static final class EncoderEntry {
    private final Class dataClass;
    final j_2 encoder;

    EncoderEntry(Class dataClass, j_2 encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    boolean handles(Class dataClass) {
      return this.dataClass.isAssignableFrom(dataClass);
    }
  }
}
