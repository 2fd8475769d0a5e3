/*
 * Extends the basic queue with a mapping from one int index to another.
 */
package app.queue;

public abstract interface IntQueue
  extends BasicQueue
{
  public abstract int mapIndex(int paramInt);
}
