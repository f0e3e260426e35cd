package com.galtetix.ts.target.publication.userexit.datastage;

/**
 * Optional interface of a DataStage data formatter that also decides the flat files' names and
 * whether key changes must be handled. A method returning null leaves the default name.
 */
public interface DataStageExtendedFileCharacteristicsIF {

    /**
     * Called once per table at initialization; the object returned is passed back to the other
     * methods.
     */
    public Object getContextForDataStageExtendedFileCharacteristicsIF(String subscriptionName, String tableSchema, String tableName);

    /**
     * True when the table's key columns are never updated: an update is then written as its after
     * image alone, and inserts and deletes get no null image.
     */
    public boolean assumeNoKeyChangesOccur(Object context, String subscriptionName, String tableSchema, String tableName);

    /**
     * Name of the file being written, or null for the default.
     */
    public String getTempFileName(Object context, String subscriptionName, String tableSchema, String tableName,
            long fileStartTime, String directoryName, int operationCount);

    /**
     * Name the file gets once it is complete, or null for the default.
     */
    public String getHardenedFileName(Object context, String subscriptionName, String tableSchema, String tableName,
            long fileStartTime, String directoryName, int operationCount);
}
