/*
 * Unchangeable row of sys.database_files with file id, physical name, type, state and size. The
 * size is kept in pages and turned into bytes only when asked for.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

/**
 * Value object for one sys.database_files row. The size column counts 8 KB pages.
 */
public class SysDatabaseFiles {
    private static final long PAGE_SIZE_IN_BYTES = 8192L;

    private final int fileId;
    private final String physicalName;
    private final SysDatabaseFilesType type;
    private final SysDatabaseFilesState state;
    /**
     * Stored as read, in pages; toString shows this page count, not bytes.
     */
    private final int sizeInPages;

    public SysDatabaseFiles(int fileId, String physicalName, SysDatabaseFilesType type, SysDatabaseFilesState state, int sizeInPages) {
        this.fileId = fileId;
        this.physicalName = physicalName;
        this.type = type;
        this.state = state;
        this.sizeInPages = sizeInPages;
    }

    public int getFileId() {
        return fileId;
    }

    public String getPhysicalName() {
        return physicalName;
    }

    public SysDatabaseFilesType getType() {
        return type;
    }

    public SysDatabaseFilesState getState() {
        return state;
    }

    /**
     * For example, 128 pages give 1048576 bytes.
     */
    public long getSizeInBytes() {
        // PAGE_SIZE_IN_BYTES is a long, so the int page count is widened before the multiplication
        // and large files do not wrap: 262144 pages give 2147483648 bytes, one more than the int
        // maximum.
        return sizeInPages * PAGE_SIZE_IN_BYTES;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SysDatabaseFiles [fileId=");
        builder.append(fileId);
        builder.append(", physicalName=");
        builder.append(physicalName);
        builder.append(", type=");
        builder.append(type);
        builder.append(", state=");
        builder.append(state);
        builder.append(", sizeInPages=");
        builder.append(sizeInPages);
        builder.append("]");
        return builder.toString();
    }
}
