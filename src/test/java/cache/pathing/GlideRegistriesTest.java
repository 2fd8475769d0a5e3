/*
 * Tests EncoderRegistry, ResourceDecoderRegistry and LoadPathCache. Proxies that do nothing stand
 * in as encoders and decoders, and the decoder registry is fed the same entries as Glide's own
 * ResourceDecoderRegistry. The tests cover encoder lookup by assignability in insertion order,
 * decoder order with and without a bucket order, and how the cache keeps a miss apart from a
 * stored empty path.
 */
package cache.pathing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

public class GlideRegistriesTest {
  @SuppressWarnings("unchecked")
  private static <T> T stub(Class<T> type) {
    // A proxy whose equals is identity and whose hashCode is 0; every other method returns null.
    // This is enough for stubs to be stored in lists and compared by identity.
    return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (p, m, a) -> m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : null);
  }

  @Test
  public void encoderLookupTakesTheFirstAssignableEntry() {
    Encoder<InputStream> streams = stub(Encoder.class);
    Encoder<Object> objects = stub(Encoder.class);
    EncoderRegistry registry = new EncoderRegistry();
    // An empty registry gives null, not an exception.
    assertNull(registry.getEncoder(String.class));
    registry.add(InputStream.class, streams);
    registry.add(Object.class, objects);
    // FileInputStream is an InputStream, and that entry was added first, so it wins over the
    // Object entry that also matches.
    assertSame(streams, registry.getEncoder(FileInputStream.class));
    // String matches only the Object entry.
    assertSame(objects, registry.getEncoder(String.class));
  }

  @Test
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void decodersFollowBucketOrderLikeGlide() {
    ResourceDecoder d1 = stub(ResourceDecoder.class);
    ResourceDecoder d2 = stub(ResourceDecoder.class);
    ResourceDecoder d3 = stub(ResourceDecoder.class);
    ResourceDecoderRegistry ours = new ResourceDecoderRegistry();
    com.bumptech.glide.provider.ResourceDecoderRegistry glide = new com.bumptech.glide.provider.ResourceDecoderRegistry();
    // Each row is bucket, decoder, data class, resource class. d1 is in bucket b, and d2 and d3
    // are in bucket a.
    Object[][] entries = {{"b", d1, InputStream.class, Object.class}, {"a", d2, Object.class, String.class},
        {"a", d3, Object.class, Integer.class}};
    for (Object[] e : entries) {
      ours.append((String) e[0], (ResourceDecoder) e[1], (Class) e[2], (Class) e[3]);
      glide.append((String) e[0], (ResourceDecoder) e[1], (Class) e[2], (Class) e[3]);
    }
    // For FileInputStream data and an Object resource, all three entries handle the request, since
    // their resource classes are all assignable to Object. The order must equal Glide's.
    assertEquals(glide.getDecoders(FileInputStream.class, Object.class), ours.getDecoders(FileInputStream.class, Object.class));
    // String data with CharSequence: d1 needs an InputStream and d3 gives Integer, so only d2 is
    // left.
    assertEquals(Arrays.asList(d2), ours.getDecoders(String.class, CharSequence.class));
    // Bucket b is not in the list and x has no entries. The order must still match Glide's.
    ours.setBucketOrder(Arrays.asList("a", "x"));
    glide.setBucketPriorityList(Arrays.asList("a", "x"));
    assertEquals(glide.getDecoders(FileInputStream.class, Object.class), ours.getDecoders(FileInputStream.class, Object.class));
    // The resource classes reported for the request must match Glide's in the same order.
    assertEquals(glide.getResourceClasses(FileInputStream.class, Object.class), ours.getResourceClasses(FileInputStream.class, Object.class));
  }

  @Test
  public void loadPathCacheTellsAMissFromACachedEmptyPath() {
    LoadPathCache cache = new LoadPathCache();
    // A key that was never stored gives null.
    assertNull(cache.get(InputStream.class, Object.class, String.class));
    // Storing null records an empty path, so get then returns a non-null value that isEmptyPath
    // recognises.
    cache.put(InputStream.class, Object.class, String.class, null);
    assertTrue(cache.isEmptyPath(cache.get(InputStream.class, Object.class, String.class)));
    // A real LoadPath with one DecodePath that has no decoders, to show that a real path is not
    // taken for the empty one.
    LoadPath<?, ?, ?> path = new LoadPath<>(Object.class, Object.class, Object.class, Collections.singletonList(
        new DecodePath<>(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTranscoder<>(), null)), null);
    cache.put(Object.class, Object.class, Object.class, path);
    // The stored path comes back as the same instance.
    assertSame(path, cache.get(Object.class, Object.class, Object.class));
    assertFalse(cache.isEmptyPath(path));
  }
}
