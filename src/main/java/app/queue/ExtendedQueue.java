package app.queue;

import io.reactivex.disposables.Disposable;

/**
 * A queue with index mapping that is also a Disposable.
 */
public abstract interface ExtendedQueue
  extends IntQueue, Disposable
{
}
