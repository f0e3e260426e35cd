/*
 * Builds two static lookup tables, by Oracle charset id and by Oracle charset name, from
 * ALL_ORACLE_CHARSETS inherited from the base class, once at class initialisation. Both public
 * lookups throw IllegalArgumentException for an unknown key. Otherwise they share
 * getIanaSubstitutes, which resolves the entry's Windows IANA name and then, if it differs, the
 * non-Windows one through CharsetRegistry. It drops names that CharsetRegistry cannot resolve, so
 * the returned list holds zero, one or two entries, with the Windows one first.
 */
package com.galtetix.ts.primitive.mbcs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provide a map by
 * a) Oracle charset id -> List<IANA>
 * b) Oracle charset name -> List<IANA>
 *
 * The Windows IANA charset appears first, followed by the non-Windows one when it differs.
 */

public class OracleCharsetMapRegistry extends OracleCharsetMapRegistryBase
{
    /**
     * The id map is keyed by Short because ids are narrowed to short when stored, so lookups must
     * also pass a Short.
     */
    private static final Map<Short, OracleCharsetMap> oracleCharsetMapByCharsetId = new HashMap<Short, OracleCharsetMap>();
    private static final Map<String, OracleCharsetMap> oracleCharsetMapByCharsetName = new HashMap<String, OracleCharsetMap>();

    static
    {
        for(int index = 0; index < ALL_ORACLE_CHARSETS.length; ++index)
        {
            OracleCharsetMap oracleCharsetMap = OracleCharsetMapRegistryBase.ALL_ORACLE_CHARSETS [index];
            // These checks run only when JVM assertions are enabled. They state what
            // getIanaSubstitutes relies on: both IANA names are non-null, and each resolves in
            // CharsetRegistry to characteristics that carry an Oracle charset.
            assert oracleCharsetMap.getIanaEmailNonWindows() != null : "getIanaEmailNonWindows is null "+oracleCharsetMap.getCharsetName();
            assert oracleCharsetMap.getIanaEmailWindows() != null : "getIanaEmailWindows is null for "+oracleCharsetMap.getCharsetName();
            assert CharsetRegistry.findCharsetCharacteristicsByName(oracleCharsetMap.getIanaEmailNonWindows()) != null: "CharsetRegistry does not contain getIanaEmailNonWindows "+oracleCharsetMap.getIanaEmailNonWindows()+
            		" IANA for "+oracleCharsetMap.getCharsetName();
            assert CharsetRegistry.findCharsetCharacteristicsByName(oracleCharsetMap.getIanaEmailWindows()) != null: "CharsetRegistry does not contain getIanaEmailWindows "+oracleCharsetMap.getIanaEmailWindows()+
            		" IANA for "+oracleCharsetMap.getCharsetName();

            assert CharsetRegistry.findCharsetCharacteristicsByName(oracleCharsetMap.getIanaEmailNonWindows()).getOracleCharset() != null :
            		"Oracle charset is null for "+oracleCharsetMap.getIanaEmailNonWindows()+" iana for "+oracleCharsetMap.getCharsetName();
            assert CharsetRegistry.findCharsetCharacteristicsByName(oracleCharsetMap.getIanaEmailWindows()).getOracleCharset() != null :
            	"Oracle charset is null for "+oracleCharsetMap.getIanaEmailWindows()+" iana for "+oracleCharsetMap.getCharsetName();

            // If two entries share an id or a name, put replaces the earlier one, so the later
            // entry in ALL_ORACLE_CHARSETS wins.
            oracleCharsetMapByCharsetId.put((short)oracleCharsetMap.getCharsetId(), oracleCharsetMap);
            oracleCharsetMapByCharsetName.put(oracleCharsetMap.getCharsetName(), oracleCharsetMap);
        }
    }

    public static List<CharsetCharacteristics> findBestSubstitutesByOracleCharsetName(String oracleCharsetName)
    {
        // Exact, case-sensitive match on the name. A null name finds no entry in the HashMap and
        // so reaches the exception below.
        OracleCharsetMap oracleCharsetMap = oracleCharsetMapByCharsetName.get(oracleCharsetName);
        if(null == oracleCharsetMap)
        {
            throw new IllegalArgumentException(oracleCharsetName
                    + " is not known to OracleCharsetMapRegistry. Please provide a valid oracle charset name.");
        }

        return getIanaSubstitutes(oracleCharsetMap);
    }

    /**
     * Gets the IANA charset substitutes for the given Oracle charset id.
     *
     * @param oracleCharsetId
     * @return the known substitutes, Windows one first
     */
    public static List<CharsetCharacteristics> findBestSubstitutesByOracleCharsetId(Short oracleCharsetId)
    {
        // An id that was wrapped when it was stored (see the short cast above) only matches if the
        // caller passes the same wrapped value. A null id finds nothing and throws.
        OracleCharsetMap oracleCharsetMap = oracleCharsetMapByCharsetId.get(oracleCharsetId);
        if(null == oracleCharsetMap)
        {
            throw new IllegalArgumentException(oracleCharsetId
                    + " is not known to OracleCharsetMapRegistry. Please provide a valid oracle charset id.");
        }

        return getIanaSubstitutes(oracleCharsetMap);
    }

    private static List<CharsetCharacteristics> getIanaSubstitutes(OracleCharsetMap oracleCharsetMap)
    {
    	// A new list is built on every call, so callers may change it without affecting the
    	// registry.
    	List<CharsetCharacteristics> substitutes = new ArrayList<CharsetCharacteristics>();
    	CharsetCharacteristics substitute = CharsetRegistry.findCharsetCharacteristicsByName(oracleCharsetMap.getIanaEmailWindows());
    	addValidSubstitute(substitutes, substitute);
    	// Plain string equality decides whether a second entry is added. If the Windows and
    	// non-Windows names are the same string, the list has one entry; if they differ, it has
    	// two, Windows first.
    	if(!oracleCharsetMap.getIanaEmailNonWindows().equals(oracleCharsetMap.getIanaEmailWindows())) {
    		substitute = CharsetRegistry.findCharsetCharacteristicsByName(oracleCharsetMap.getIanaEmailNonWindows());
    		addValidSubstitute(substitutes, substitute);
    	}
    	return substitutes;
    }


	/**
	 * Appends only substitutes that pass isValid, keeping the order in which they are offered.
	 */
	private static void addValidSubstitute(List<CharsetCharacteristics> substitutes, CharsetCharacteristics substitute) {
		if(isValid(substitute)){
    		substitutes.add(substitute);
    	}
	}

	/*
	 * Instead of asserting, unknown mappings are simply skipped.
	 */
	private static boolean isValid(CharsetCharacteristics substitute) {

		// A null result from CharsetRegistry means the IANA name is unknown there, and that entry
		// is left out of the list.
		if(substitute == null){
			return false;
		}
		return true;
	}
}
