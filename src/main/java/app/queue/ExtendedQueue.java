package app.queue;

import app.sink.Sink;

/**
 * A queue with index mapping that is also usable as a Sink.
 */
public abstract interface ExtendedQueue
  extends IntQueue, Sink
{
}
