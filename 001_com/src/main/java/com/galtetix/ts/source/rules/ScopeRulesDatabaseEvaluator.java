package com.galtetix.ts.source.rules;

import com.galtetix.ts.dbmetadata.DbMetadataAccess;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Class to take a ScopeCheckingRules and evaluate it against an actual database
 *
 *
 */
public class ScopeRulesDatabaseEvaluator
{
    private final ScopeCheckingRules rules;
    
    public ScopeRulesDatabaseEvaluator(final ScopeCheckingRules rules)
    {
        this.rules = rules;
    }
    
    /**
     * Adds fully qualified names to the passed static list and two sets without clearing them first.
     */
    public void evaluateRulesAgainstDatabase(final String dbName, Connection dbConnection, ArrayList<DbTableName> staticTableNames,
            Set<DbTableName> ddlOnlyDbTableNames, Set<DbTableName> ddlAndDataDbTableNames)
    {
        // collect the set of schemas used
        Set<String> schemaNames = new HashSet<String>();
        // Schemas come from both the rule sets and the explicit included tables; the set removes
        // duplicates, but names differing only in case stay separate.
        for (ScopeCheckingRules.RuleSet ruleSet : rules.getDynamicRuleSets())
        {
            schemaNames.add(ruleSet.getSchemaName());
        }
        
        for (DbTableName staticDbTableName : rules.getIncludedTablesSet())
        {
            schemaNames.add(staticDbTableName.getSchemaName());
        }
        
        // These lists are reused for every schema and cleared after each pass; without that, one
        // schema's tables would be added again under the next schema's name.
        ArrayList<String> staticTables = new ArrayList<String>();
        ArrayList<String> ddlAndDataTables = new ArrayList<String>();
        ArrayList<String> ddlOnlyTables = new ArrayList<String>();
        
        for (String schemaName : schemaNames)
        {
            // categorize the tableNames into Static Tables and Dynamic tables
            DbMetadataAccess.getInstance().categorizeTableNames(rules, schemaName, dbConnection, staticTables, ddlOnlyTables, ddlAndDataTables);

            // build the fully qualified static and dynamic table names
            for (String tableName : staticTables)
            {
                staticTableNames.add(DbTableName.getDbTableName(dbName, schemaName, tableName));
            }

            for (String tableName : ddlOnlyTables)
            {
                DbTableName dbTableName = DbTableName.getDbTableName(dbName, schemaName, tableName);
                ddlOnlyDbTableNames.add(dbTableName);
            }
            
            for (String tableName : ddlAndDataTables)
            {
                DbTableName dbTableName = DbTableName.getDbTableName(dbName, schemaName, tableName);
                ddlAndDataDbTableNames.add(dbTableName);
            }
            
            // reset the per-schema lists for the next schema
            staticTables.clear();
            ddlOnlyTables.clear();
            ddlAndDataTables.clear();
        }
    }
}
