package app.queue;

import app.source.DataSource;

/**
 * Hands out a DataSource to callers.
 */
public abstract interface Supplier
{
  public abstract DataSource getSource();
}
