package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.util.DbTableName;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/*
 * Pre-filter that roughly determines whether a log entry is in scope
 * by looking up its schema and table name.
 */
public class LogEntryPreFilterByName extends LogEntryPreFilter
{
	/**
	 * Schema name maps to its table names, so a lookup needs no DbTableName object.
	 */
	private final HashMap<String,HashSet<String>> nameMap = new HashMap<String,HashSet<String>>();
	
	public LogEntryPreFilterByName(Set<DbTableName> set)
	{
		for(DbTableName tableName : set) {
			String schema = tableName.getSchemaName();
			String name = tableName.getTableName();
			
			HashSet<String> schemaSet = nameMap.get(schema);
			if (schemaSet == null) {
				schemaSet = new HashSet<String>();
				nameMap.put(schema, schemaSet);
			}
			schemaSet.add(name);
		}
	}
	
	public boolean isLikelyInScope(String schemaName, String tableName) {
		HashSet<String> tables = nameMap.get(schemaName);
		// Exact, case-sensitive match. An unknown schema yields false.
		return tables != null && tables.contains(tableName);
	}
}
