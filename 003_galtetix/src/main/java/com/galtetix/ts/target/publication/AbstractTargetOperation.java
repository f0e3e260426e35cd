package com.galtetix.ts.target.publication;

/**
 * Abstract base class for operations on the target tables.
 */
public abstract class AbstractTargetOperation {

}
