/*
 * Lets a fast-load operation report which FastLoadOperationType it is.
 */
package com.galtetix.ts.target.publication;

public interface FastLoadOperation {
    FastLoadOperationType getFastLoadOperationType();
}
