/*
 * Declares the getters and setters that every column type exposes: ids, native and short names,
 * type and size details, nullability, encoding, read-only state and a flag set. The column sets in
 * this package rely on a few of them: getColumnID and getColumnName key the ColumnIfSet lookups
 * and name escaping, getShortName feeds computeColumnAliases, and isReadOnly and getTsDatatype
 * drive the AbstractColumnSet flags.
 */
package com.galtetix.ts.primitive;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.engine.EncodingScheme;

import java.util.EnumSet;

/** Interface for generic Column operations */
public interface ColumnIF
    {

    int getColumnID();

    int getTableID();
    
    /** Returns the column name used by the native API */ 
    String getColumnName();

    /**
     * Returns the short name (A.K.A. alias) that the API should use.
     */ 
    String getShortName();

    String getDescription();

    int getNetworkDataType();

    int getSizeInBytes();

    int getLength();

    int getScale();

    int getUniqueKeySeq();

    boolean isNullable();

    boolean isVariableLength();

    char getSeparator();

    String getFormat();

    String getNativeType();

    TsDatatype getTsDatatype();

    void setColumnID(int columnId);

    void setTableID(int tableId);

    void setColumnName(String columnName);

    void setShortName(String shortName);

    void setDescription(String description);

    void setNetworkDataType(int networkDataType);

    void setSizeInBytes(int sizeInBytes);

    void setLength(int length);

    void setScale(int scale);

    void setUniqueKeySeq(int uniqueKeySeq);

    void setNullable(boolean nullable);

    void setVariableLength(boolean variableLength);

    void setSeparator(char separator);

    void setFormat(String format);

    void setNativeType(String nativeType);

    void setTsDatatype(TsDatatype tsDatatype);

    String getEncodingName();

    EncodingScheme getEncodingScheme();

    void setEncodingName(String encodingName);

    void setEncodingScheme(EncodingScheme encodingScheme);

    boolean isReadOnly();

    void setIsReadOnly(boolean readOnly);

    /** For internal use */
    EnumSet< ? > getFlags();

    /**
     * Takes a wildcard EnumSet, so this interface does not fix which enum type the flags use.
     */
    void setFlags(EnumSet< ? > flags);
    }
