/*
 * Decides whether a schema-qualified table is in replication scope. It uses explicitly excluded
 * tables, explicitly included tables, and per-schema rule sets whose include and exclude rules
 * each compile into one regular expression. The constructor copies both table collections into
 * unmodifiable sets and also indexes them into schema-to-names maps, which getTableScope checks
 * first: excluded gives OUT, then included gives STATIC. Failing those, each rule set whose schema
 * matches case-insensitively is tried in order. The first full match returns DYNAMIC; if only
 * DDL-only sets match, the result is DDL_ONLY.
 */
package com.galtetix.ts.source.rules;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class ScopeCheckingRules
{
    /**
     * Unmodifiable copy returned to callers; lookups go through includedTablesMap instead.
     */
    private final Set<DbTableName> includedTablesSet;
    /**
     * Maps schema name to table names; keys and names compare exactly, unlike the case-insensitive
     * schema match used for rule sets.
     */
    private final HashMap<String, HashSet<String>> includedTablesMap;
    
    private final Set<DbTableName> excludedTablesSet;
    private final HashMap<String, HashSet<String>> excludedTablesMap;
    
    /**
     * Kept in the given order, which matters because the first matching non-DDL-only set returns
     * at once.
     */
    private final List<RuleSet> ruleSets;
        
    /**
     * One name pattern plus a match mode: 0 exact, 1 prefix, 2 contains, 3 suffix, as compiled by
     * compileRules. Any other mode fails the necessity check there.
     */
    public static final class Rule
    {
        private final String pattern;
        private final int match;
        
        public Rule(final String pattern, final int match)
        {
            this.pattern = pattern;
            this.match = match;
        }
        public String getPattern()
        {
            return pattern;
        }
        public int getMatch()
        {
            return match;
        }
        @Override
        public String toString()
        {
            return pattern;
        }  
    }

    /**
     * Include and exclude rules for one schema, compiled once at construction; ddlOnly makes a
     * match yield DDL_ONLY instead of DYNAMIC.
     */
    public static final class RuleSet
    {
        private final String schemaName;
        private final List<Rule> includeRules;
        private final List<Rule> excludeRules;
        private final Pattern compiledIncludeTablePattern;
        private final Pattern compiledExcludeTablePattern;
        private final boolean ddlOnly;

        public RuleSet(final String schemaName, final Collection<Rule> includeRules, 
                       final Collection<Rule> excludeRules, final boolean ddlOnly)
        {
            this.ddlOnly = ddlOnly;
            // Checked only when assertions are enabled. With no include rules, the include pattern
            // would be empty and would match only an empty table name.
            assert schemaName != null && includeRules.size() > 0;
            this.schemaName = schemaName;
            this.includeRules = Collections.unmodifiableList(new ArrayList<Rule>(includeRules));         
            this.excludeRules = Collections.unmodifiableList(new ArrayList<Rule>(excludeRules));
            compiledIncludeTablePattern = compileRules(this.includeRules);
            // With no exclude rules the exclude pattern stays null, and getTableScope treats null
            // as excluding nothing.
            if (excludeRules.size() > 0)
            {
                compiledExcludeTablePattern = compileRules(this.excludeRules);
            }
            else
            {
                compiledExcludeTablePattern = null;
            }
        }

        /**
         * Builds one group per rule joined by |, so the pattern matches if any rule matches the
         * whole name under matches(). E.g. rules ("ORD",1) and ("LOG",3) give (ORD.*)|(.*LOG),
         * which matches ORDERS and AUDITLOG but not LOGS.
         */
        private Pattern compileRules(final List<Rule> rules)
        {
            StringBuilder sb = new StringBuilder();
            boolean firstTime = true;
            for (Rule rule : rules)
            {
                String pattern = rule.getPattern();
                if (firstTime == false) sb.append("|");     // NOT first time
                sb.append("(");
                switch (rule.getMatch())
                {
                    case 0: // exact match
                    {
                        toRegexp(sb, pattern);
                        break;
                    }
                    case 1: // pattern followed by anything
                    {
                        toRegexp(sb, pattern);
                        sb.append(".*");
                        break;
                    }
                    case 2: // pattern anywhere
                    {
                        sb.append(".*");
                        toRegexp(sb, pattern);
                        sb.append(".*");
                        break;
                    }
                    case 3: // anything followed by pattern
                    {
                        sb.append(".*");
                        toRegexp(sb, pattern);
                        break;
                    }
                    default:
                    {
                        // An unknown mode is reported through the necessity check, with the
                        // offending value in the message.
                        String errorString = "Unknown rule match pattern: " + rule.getMatch();
                        Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[] {errorString}));
                        break;           
                    }
                    
                }
                sb.append(")");
                firstTime = false;
            }            
            return Pattern.compile(sb.toString());
        }
        
        /**
         * Every character that is not a letter or digit gets a backslash, so the rule text matches
         * literally. E.g. ORDER_$ becomes ORDER\_\$.
         */
        private void toRegexp(final StringBuilder sb, final String excludeRule)
        {
            // Escape all non-letter and non-digit characters.
            // From the Javadoc for Pattern:
            // It is an error to use a backslash prior to any alphabetic character that does not denote an
            // escaped construct; these are reserved for future extensions to the
            // regular-expression language. A backslash may be used prior
            // to a non-alphanumeric character regardless of whether that character is
            // a regular-expression metacharacter or not.
            
            // In other words, all non-alphanumerics can be passed directly
            // preceded by a backslash, so there is no need to be specific about which are metacharacters.
            for (int i = 0; i < excludeRule.length(); i++)
            {
                char c = excludeRule.charAt(i);
                if (Character.isLetterOrDigit(c))
                {
                    sb.append(c);
                }
                else
                {
                    sb.append("\\");
                    sb.append(c);
                }
            }
        }       

        public String getSchemaName()
        {
            return schemaName;   
        }
        
        public boolean isDdlOnly()
        {
            return ddlOnly;
        }
        
        public List<Rule> getIncludeRule()
        {
            return includeRules;
        }
        
        public List<Rule> getExcludeRule()
        {
            return excludeRules;
        }
        
        @Override
        public String toString()
        {
            return "Include: " + includeRules.toString() + " Exclude: " + excludeRules;
        }
    }
    
    /**
     * The shorter constructors fill in empty lists for the excluded tables and the rule sets.
     */
    public ScopeCheckingRules(final Collection<DbTableName> includedTables, final Collection<RuleSet> ruleSets)
    {
        this(includedTables, new ArrayList<DbTableName>(), ruleSets);
    }
    
    public ScopeCheckingRules(final Collection<DbTableName> includedTables)
    {
        this(includedTables, new ArrayList<RuleSet>());
    }
    
    public ScopeCheckingRules(final Collection<DbTableName> includedTables, final Collection<DbTableName> excludedTables,
                              final Collection<RuleSet> ruleSets)
    {
        // All three collections must be non-null; their elements are not checked.
        Necessity.necessity(includedTables != null);
        Necessity.necessity(ruleSets != null);
        Necessity.necessity(excludedTables != null);
        this.includedTablesSet = Collections.unmodifiableSet(new HashSet<DbTableName>(includedTables));
        this.includedTablesMap = new HashMap<String, HashSet<String>>();
        this.ruleSets = Collections.unmodifiableList(new ArrayList<RuleSet>(ruleSets));
        
        this.excludedTablesSet = Collections.unmodifiableSet(new HashSet<DbTableName>(excludedTables));
        this.excludedTablesMap = new HashMap<String, HashSet<String>>();       
                
        // Groups table names under their schema, creating a schema's set on first use; duplicate
        // names collapse into one entry.
        for (DbTableName tableName : includedTables)
        {
            String schema = tableName.getSchemaName();
            String name = tableName.getTableName();
            HashSet<String> schemaSet = includedTablesMap.get(schema);
            if (schemaSet == null)
            {
                schemaSet = new HashSet<String>();
                includedTablesMap.put(schema, schemaSet);
            }
            schemaSet.add(name);
        }
        
        for (DbTableName tableName : excludedTables)
        {
            String schema = tableName.getSchemaName();
            String name = tableName.getTableName();
            HashSet<String> schemaSet = excludedTablesMap.get(schema);
            if (schemaSet == null)
            {
                schemaSet = new HashSet<String>();
                excludedTablesMap.put(schema, schemaSet);
            }
            schemaSet.add(name);
        }
    }
    
    public ScopeType getTableScope(final String schemaName, final String tableName)
    {
        // explicitly excluded tables take precedence over everything else
        HashSet<String> excludedSchemaTables = excludedTablesMap.get(schemaName);
        // Exclusion is checked before inclusion, so a table listed in both is OUT.
        if (excludedSchemaTables != null)
        {
            if (excludedSchemaTables.contains(tableName))
            {
                return ScopeType.OUT;
            }
        }
        
        HashSet<String> includedSchemaTables = includedTablesMap.get(schemaName);
        if (includedSchemaTables != null)
        {
            if (includedSchemaTables.contains(tableName))
            {
                return(ScopeType.STATIC);
            }
        }

        // Stays OUT unless a DDL-only set matches, and a later full match still returns DYNAMIC.
        // E.g. with a DDL-only set and then a full set for schema S, both matching T, the first
        // sets DDL_ONLY and the second returns DYNAMIC.
        ScopeType result = ScopeType.OUT;
        for (RuleSet ruleSet : ruleSets)
        {
            // Schema names of rule sets compare ignoring case, whereas the explicit table maps
            // compare exactly.
            boolean schemaMatch = ruleSet.schemaName.equalsIgnoreCase(schemaName);
            if (schemaMatch)
            {
                if (ruleSet.compiledIncludeTablePattern.matcher(tableName).matches())
                {
                    // A name matching this set's exclude pattern is rejected by this set only;
                    // later sets may still accept it.
                    if (ruleSet.compiledExcludeTablePattern == null || // if we do not have any exclude rules 
                                                                       // or we do not match any - we are good
                        !ruleSet.compiledExcludeTablePattern.matcher(tableName).matches())
                    {
                        if (ruleSet.isDdlOnly())
                        {
                            result = ScopeType.DDL_ONLY;
                        }
                        else
                        {
                            return(ScopeType.DYNAMIC);
                        }
                    }
                }
            }
            
        }
        return(result);
    }
        
    
    public boolean isTableInScope(final String schemaName, final String tableName)
    {
        // Any scope other than OUT counts, DDL_ONLY included.
        return getTableScope(schemaName, tableName) != ScopeType.OUT;    
    }

    public Set<DbTableName> getIncludedTablesSet()
    {
        return includedTablesSet;
    }
    
    public boolean noTableWillMatch()
    {
        // True only with no rule sets and no included tables; excluded tables never add scope, so
        // they are not considered.
        return ruleSets.size() == 0 && includedTablesSet.size() == 0;
    }
    
    public boolean isSchemaInScope(final String schemaName)
    {
        // A schema counts if it has an explicitly included table (exact key) or any rule set
        // (case-insensitive). Excluded tables are not consulted, so a schema can be in scope even
        // when all of its tables resolve to OUT.
        if (includedTablesMap.containsKey(schemaName))
        {
            return true;
        }
        else
        {
            for (RuleSet ruleSet : ruleSets)
            {
                if (ruleSet.schemaName.equalsIgnoreCase(schemaName))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    public Set<DbTableName> getExcludedTablesSet()
    {
        return excludedTablesSet;
    }
        
    /**
     * The unmodifiable list, in the order given at construction.
     */
    public List<RuleSet> getDynamicRuleSets()
    {
        return ruleSets;
    }        
}
