package com.galtetix.ts.jdbcagent.util;

import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Methods for generating aliases, as required, when they do not already exist.
 *
 *
 */
public final class AliasUtils {
    /**
     * Hard limit for every generated alias, including any "_n" suffix.
     */
    private static final int ALIAS_MAX_LENGTH = 30;

    /**
     * Given an existing object name, such as a column name, table name or stored procedure name and existing aliases for columns or tables etc, generate an
     * alias that is not in the existing alias set. If we iterate more than once, add a number to make it unique using an underscore separator. The
     * underscore can either be added to the base alias or added to the base alias truncated to allow room for the alias number generated and the underscore
     * characters such that the number is always included.
     *
     * @param name base name of the new alias.
     * @param existingAliases list of existing aliases.
     * @return An alias that is not present in the existing aliases.
     */
    public static String generateUniqueAlias(final String name, final Collection<String> existingAliases) {
        // fname is the working base. Once it is cut to make room for a suffix, later passes keep
        // cutting from the shorter base.
        String fname = name; // Param may be aliased and fname could change.
        String fName;
        // Lookups run against a copy, so the caller's collection is never changed, and the
        // returned alias is not added to it.
        final HashSet<String> allAliases = new HashSet<>(existingAliases);
        // A name longer than 30 that is not already taken is returned as its first 30 characters.
        if (fname.length() <= ALIAS_MAX_LENGTH) {
            fName = fname;
        } else {
            fName = fname.substring(0, ALIAS_MAX_LENGTH);
        }
        // Suffixes start at "_2": "ORDERS" with {"ORDERS"} gives "ORDERS_2", and with "ORDERS_2"
        // also taken gives "ORDERS_3". Matching is case-sensitive.
        int i = 2;
        while (allAliases.contains(fName)) {
            final String suffix = "_" + i;
            final int suffixLength = suffix.length();
            // For a 35-character name, "_2" leaves a 28-character base (28 + 2 = 30). At "_10" the
            // base shrinks again to 27, so the suffix always fits.
            if (fname.length() + suffixLength > ALIAS_MAX_LENGTH) {
                fname = fname.substring(0, ALIAS_MAX_LENGTH - suffixLength);
            }
            fName = fname + suffix;
            i++;
        }
        return fName;
    }

    /**
     * Keeps the schema alias and the set of table aliases for a given schema name.
     *
     *
     */
    public static class SchemaTableAliases {
        private String schemaName;
        private String schemaAlias;
        private Set<String> tableAliases;

        SchemaTableAliases(final String schemaNameIn) {
            schemaName = schemaNameIn;
            schemaAlias = null;
            tableAliases = new HashSet<>();
        }

        public String getSchemaAlias() {
            return schemaAlias;
        }

        public String getSchemaName() {
            return schemaName;
        }

        public Set<String> getTableAliases() {
            return tableAliases;
        }

        public void setSchemaAlias(final String schemaAliasIn) {
            // Stored in uppercase. A null argument throws NullPointerException.
            schemaAlias = schemaAliasIn.toUpperCase();
        }

        /**
         * Add the table alias in uppercase for persistance and return the alias.
         *
         * @param tableAlias the alias to store.
         * @return the alias after translation to uppercase.
         */
        public String addTableAlias(final String tableAlias) {
            final String tableAliasAdded = tableAlias.toUpperCase();
            // Aliases differing only in case collapse to one entry in the set.
            tableAliases.add(tableAliasAdded);
            return tableAliasAdded;
        }
    }

    /**
     * Returns the schema alias and the aliases of all physical tables in the given schema.
     *
     * @param schemaName The schema name the tables belong to.
     * @param metadataModel The metadata model.
     * @return the schema alias and table aliases for this schema.
     */
    public static SchemaTableAliases getAllTableNameAliases(final String schemaName, final MetadataModel metadataModel) {
        final SchemaTableAliases result = new SchemaTableAliases(schemaName);
        // Only rows of table type "P" in this schema are read.
        final ArrayList<TsTables> tables = metadataModel.getTsTablesModel().queryBySchemaAndTableType(0, schemaName, "P");
        String schemaAlias = null;
        for (final TsTables table : tables) {
            // The schema alias is taken from the first table only. With no tables it stays null
            // and tableAliases stays empty.
            if (schemaAlias == null) {
                schemaAlias = table.getSchemaalias();
                result.setSchemaAlias(schemaAlias);
            }
            final String tableAlias = table.getTablealias();
            result.addTableAlias(tableAlias);
        }
        return result;
    }

    /**
     * Returns the schema aliases of all tables.
     *
     * @param metadataModel The metadata model.
     * @return the distinct schema aliases of all tables.
     */
    public static Collection<String> getAllSchemaAliases(final MetadataModel metadataModel) {
        final HashSet<String> aliases = new HashSet<>();
        final ArrayList<TsTables> tables = metadataModel.getTsTablesModel().queryAll();
        for (final TsTables table : tables) {
            // The set keeps each schema alias once, however many tables share it.
            aliases.add(table.getSchemaalias());
        }
        return aliases;
    }
}
