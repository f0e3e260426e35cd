package com.galtetix.ts.target.publication.optimizer;

/**
 * Base class for handling a collection of operations.
 * @param <O> The type of operation held in the collection.
 */

public abstract class OperationCollection<O>
{
  /**
   * Initialize before starting to traverse the collection.
   */
  public abstract void initialize();
  
  /**
   * Returns the next operation in the collection, or null if all operations have been retrieved.
   * NOTE: it is recommended to either call put() to add an operation,
   * or call next() until you reach the end of the collection. Otherwise, the result may produce
   * unexpected behavior.
   * @return The next operation.
   */
  public abstract O next();

  /**
   * Adds an operation; per the note on next(), do not interleave this with a traversal that stops
   * part way.
   */
  protected abstract void put(O operation);
  
  /**
   * Number of operations held, independent of where a traversal currently stands.
   */
  protected abstract int size();

  /**
   * Returns the removed operation, or null when it was not in the collection.
   */
  protected abstract O remove(O operation);

}
