/*
 * Immutable value for one sys.databases row: name, group database id, and the trustworthy and
 * published flags. Equality and hash code use all four fields. The two strings are compared in a
 * way that tolerates null, so instances can serve as map keys or set members.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

public class SysDatabases {
    private final String name;
    /**
     * Read as a string from group_database_id and may be null. In equals, null matches only null.
     */
    private final String groupDatabaseId;
    private final boolean isTrustworthyOn;
    private final boolean isPublished;

    public SysDatabases(String name, String groupDatabaseId, boolean isTrustworthyOn, boolean isPublished) {
        this.name = name;
        this.groupDatabaseId = groupDatabaseId;
        this.isTrustworthyOn = isTrustworthyOn;
        this.isPublished = isPublished;
    }

    public String getName() {
        return name;
    }

    public final String getGroupDatabaseId() {
        return groupDatabaseId;
    }

    public boolean isTrustworthyOn() {
        return isTrustworthyOn;
    }

    public boolean isPublished() {
        return isPublished;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the usual fold with multiplier 31. A null string adds 0, true adds 1231 and false
        // adds 1237. Example: name "db" with a null group id and both flags false gives 31, then
        // 2198, then 69375, then 31*69375+3198 = 2153823.
        result = prime * result + ((groupDatabaseId == null) ? 0 : groupDatabaseId.hashCode());
        result = prime * result + (isPublished ? 1231 : 1237);
        result = prime * result + (isTrustworthyOn ? 1231 : 1237);
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Comparing getClass instead of using instanceof means a subclass instance is never equal
        // to a plain SysDatabases.
        if (getClass() != obj.getClass()) return false;
       

        SysDatabases other = (SysDatabases) obj;
        if (groupDatabaseId == null) {
            if (other.groupDatabaseId != null) return false;
        }
        else if (!groupDatabaseId.equals(other.groupDatabaseId)) return false;
        if (isPublished != other.isPublished) return false;
        if (isTrustworthyOn != other.isTrustworthyOn) return false;
        if (name == null) {
            if (other.name != null) return false;
        }
        else if (!name.equals(other.name)) return false;
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SysDatabases [name=");
        builder.append(name);
        builder.append(", groupDatabaseId=");
        builder.append(groupDatabaseId);
        builder.append(", isTrustworthyOn=");
        builder.append(isTrustworthyOn);
        builder.append(", isPublished=");
        builder.append(isPublished);
        builder.append("]");
        return builder.toString();
    }
}
