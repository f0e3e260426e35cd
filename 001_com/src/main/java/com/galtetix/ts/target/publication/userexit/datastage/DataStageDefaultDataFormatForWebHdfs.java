package com.galtetix.ts.target.publication.userexit.datastage;

/**
 * The data formatter used when no formatter class is named and the files are written through
 * WebHDFS (connection method 5). The rows are written in the default DataStage format.
 */
public class DataStageDefaultDataFormatForWebHdfs extends DataStageDefaultDataFormat {
}
