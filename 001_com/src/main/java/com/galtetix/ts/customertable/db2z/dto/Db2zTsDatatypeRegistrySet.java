package com.galtetix.ts.customertable.db2z.dto;

import com.galtetix.ts.datatype.TsDatatype;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Container object for the mapping between for all columns of a table
 * and their corresponding TSDatatypeRegistry.
 */
public class Db2zTsDatatypeRegistrySet {
    /**
     * Always an unmodifiable copy, keyed by column name.
     */
    Map<String, TsDatatype> columnAndRegistryMap;

    /**
     * Constructs for a set of columns the mapping between the column's name and it's corresponding TSDatatypeRegistry.
     * 
     * @param map Set of column's name with corresponding TSDatatypeRegistry
     */
    public Db2zTsDatatypeRegistrySet(final Map<String, TsDatatype> map) {
        // Copying before wrapping keeps later changes to the caller's map out of this set. A null
        // map throws here.
        this.columnAndRegistryMap = Collections.unmodifiableMap(new HashMap<String, TsDatatype>(map));
    }

    /**
     * Returns the mapping between column names and TsDatatype.
     * @return the map holding all columnNames to Registry mappings.
     */
    public Map<String, TsDatatype> getColumnAndRegistryMap(){
        // The returned map is read-only, so put or remove throws UnsupportedOperationException.
        return this.columnAndRegistryMap;
    }

    /**
     * Returns the registry associated with the passed in column name.
     * @param columnName the column name
     * @return the column registry associated
     */
    public TsDatatype getRegistry(final String columnName){
        // The lookup is exact and case-sensitive. An unknown column name returns null.
        return this.columnAndRegistryMap.get(columnName);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Map.hashCode and Map.equals depend only on the entries, so two sets built from different
        // maps with the same entries are equal.
        result = prime * result + ((this.columnAndRegistryMap == null) ? 0 : this.columnAndRegistryMap.hashCode());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Db2zTsDatatypeRegistrySet other = (Db2zTsDatatypeRegistrySet) obj;
        if (this.columnAndRegistryMap == null) {
            if (other.columnAndRegistryMap != null) {
                return false;
            }
        } else if (!this.columnAndRegistryMap.equals(other.columnAndRegistryMap)) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Db2zTsDatatypeRegistrySet [columnAndRegistryMap=");
        builder.append(this.columnAndRegistryMap);
        builder.append("]");
        return builder.toString();
    }
}
