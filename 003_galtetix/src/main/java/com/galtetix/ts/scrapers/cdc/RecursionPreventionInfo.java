/*
 * Holds recursion-prevention settings for a reader: a mode constant, a bookmark table, and sets of
 * subscription names and table names. Each constructor starts the mode at OFF. The two-argument
 * constructor looks up the bookmark table through the environment and metadata manager, then
 * applies the tables first and the subscription string second, so a non-empty subscription string
 * replaces the TABLES mode while the table set keeps its entries. The getters return the internal
 * sets themselves, so callers see and can change the live contents.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TsEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class RecursionPreventionInfo implements Serializable {
    private static final long serialVersionUID = -5989605279172904016L;
    public static final int RECURSION_PREVENTION_OFF = 0;
    public static final int RECURSION_PREVENTION_ALL = 1;
    public static final int RECURSION_PREVENTION_SUBSCRIPTIONS = 2;
    public static final int RECURSION_PREVENTION_TABLES = 3;
    /**
     * A related-subscription value exactly equal to this string selects ALL mode instead of a list
     * of names.
     */
    public static final String RECURSION_PREVENTION_ALL_NAME = "*";
    private int recursionPrevention;
    private DbTableName bookmarkTable;
    private HashSet<String> recursionPreventionSubscriptions = new HashSet<String>();
    private HashSet<DbTableName> recursionPreventionTables = new HashSet<DbTableName>();

    public RecursionPreventionInfo() {
        recursionPrevention = RECURSION_PREVENTION_OFF;
    }

    public RecursionPreventionInfo(DbTableName inBookmarkTable) {
        recursionPrevention = RECURSION_PREVENTION_OFF;
        bookmarkTable = inBookmarkTable;
    }

    public RecursionPreventionInfo(String inRelatedSubscription, ArrayList<DbTableName> inTables) {
        recursionPrevention = RECURSION_PREVENTION_OFF;
        bookmarkTable = TsEnvironment.getEnvironment().getBookmarkTable(MetadataManager.getMetadataManager().getCustomerDatabaseParams());
        setRecursionPreventionTables(inTables);
        setRelatedSubscription(inRelatedSubscription);
    }

    public DbTableName getBookmarkTable() {
        return bookmarkTable;
    }

    public int getRecursionPrevention() {
        return recursionPrevention;
    }

    public HashSet<String> getRecursionPreventionSubscriptions() {
        return recursionPreventionSubscriptions;
    }

    public HashSet<DbTableName> getRecursionPreventionTables() {
        return recursionPreventionTables;
    }

    /**
     * A null or empty list leaves both the mode and the set unchanged; otherwise the mode becomes
     * TABLES and each name is added, with duplicates collapsing in the set.
     */
    private void setRecursionPreventionTables(ArrayList<DbTableName> tables) {
        if (tables == null || tables.isEmpty()) {
            return;
        }
        recursionPrevention = RECURSION_PREVENTION_TABLES;
        for (DbTableName tableName : tables) {
            recursionPreventionTables.add(tableName);
        }
    }

    /**
     * A null or empty string is ignored. Otherwise "*" sets ALL without filling the set, and any
     * other value sets SUBSCRIPTIONS and splits on commas; for example, "A,B" adds A and B. Names
     * are not trimmed, so "A, B" stores " B".
     */
    private void setRelatedSubscription(String relatedSubscription) {
        if (relatedSubscription != null && relatedSubscription.length() > 0) {
            if (relatedSubscription.equals(RECURSION_PREVENTION_ALL_NAME)) {
                recursionPrevention = RECURSION_PREVENTION_ALL;
            }
            else {
                recursionPrevention = RECURSION_PREVENTION_SUBSCRIPTIONS;
                String[] relatedSubscriptions = relatedSubscription.split("\\,");
                for (int i = 0; i < relatedSubscriptions.length; i++) {
                    recursionPreventionSubscriptions.add(relatedSubscriptions[i]);
                }
            }
        }
    }
}
