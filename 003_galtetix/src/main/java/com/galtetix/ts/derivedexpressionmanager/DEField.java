/*
 * Immutable pair of a field name and its TsDatatype, which DEObject uses to mark a value as coming
 * from a field.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.datatype.TsDatatype;

public class DEField {
    public final String fieldName;
    public final TsDatatype fieldType;
    
    public DEField(String fieldName, TsDatatype fieldType) {
        this.fieldName = fieldName;
        this.fieldType = fieldType;
    }
}
