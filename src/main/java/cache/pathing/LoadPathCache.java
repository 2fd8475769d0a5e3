package cache.pathing;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

public class LoadPathCache {
  /**
   * Sentinel stored in place of a null path, so a cached "no path" can be told apart from a miss,
   * where get returns null.
   */
  private static final LoadPath EMPTY_PATH =
      new LoadPath<>(
          Object.class,
          Object.class,
          Object.class,
          Collections.singletonList(
              new DecodePath<>(
                  Object.class, Object.class, Object.class, Collections.emptyList(),
                  new UnitTranscoder<>(), null)), null);

  private final ArrayMap cache = new ArrayMap();
  private final AtomicReference<MultiClassKey> keyRef = new AtomicReference<>();

  /**
   * getAndSet(null) gives this caller sole use of the shared key, so two threads never change the
   * same object; a contended lookup just builds a fresh key.
   */
  private MultiClassKey getKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
    MultiClassKey key = keyRef.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey();
    }
    key.set(dataClass, resourceClass, transcodeClass);
    return key;
  }

  public LoadPath get(
      Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
    MultiClassKey key = getKey(dataClass, resourceClass, transcodeClass);
    LoadPath result;
    synchronized (cache) {
      result = (LoadPath) cache.get(key);
    }
    // Hand the key back for reuse by the next lookup.
    keyRef.set(key);
    return result;
  }

  /** Returns {@code true} if the given {@link LoadPath} is the empty path. */
  public boolean isEmptyPath(LoadPath path) {
    return EMPTY_PATH.equals(path);
  }

  /**
   * Places the given {@link LoadPath} in the cache; a {@code null} path is stored as the empty path.
   *
   * @param dataClass The data type the loadPath was created for.
   * @param resourceClass The data type the loadPath decodes to.
   * @param transcodeClass The data type the loadPath transcodes to.
   * @param path The loadPath.
   */
  public void put(
      Class<?> dataClass,
      Class<?> resourceClass,
      Class<?> transcodeClass,
      LoadPath path) {
    synchronized (cache) {
      // A new key is stored rather than the shared one, because the shared key is changed by every
      // later lookup.
      cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), path == null ? EMPTY_PATH : path);
    }
  }
}
