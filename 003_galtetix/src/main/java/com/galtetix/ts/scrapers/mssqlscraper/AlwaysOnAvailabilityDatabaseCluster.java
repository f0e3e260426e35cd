/*
 * Immutable pair of a group id and a group database id, read back through getters.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

public class AlwaysOnAvailabilityDatabaseCluster {


    private final String groupId;
    private final String groupDatabaseId;

    public AlwaysOnAvailabilityDatabaseCluster(String groupId, String groupDatabaseId) {
        // These null checks run only when assertions are enabled (-ea); otherwise nulls are stored
        // as given.
        assert groupId != null;
        assert groupDatabaseId != null;
        this.groupId = groupId;
        this.groupDatabaseId = groupDatabaseId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupDatabaseId() {
        return groupDatabaseId;
    }

}
