package app.queue;

import io.reactivex.ObservableSource;

/**
 * Hands out an ObservableSource to callers.
 */
public abstract interface Supplier
{
  public abstract ObservableSource getSource();
}
