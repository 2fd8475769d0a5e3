/*
 * Stores decoders under string bucket names and answers lookups by a data class and a resource
 * class pair. append creates a bucket on first use and puts it at the end of bucketOrder.
 * setBucketOrder can reorder the buckets later. getDecoders returns every matching decoder, and
 * getResourceClasses returns the distinct matching resource classes. Each call builds a new list.
 */
package cache.pathing;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decoders are grouped in named buckets; lookups walk buckets in bucketOrder, and entries within a
 * bucket in insertion order.
 */
public class ResourceDecoderRegistry {
  private final List bucketOrder = new ArrayList<>();
  private final Map buckets = new HashMap<>();

  /**
   * A name enters bucketOrder only once, so later appends to the same bucket keep its first
   * position.
   */
  private synchronized List getOrCreateBucket(String bucket) {
    if (!bucketOrder.contains(bucket)) {
      bucketOrder.add(bucket);
    }
    List entries = (List) buckets.get(bucket);
    if (entries == null) {
      entries = new ArrayList<>();
      buckets.put(bucket, entries);
    }
    return entries;
  }

  public synchronized void append(String bucket, ResourceDecoder decoder, Class dataClass, Class resourceClass) {
    getOrCreateBucket(bucket).add(new Entry(dataClass, resourceClass, decoder));
  }

  public synchronized List getDecoders(
      Class dataClass, Class resourceClass) {
    List result = new ArrayList<>();
    // setBucketOrder can put a name in bucketOrder that was never appended to. That name has no
    // entry list, hence the null skip.
    for (String bucket : (List<String>) bucketOrder) {
      List entries = (List) buckets.get(bucket);
      if (entries == null) {
        continue;
      }
      for (Entry entry : (List<Entry>) entries) {
        if (entry.handles(dataClass, resourceClass)) {
          result.add(entry.decoder);
        }
      }
    }
    return result;
  }

  public synchronized List getResourceClasses(
      Class dataClass, Class resourceClass) {
    List result = new ArrayList<>();
    for (String bucket : (List<String>) bucketOrder) {
      List entries = (List) buckets.get(bucket);
      if (entries == null) {
        continue;
      }
      for (Entry entry : (List<Entry>) entries) {
        // The contains check keeps one copy of each resource class, at the position of its first
        // match. Example: an entry for InputStream to Bitmap matches a request of FileInputStream
        // to Object, because InputStream accepts FileInputStream and Object accepts Bitmap.
        if (entry.handles(dataClass, resourceClass) && !result.contains(entry.resourceClass)) {
          result.add(entry.resourceClass);
        }
      }
    }
    return result;
  }

  /**
   * Names in pendingOrder come first, in their given order. Older names that pendingOrder leaves
   * out follow, in their old relative order. Example: old [a, b, c] with pending [c, x] gives [c,
   * x, a, b]. Duplicates in pendingOrder are kept as given.
   */
  public synchronized void setBucketOrder(List pendingOrder) {
    List toCheck = new ArrayList<>(bucketOrder);
    bucketOrder.clear();
    for (String bucket : (List<String>) pendingOrder) {
      bucketOrder.add(bucket);
    }
    for (String bucket : (List<String>) toCheck) {
      if (!pendingOrder.contains(bucket)) {
        bucketOrder.add(bucket);
      }
    }
  }

  private static class Entry {
    private final Class dataClass;
    final Class resourceClass;
    final ResourceDecoder decoder;

    @SuppressWarnings("rawtypes")
    public Entry(
        Class dataClass, Class resourceClass, ResourceDecoder decoder) {
      this.dataClass = dataClass;
      this.resourceClass = resourceClass;
      this.decoder = decoder;
    }

    /**
     * Matches when the requested data class is the registered type or a subtype, and the registered
     * resource class is the requested type or a subtype.
     */
    public boolean handles(Class dataClass, Class resourceClass) {
      return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
    }
  }
}
