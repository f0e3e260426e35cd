/*
 * Turns rows of the JDBC connection metadata into XmlJdbcConnect objects: one found by connection
 * name, or all of them, and also finds a connection name from a driver, URL and credentials. Each
 * path gets the TsEsJdbcConnectionsModel from the given MetadataModel, copies the plain columns
 * across, and decrypts the stored user ID and password bytes with TsEncryptor. Both load methods
 * throw CdcConfigurationException when nothing is found, while findMatch returns null. Decryption
 * failures are rethrown as unchecked exceptions: RuntimeException in the loads and
 * NecessityException in findMatch.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.TsEsJdbcConnections;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsEsJdbcConnectionsModel;
import com.galtetix.ts.primitive.XmlJdbcConnect;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;

import java.util.ArrayList;

/**
 * An XML JDBC Connect DM class for loading jdbc connections for all jdbc connections.
 */

public class XmlJdbcConnectDM
{
    /**
     * Default constructor.
     */
    public XmlJdbcConnectDM()
    {}


    /**
     * Loads JDBC connection information for a connection name.
     *
     * @param metadataModel  The metadata model object.
     * @param jdbcConnectName  Name of JDBC connection for query.
     * @return               XmlJdbcConnect representing the database query result.
     */
    public XmlJdbcConnect load(MetadataModel metadataModel, String jdbcConnectName) throws CdcConfigurationException
    {

        TsEsJdbcConnectionsModel    tsEsJdbcConnectionsModel = metadataModel.getTsEsJdbcConnectionsModel();

        XmlJdbcConnect aJDBCConnect = null;

        // The lookup yields one row or null; a null row is reported below as a
        // CdcConfigurationException, so this method never returns null.
        TsEsJdbcConnections jdbc = tsEsJdbcConnectionsModel.queryByConnectionName(jdbcConnectName);

        if (jdbc != null)
        {

            // The row's id becomes the identity of the new XmlJdbcConnect, and the setters then
            // copy the other columns into it.
            aJDBCConnect = new XmlJdbcConnect(jdbc.getJdbcid());

            aJDBCConnect.setJdbcConnectName(jdbc.getJdbcconnectname());
            aJDBCConnect.setDescription(jdbc.getDescription());
            aJDBCConnect.setJdbcDriver(jdbc.getJdbcdriver());
            aJDBCConnect.setJdbcUrl(jdbc.getJdbcurl());

            String userId, pwd;
            // A null byte array means no credential is stored, so the field stays null and the
            // decryptor is not called. A TsDecryptionException is wrapped in an unchecked
            // RuntimeException, so it escapes this method outside its declared
            // CdcConfigurationException.
            try {
                byte[] jdbcuserIdBytes = jdbc.getJdbcuserid();
                if (jdbcuserIdBytes == null) {
                    userId = null;
                } else {
                    userId = TsEncryptor.decrypt(jdbcuserIdBytes);
                }

                byte[] jdbcpassWordBytes = jdbc.getJdbcpassword();
                if (jdbcpassWordBytes == null) {
                    pwd = null;
                } else {
                    pwd = TsEncryptor.decrypt(jdbcpassWordBytes);
                }
            } catch (TsDecryptionException tsDecryptionException) {
                // throw exception
                throw new RuntimeException(tsDecryptionException);
            }
            aJDBCConnect.setJdbcUserID(userId);
            aJDBCConnect.setJdbcPassword(pwd);
            aJDBCConnect.setJdbcSchemas(jdbc.getJdbcschema());
        }
        else
            throw new CdcConfigurationException(new LocalizableString(ResourceKey.XmlJdbcConnectDM_NoRecordsFound));

        return aJDBCConnect;
    }
    /**
     * Returns the name of a connection with this driver and URL whose decrypted user ID and
     * password equal user and pwd, or null if none does. user and pwd must be non-null, since
     * equals is called on them.
     */
    public String findMatch(MetadataModel metadataModel, String driverName, String jdbcurlIn, String user, String pwd)
    {
        TsEsJdbcConnectionsModel    tsEsJdbcConnectionsModel = metadataModel.getTsEsJdbcConnectionsModel();

        String matchingconnectionname = null;
        try {
            ArrayList<TsEsJdbcConnections> jdbcList = tsEsJdbcConnectionsModel.queryByDriverAndUrl(driverName, jdbcurlIn);

            for (TsEsJdbcConnections jdbc : jdbcList) {
                // Because of the &&, the password is decrypted only for rows whose user ID
                // matches. The loop does not stop at a match, so when two rows match, the later
                // one in list order wins: if rows A and B both match, B's name is returned.
                if (user.equals(TsEncryptor.decrypt(jdbc.getJdbcuserid())) && pwd.equals(TsEncryptor.decrypt(jdbc.getJdbcpassword()))) {
                    matchingconnectionname = jdbc.getJdbcconnectname();
                }
            }
            return matchingconnectionname;
        } catch (TsDecryptionException tsDecryptionException) {
            // In this method a decryption failure surfaces as NecessityException, not as
            // CdcConfigurationException.
            throw new NecessityException(tsDecryptionException);
        }
    }
    /**
     * Loads every stored JDBC connection in query order, with the credentials decrypted the same
     * way as in the single-name load.
     */
    public ArrayList<XmlJdbcConnect> load(MetadataModel metadataModel) throws CdcConfigurationException
    {
        TsEsJdbcConnectionsModel    tsEsJdbcConnectionsModel = metadataModel.getTsEsJdbcConnectionsModel();

        ArrayList<TsEsJdbcConnections> tsEsJdbcConnectionsArrayList = tsEsJdbcConnectionsModel.queryAll();

        // Starts with room for 100 entries; trimToSize below drops the unused capacity once all
        // rows are added.
        ArrayList<XmlJdbcConnect> jdbcconnectList = new ArrayList<>(100);
        for (TsEsJdbcConnections jdbc : tsEsJdbcConnectionsArrayList)
        {
            XmlJdbcConnect aJDBC = new XmlJdbcConnect(jdbc.getJdbcid());

            aJDBC.setJdbcConnectName(jdbc.getJdbcconnectname());
            aJDBC.setDescription(jdbc.getDescription());
            aJDBC.setJdbcDriver(jdbc.getJdbcdriver());
            aJDBC.setJdbcUrl(jdbc.getJdbcurl());
            String userId, pwd;
            try {
                byte[] jdbcuserIdBytes = jdbc.getJdbcuserid();
                if (jdbcuserIdBytes == null) {
                    userId = null;
                } else {
                    userId = TsEncryptor.decrypt(jdbcuserIdBytes);
                }

                byte[] jdbcpassWordBytes = jdbc.getJdbcpassword();
                if (jdbcpassWordBytes == null) {
                    pwd = null;
                } else {
                    pwd = TsEncryptor.decrypt(jdbcpassWordBytes);
                }
            } catch (TsDecryptionException tsDecryptionException) {
                // throw exception
                throw new RuntimeException(tsDecryptionException);
            }
            aJDBC.setJdbcUserID(userId);
            aJDBC.setJdbcPassword(pwd);
            aJDBC.setJdbcSchemas(jdbc.getJdbcschema());

            jdbcconnectList.add(aJDBC);
        }

        jdbcconnectList.trimToSize();
        // An empty table is treated as a configuration error, so callers never get an empty list
        // back.
        if (jdbcconnectList.size() < 1)
            throw new CdcConfigurationException(new LocalizableString(ResourceKey.XmlJdbcConnectDM_NoRecordsFound));

        return jdbcconnectList;
    }
}
