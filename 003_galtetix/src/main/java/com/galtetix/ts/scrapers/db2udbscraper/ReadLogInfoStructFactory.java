package com.galtetix.ts.scrapers.db2udbscraper;

/**
 * Factory methods for creating  ReadLogInfoStruct
 *
 */
public class ReadLogInfoStructFactory {


    /**
     * Always returns a Db2PureScaleReadLogInfoStruct, whatever the version
     * @return ReadLogInfoStruct
     */

    public static ReadLogInfoStruct createReadLogInfoStruct(long db2VersionNumber) {
        // db2VersionNumber is not consulted; every caller gets the pure scale struct.
        return  (  new Db2PureScaleReadLogInfoStruct());

    }

    }
