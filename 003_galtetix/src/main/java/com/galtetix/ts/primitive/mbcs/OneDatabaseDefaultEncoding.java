/*
 * Immutable holder for one database's default encoding settings: two int code pages for older
 * engines and three EncodingScheme values for the default, national data and national log
 * encodings. The constructor sets all five final fields, and the getters only read them back, so
 * an instance never changes after it is built.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.engine.EncodingScheme;

public class OneDatabaseDefaultEncoding {
    private final int systemConversationCodePageForOlderEngines;
    private final int systemDataCodePageForOlderEngines;
    private final EncodingScheme databaseDefaultEncodingScheme;
    private final EncodingScheme databaseDataNationalEncodingScheme;
    private final EncodingScheme databaseLogNationalEncodingScheme;

    /**
     * Values are stored without any checks, so null schemes or any int code page are kept exactly
     * as passed.
     */
    public OneDatabaseDefaultEncoding(int systemConversationCodePageForOlderEngines,
                                      int systemDataCodePageForOlderEngines,
                                      EncodingScheme databaseDefaultEncodingScheme,
                                      EncodingScheme databaseDataNationalEncodingScheme,
                                      EncodingScheme databaseLogNationalEncodingScheme) {
        this.systemConversationCodePageForOlderEngines = systemConversationCodePageForOlderEngines;
        this.systemDataCodePageForOlderEngines = systemDataCodePageForOlderEngines;
        this.databaseDefaultEncodingScheme = databaseDefaultEncodingScheme;
        this.databaseDataNationalEncodingScheme = databaseDataNationalEncodingScheme;
        this.databaseLogNationalEncodingScheme = databaseLogNationalEncodingScheme;
    }

    public int getSystemConversationCodePageForOlderEngines() {
        return systemConversationCodePageForOlderEngines;
    }

    public int getSystemDataCodePageForOlderEngines() {
        return systemDataCodePageForOlderEngines;
    }

    public EncodingScheme getDatabaseDefaultEncodingScheme() {
        return databaseDefaultEncodingScheme;
    }

    public EncodingScheme getDatabaseDataNationalEncodingScheme() {
        return databaseDataNationalEncodingScheme;
    }

    public EncodingScheme getDatabaseLogNationalEncodingScheme() {
        return databaseLogNationalEncodingScheme;
    }
}
