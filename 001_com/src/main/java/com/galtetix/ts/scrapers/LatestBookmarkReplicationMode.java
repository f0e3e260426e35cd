/*
 * Replication modes for a latest bookmark, with a test for mirroring.
 */
package com.galtetix.ts.scrapers;

public enum LatestBookmarkReplicationMode
{
    REFRESH,
    MIRROR,
    NOT_NEEDED;

    public boolean isMirror() {
        return this == MIRROR;
    }
}
