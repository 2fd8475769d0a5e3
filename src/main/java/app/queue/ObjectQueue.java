/*
 * Basic queue that redeclares poll with the same signature.
 */
package app.queue;

public abstract interface ObjectQueue
  extends BasicQueue
{
  @Override
  public abstract Object poll();
}
