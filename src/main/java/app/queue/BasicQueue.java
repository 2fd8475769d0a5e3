/*
 * Minimal untyped queue contract: clear, emptiness check, poll and offer.
 */
package app.queue;

public abstract interface BasicQueue
{
  public abstract void clear();

  public abstract boolean isEmpty();

  public abstract Object poll();

  public abstract boolean offer(Object paramObject);
}
