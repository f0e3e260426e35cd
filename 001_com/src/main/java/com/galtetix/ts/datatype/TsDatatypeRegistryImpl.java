/*
 * Declares the lookups a datatype registry must supply: the product's datatype definitions,
 * datatypes keyed by name and by id, network-type mappings and the expansion rule. Two helpers
 * build the name and id maps from one set of definitions, each returning a new HashMap.
 */
package com.galtetix.ts.datatype;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class TsDatatypeRegistryImpl {
    abstract TsDatatypesBase getDatatypes();

    abstract Map<String, TsDatatype> getDatatypeByNameMap();

    abstract Map<Integer, TsDatatype> getDatatypeByIdMap();

    abstract Map<Integer, List<DatatypeMapEntry>> getNetworktypeToNativedatatypeMap();
    
    abstract DataTypeExpansionRule getDataTypeExpansionRule();
    
    protected Map<String, TsDatatype> createDatatypeByNameMap(TsDatatypesBase dbSpecificDatatypeDefs) {
        final Map<String, TsDatatype> datatypeByNameMap = new HashMap<String, TsDatatype>();
        final TsDatatype[] allDatatypes = dbSpecificDatatypeDefs.getAllDatatypes();

        for (int i = 0; i < allDatatypes.length; i++) {
            final TsDatatype datatype = allDatatypes[i];
            // put returns any earlier datatype with the same name; the assert fails on duplicates
            // only when assertions are enabled, otherwise the later entry silently replaces the
            // earlier one.
            final TsDatatype oldValue = datatypeByNameMap.put(datatype.getName(), datatype);
            assert oldValue == null;
        }
        return datatypeByNameMap;
    }

    protected Map<Integer, TsDatatype> createDatatypeByIdMap(TsDatatypesBase dbSpecificDatatypeDefs) {
        final Map<Integer, TsDatatype> datatypeByIdMap = new HashMap<Integer, TsDatatype>();
        final TsDatatype[] allDatatypes = dbSpecificDatatypeDefs.getAllDatatypes();

        for (int i = 0; i < allDatatypes.length; i++) {
            final TsDatatype datatype = allDatatypes[i];
            // Same duplicate check as the name map, applied to ids.
            final TsDatatype oldValue = datatypeByIdMap.put(datatype.getId(), datatype);
            assert oldValue == null;
        }
        return datatypeByIdMap;
    }
}
