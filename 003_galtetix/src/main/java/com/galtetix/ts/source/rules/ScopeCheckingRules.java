/*
 * Decides whether a schema-qualified table is in replication scope, and in which way. The
 * constructor indexes the explicit include and exclude lists into schema-to-table-name maps, and
 * each RuleSet compiles its per-schema pattern rules into regular expressions. getTableScope
 * checks exclusions, then inclusions, then rule sets, and the other queries build on it or on the
 * same maps. Nothing is changed after construction: the input collections are copied into
 * unmodifiable sets and lists.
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
    private final Set<DbTableName> includedTablesSet;
    /**
     * Maps each schema name to its table names from includedTables for exact lookups; keys compare
     * case-sensitively, unlike rule-set schema names.
     */
    private final HashMap<String, HashSet<String>> includedTablesMap;
    private final Set<DbTableName> excludedTablesSet;
    /**
     * Same layout built from excludedTables; only getTableScope reads it.
     */
    private final HashMap<String, HashSet<String>> excludedTablesMap;
    private final List<RuleSet> ruleSets;

    public ScopeCheckingRules(Collection<DbTableName> includedTables,
                              Collection<RuleSet> ruleSets)
    {
        // Delegates with an empty exclude list.
        this(includedTables, new ArrayList<DbTableName>(), ruleSets);
    }

    public ScopeCheckingRules(Collection<DbTableName> includedTables)
    {
        // With no rule sets and no exclusions, only the exact included names can ever come out as
        // in scope.
        this(includedTables, new ArrayList<RuleSet>());
    }

    public ScopeCheckingRules(Collection<DbTableName> includedTables,
                              Collection<DbTableName> excludedTables,
                              Collection<RuleSet> ruleSets)
    {
        // All three collections must be non-null; the checks run before anything is copied.
        Necessity.sourceNecessity(includedTables != null);
        Necessity.sourceNecessity(ruleSets != null);
        Necessity.sourceNecessity(excludedTables != null);

        // Copies the input, so later changes to the caller's collection do not affect this object.
        this.includedTablesSet = Collections.unmodifiableSet(new HashSet<>(includedTables));

        this.includedTablesMap = new HashMap<>();
        this.ruleSets = Collections.unmodifiableList(new ArrayList<>(ruleSets));
        this.excludedTablesSet = Collections.unmodifiableSet(new HashSet<>(excludedTables));
        this.excludedTablesMap = new HashMap<>();
        // Groups names by schema and lets duplicates collapse; for example A.T1, A.T2 and A.T1
        // give {A=[T1, T2]}.
        for (DbTableName tableName : includedTables)
        {
            String schema = tableName.getSchemaName();
            String name = tableName.getTableName();
            HashSet<String> schemaSet = includedTablesMap.get(schema);
            if (schemaSet==null)
            {
                schemaSet = new HashSet<>();
                includedTablesMap.put(schema, schemaSet);
            }
            schemaSet.add(name);
        }
        for (DbTableName tableName : excludedTables)
        {
            String schema = tableName.getSchemaName();
            String name = tableName.getTableName();
            HashSet<String> schemaSet = excludedTablesMap.get(schema);
            if (schemaSet==null) {
                schemaSet = new HashSet<>();
                excludedTablesMap.put(schema, schemaSet);
            }
            schemaSet.add(name);
        }
    }


    /**
     * One name pattern plus a match mode. The pattern is literal text, not a regex, because
     * RuleSet escapes it before compiling.
     */
    public static final class Rule
    {
        private final String pattern;
        private final int match;

        public Rule(String pattern, int match)
        {
            this.pattern=pattern;
            this.match=match;
        }

        public String getPattern()
        {
            return pattern;
        }

        /**
         * 0 = exact match, 1 = starts with, 2 = contains, 3 = ends with
         */
        public int getMatch()
        {
            return match;
        }

        public String toString()
        {
            return pattern;
        }

    }

    /**
     * The rules for one schema. Include rules must be non-empty and exclude rules are optional,
     * and each list is compiled once into a single pattern. A ddlOnly set yields DDL_ONLY instead
     * of DYNAMIC.
     */
    public final static class RuleSet
    {
        private final String schemaName;
        private final List<Rule> includeRules;
        private final List<Rule> excludeRules;
        private final Pattern compiledIncludeTablePattern;
        private final Pattern compiledExcludeTablePattern;
        private final boolean ddlOnly;

        public RuleSet(String schemaName, Collection<Rule> includeRules,
                       Collection<Rule> excludeRules, boolean ddlOnly)
        {
            this.ddlOnly = ddlOnly;
            // Checked only when assertions are enabled; otherwise an empty include list compiles
            // to an empty pattern that matches only an empty name.
            assert(schemaName != null && includeRules.size()>0);
            this.schemaName=schemaName;
            this.includeRules= Collections.<Rule>unmodifiableList(new ArrayList<>(includeRules));
            this.excludeRules = Collections.<Rule>unmodifiableList(new ArrayList<>(excludeRules));

            compiledIncludeTablePattern = compileRules(this.includeRules);
            // With no exclude rules the pattern stays null, and getTableScope reads null as
            // nothing excluded.
            if (excludeRules.size()>0)
            {
                compiledExcludeTablePattern = compileRules(this.excludeRules);
            }
            else
            {
                compiledExcludeTablePattern = null;
            }
        }

        /**
         * Builds one alternation with a parenthesised group per rule. For example, rules ("ORD",1)
         * and ("TMP",3) give (ORD.*)|(.*TMP). Each group has to cover the whole name, because
         * getTableScope calls matches(), not find().
         */
        private Pattern compileRules(List<Rule> rules)
        {
            StringBuilder sb = new StringBuilder();
            boolean firstTime = true;
            for (Rule rule : rules)
            {
                String pattern = rule.getPattern();
                if (!firstTime) {
                    sb.append("|");
                }
                sb.append("(");

                switch (rule.getMatch())
                {
                    case 0:
                        toRegexp(sb, pattern);
                        break;

                    case 1:
                    {
                        toRegexp(sb, pattern);
                        sb.append(".*");
                        break;
                    }
                    case 2:
                    {
                        sb.append(".*");
                        toRegexp(sb, pattern);
                        sb.append(".*");
                        break;
                    }

                    case 3:
                    {
                        sb.append(".*");
                        toRegexp(sb, pattern);
                        break;
                    }

                    // Any mode outside 0 to 3 goes to the necessity check, with the mode number in
                    // its message.
                    default:
                    {
                        final String errorString = "Unknown rule match pattern: " + rule.getMatch();
                        Necessity.sourceNecessity(false,
                                new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[]{ errorString }),
                                "");
                        break;
                    }
                }

                sb.append(")");
                firstTime = false;
            }
            return Pattern.compile(sb.toString());
        }

        /**
         * Backslash-escapes every character that is not a letter or digit, so characters such as
         * _, $ and . match literally; for example, ORD_1 becomes ORD\_1.
         */
        private void toRegexp(StringBuilder sb, String excludeRule)
        {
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

        public String toString()
        {
            return "Include: " + includeRules.toString() + " Exclude: " + excludeRules;
        }
    }

    /**
     * The order decides the result. An exclude-list hit wins over everything, and an include-list
     * hit gives STATIC. Otherwise rule sets whose schema equals ignoring case are tried in list
     * order. The first non-DDL-only set whose include pattern matches, and whose exclude pattern
     * does not, returns DYNAMIC at once. A DDL-only match only records DDL_ONLY, so a later full
     * match still wins. Example: sets [A ddlOnly T.*, A T1] give DYNAMIC for A.T1.
     */
    public ScopeType getTableScope(String schemaName, String tableName)
    {
        {
            HashSet<String> excludedSchemaTables = excludedTablesMap.get(schemaName);
            if (excludedSchemaTables != null && excludedSchemaTables.contains(tableName))
            {
                return ScopeType.OUT;
            }
        }

        //match exacts
        {
            HashSet<String> includedSchemaTables = includedTablesMap.get(schemaName);
            if (includedSchemaTables != null && includedSchemaTables.contains(tableName))
            {
                return ScopeType.STATIC;
            }
        }
        ScopeType result = ScopeType.OUT;
        for (RuleSet ruleSet : this.ruleSets)
        {
            // Schema names compare ignoring case here, but the table-name regex match is
            // case-sensitive.
            boolean schemaMatch = ruleSet.schemaName.equalsIgnoreCase(schemaName);
            if (schemaMatch)
            {
                if (ruleSet.compiledIncludeTablePattern.matcher(tableName).matches()) {
                    if (ruleSet.compiledExcludeTablePattern == null || !ruleSet.compiledExcludeTablePattern.matcher(tableName).matches())
                    {
                        if (ruleSet.isDdlOnly())
                        {
                            // keep looking for a full dynamic match
                            result = ScopeType.DDL_ONLY;
                            continue;
                        }
                        else
                        {
                            return ScopeType.DYNAMIC;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Any scope other than OUT counts, including DDL_ONLY.
     */
    public boolean isTableInScope(String schemaName, String tableName)
    {
        return (getTableScope(schemaName, tableName)!=ScopeType.OUT);
    }

    public Set<DbTableName> getIncludedTablesSet()
    {
        return includedTablesSet;
    }

    /**
     * True only when there are no rule sets and no included tables; exclusions alone can never
     * bring a table into scope.
     */
    public boolean noTableWillMatch()
    {
        return this.ruleSets.size()==0 && this.includedTablesSet.size()==0;
    }

    /**
     * Map keys match case-sensitively, while rule-set schema names match ignoring case. Exclusions
     * are not consulted, so a schema whose listed tables are all excluded still counts as in
     * scope.
     */
    public boolean isSchemaInScope(String schemaName)
    {
        if (includedTablesMap.containsKey(schemaName)) return true;
        for (RuleSet ruleSet : this.ruleSets)
        {
            if (ruleSet.schemaName.equalsIgnoreCase(schemaName))
                return true;
        }
        return false;
    }

    public Set<DbTableName> getExcludedTablesSet()
    {
        return excludedTablesSet;
    }

    /**
     * Returns the unmodifiable copy made by the constructor.
     */
    public List<RuleSet> getDynamicRuleSets()
    {
        return ruleSets;
    }
 }
