/*
 * Loads every OverlappingCharsetMap from a new OverlappingCharsetRegistryBase into a name-keyed
 * HashMap once, when the class is initialised. Lookups read that shared map and return null for
 * unknown names.
 */
package com.galtetix.ts.primitive.mbcs;

import java.util.HashMap;
import java.util.Map;

class OverlappingCharsetRegistry
{
    private static final Map<String, OverlappingCharsetMap> overlappingCharsetMapByName = new HashMap<String, OverlappingCharsetMap>();

    static
    {
        OverlappingCharsetRegistryBase base = new OverlappingCharsetRegistryBase();

        OverlappingCharsetMap [] allCharsets = base.getAllCharsets();

        for(int i = 0; i < allCharsets.length; i++)
        {
            OverlappingCharsetMap overlappingCharsetMap = allCharsets[i];

            // When two maps share a charset name, the later one in the array replaces the earlier
            // one.
            overlappingCharsetMapByName.put(overlappingCharsetMap.getCharset(), overlappingCharsetMap);
        }
    }

    public OverlappingCharsetMap findOverlappingCharsetMapByName(String name)
    {
        return overlappingCharsetMapByName.get(name);
    }
}
