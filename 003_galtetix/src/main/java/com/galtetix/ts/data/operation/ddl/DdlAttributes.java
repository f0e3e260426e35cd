package com.galtetix.ts.data.operation.ddl;

/**
 * Marker Interface for Ddl Attributes that can be optionally set on a DDL Type.
 *
 *  @see  AlterColumnAttributes as an example for DdlAttributes
 */
public interface DdlAttributes {
}
