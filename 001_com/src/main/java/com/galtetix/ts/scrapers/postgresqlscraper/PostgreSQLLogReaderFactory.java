package com.galtetix.ts.scrapers.postgresqlscraper;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;

public class PostgreSQLLogReaderFactory {

    public PostgreSQLLogReaderFactory() {

    }

    /**
     * Create LogReader implementation instance based on the log reading mode of the
     * given log reader; physical mode is not supported.
     * 
     * @return the log reader implementation
     **/
    public PostgreSQLLogReaderInterface createLogReaderImplementation(PostgreSQLLogReader pgLogReader)
            throws EnvironmentUserException {
        PostgreSQLLogReadingMode apiMode = pgLogReader.getLogReadingMode();

        // PHYSICAL fails with a user-facing environment error; any other unhandled constant fails
        // as an internal NecessityException.
        switch (apiMode) {

        case PHYSICAL:
            throw new EnvironmentUserException(new LocalizableString(
                    ResourceKey.TsPostgreSQLEnvironment_PhysicalReplicationNotSupported,
                    TransformationServerProduct.getProductNameWithDatabase()));

        case LOGICAL:
            return new PostgreSQLLogicalLogReaderImpl(pgLogReader);

        default:
            throw new NecessityException("Unsupported mode: " + apiMode);
        }
    }
}
