/*
 * Contract for handlers that attach DDL attributes computed from a column change.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

public interface DdlAttributesHandlerInterface {
    void addAttributesToDdlType();
}
