/*
 * Callable whose call returns an untyped Object and declares no checked exception.
 */
package app.queue;

import java.util.concurrent.Callable;

public abstract interface ResultCallable
  extends Callable
{
  @Override
  public abstract Object call();
}
