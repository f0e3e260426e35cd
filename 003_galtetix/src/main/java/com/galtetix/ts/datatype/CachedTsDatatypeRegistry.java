/*
 * Builds the Transformation Server product's datatype definitions once per instance, along with
 * the lookups derived from them: network-to-native entries, maps by name and by id, and the
 * expansion rule. Each getter override returns the same unmodifiable view every time, not a copy.
 */
package com.galtetix.ts.datatype;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Datatype registry for the Transformation Server product, with all lookup maps
 * built once at construction.
 */
class CachedTsDatatypeRegistry extends TsDatatypeRegistryImpl {
    private final TsDatatypesBase dbSpecificDatatypeDefs;
    private final Map<String, TsDatatype> datatypeNameMap;
    private final Map<Integer, TsDatatype> datatypeIdMap;
    private final DataTypeExpansionRule EXPANSION_RULE;
    private final Map<Integer, List<DatatypeMapEntry>> networkDatatypeMap;

    CachedTsDatatypeRegistry() {
        // Must be assigned first, because every map and the expansion rule below are derived from
        // it.
        dbSpecificDatatypeDefs = TsDatatypeRegistry.getTransformationServerProductTypes();

        // Network datatype to native datatype entries
        networkDatatypeMap = Collections.unmodifiableMap(TsDatatypeRegistry.buildNetworkDatatypeMap(dbSpecificDatatypeDefs));


        // Lookup maps by datatype name and by datatype id
        datatypeNameMap = Collections.unmodifiableMap(createDatatypeByNameMap(dbSpecificDatatypeDefs));
        datatypeIdMap = Collections.unmodifiableMap(createDatatypeByIdMap(dbSpecificDatatypeDefs));
        // The expansion rule is built from the definitions' expansion entries, and a later entry
        // with the same from-type replaces an earlier one in its map.
        EXPANSION_RULE = new DataTypeExpansionRule(dbSpecificDatatypeDefs.getExpansionMapEntries());
    }

    @Override
    TsDatatypesBase getDatatypes() {
        return dbSpecificDatatypeDefs;
    }

    @Override
    Map<String, TsDatatype> getDatatypeByNameMap() {
        return datatypeNameMap;
    }

    @Override
    Map<Integer, TsDatatype> getDatatypeByIdMap() {
        return datatypeIdMap;
    }

    @Override
    Map<Integer, List<DatatypeMapEntry>> getNetworktypeToNativedatatypeMap() {
        // Writes through this wrapper are rejected, and every caller sees the same shared
        // instance.
        return networkDatatypeMap;
    }

    @Override
    DataTypeExpansionRule getDataTypeExpansionRule() {
        return EXPANSION_RULE;
    }
}
