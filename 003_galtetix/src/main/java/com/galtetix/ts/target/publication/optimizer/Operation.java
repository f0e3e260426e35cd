package com.galtetix.ts.target.publication.optimizer;

/**
 * Wrapper class for an operation. This is used by the NonConflictingOperationPicker to associate one
 * or more operations to a table, or to associate the operation with pkOperation, fkParentDeleteOperation, 
 * or fkParentUpdateOperation Association to a more-than one operation is useful while processing an event matrix.
 * @param <T> Operation object
 */
public class Operation<T>
{
  /**
   * The wrapped operation, package-private so classes in the optimizer package read and set it
   * directly.
   */
  T operation;

}
