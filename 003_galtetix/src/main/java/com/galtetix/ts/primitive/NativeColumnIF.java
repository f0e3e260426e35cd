/*
 * Subinterface of ColumnIF that only redeclares getShortName and adds no methods.
 */
package com.galtetix.ts.primitive;

public interface NativeColumnIF extends ColumnIF
    {
    @Override
    String getShortName();
    }
