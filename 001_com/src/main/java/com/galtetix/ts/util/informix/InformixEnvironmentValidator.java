package com.galtetix.ts.util.informix;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;

public class InformixEnvironmentValidator {

    private final InformixDatabaseVersion databaseVersion;

    public InformixEnvironmentValidator(InformixDatabaseVersion databaseVersion) {
        super();
        this.databaseVersion = databaseVersion;
    }

    /**
     * Checks that the provided server name matches the DBSERVERNAME of the
     * database the connection points to.
     * 
     * @param con
     *            Connection ot the database to harness
     * @param ifmxSvrName
     *            value of the INFORMIXSERVER environment variable to cross
     *            check
     * @throws EnvironmentUserException
     */
    public void checkProvidedServerNameMatchesDatabase(Connection con, String ifmxSvrName) throws EnvironmentUserException {
        // obtain the DBServerName

        SysmasterDatabaseDao dao = new SysmasterDatabaseDao(databaseVersion);
        // The query used depends on the version passed to the constructor.
        SysmasterDatabase sysDb = dao.extractDbServerName(con);
        String dbServerName = sysDb.getDbServerName();
        // A null DBSERVERNAME skips the check, so no exception is thrown in that case.
        if (dbServerName != null) {
            dbServerName = dbServerName.trim();
            // Both names are trimmed before a case-sensitive comparison; ifmxSvrName must not be
            // null.
            if (!dbServerName.equals(ifmxSvrName.trim())) {
                // The mismatch is traced before throwing so the server-side name is on record.
                Trace.traceAlways("DBSERVERNAME=" + dbServerName + " but user specified " + ifmxSvrName + " when creating the instance."
                    + " This instance cannot be used as source.");
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsInformixEnvironment_IncorrectDbServerName, new Object[] {dbServerName}));
            }
        }
    }

}
