/*
 * Supplies one set of per-database datatype definitions, the maps looked up from it (by name, by
 * numeric id, and by network datatype to its candidate map entries), and the expansion rule.
 * Subclasses decide when each is built; the two helpers here derive the name and id maps from the
 * same datatype array.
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


	/**
	 * Keys each datatype by its exact name. With assertions on, a repeated name fails the assert;
	 * with them off, the later entry replaces the earlier one.
	 */
	protected Map<String, TsDatatype> createDatatypeByNameMap(TsDatatypesBase dbSpecificDatatypeDefs) {
        Map<String, TsDatatype> datatypeByNameMap = new HashMap<String, TsDatatype>();
        TsDatatype[] allDatatypes = dbSpecificDatatypeDefs.getAllDatatypes();

        for (int i = 0 ; i < allDatatypes.length; i++) {
           TsDatatype datatype = allDatatypes[i];
           TsDatatype oldValue = datatypeByNameMap.put(datatype.getName(), datatype);
           assert oldValue == null;
        }


        return datatypeByNameMap;
    }

    /**
     * Keyed by boxed id, with the same duplicate rule as the name map.
     */
    protected Map<Integer, TsDatatype> createDatatypeByIdMap(TsDatatypesBase dbSpecificDatatypeDefs) {
        Map<Integer, TsDatatype> datatypeByIdMap = new HashMap<Integer, TsDatatype>();
        TsDatatype[] allDatatypes = dbSpecificDatatypeDefs.getAllDatatypes();
        for (int i = 0 ; i < allDatatypes.length; i++) {
           TsDatatype datatype = allDatatypes[i];
           TsDatatype oldValue = datatypeByIdMap.put(new Integer(datatype.getId()), datatype);
           assert oldValue == null;
        }

        return datatypeByIdMap;
    }
    
}
