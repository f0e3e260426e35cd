/*
 * Serializable description of a JMS connection: provider settings plus a list of TsJmsDestination
 * entries. Equality and hashing cover every field except the last error. testConnection checks the
 * settings by building a temporary instance config. It copies the caller's instance into it,
 * attaches this connection as the test target, commits, and always disposes of the temporary
 * instance afterwards. The outcome comes back as a boolean, and getConnectionErrorMessages
 * explains the latest failure. The null-aware compareStrings helper is also used by the JDBC and
 * destination classes.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.TsConfigServicesException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserCancelException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserException;
import com.galtetix.ts.commandlinetools.config.TsInstallConfig;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class TsJmsConnection implements Serializable {
    private int connectionID;
    private String name;
    private String destinationType;
    private String description;
    private String remoteFactoryName;
    private String userName;
    private String password;
    private String initialContext;
    private String url;
    private String principal;
    private String credentials;
    private ArrayList<TsJmsDestination> destinations;
    private static final long serialVersionUID = 4315208662337437611L;
    /**
     * Holds the failure from the most recent testConnection call, or null after a success. It
     * plays no part in equals or hashCode.
     */
    private LocalizableString errorMsg;

    public TsJmsConnection(int p_connectionID, String p_name, String p_destinationType, String p_description, String p_remoteFactoryName,
            String p_userName, String p_password, String p_initialContext, String p_url, String p_principal, String p_credentials,
            ArrayList<TsJmsDestination> p_destinations) {
        connectionID = p_connectionID;
        name = p_name;
        destinationType = p_destinationType;
        description = p_description;
        remoteFactoryName = p_remoteFactoryName;
        userName = p_userName;
        password = p_password;
        initialContext = p_initialContext;
        url = p_url;
        principal = p_principal;
        credentials = p_credentials;
        destinations = p_destinations;
    }

    /**
     * Two nulls are equal, and one null is never equal to a non-null value. Otherwise
     * String.equals decides, so case matters.
     */
    protected static boolean compareStrings(String string1, String string2) {
        if (string1 == null && string2 == null) {
            return true;
        }
        else if (string1 == null || string2 == null) {
            return false;
        }
        else {
            return string1.equals(string2);
        }
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof TsJmsConnection)) {
            return false;
        }
        TsJmsConnection connection = (TsJmsConnection) obj;
        if (this.connectionID == connection.getID() && compareStrings(this.name, connection.getName())
                && compareStrings(this.destinationType, connection.getDestinationType())
                && compareStrings(this.description, connection.getDescription())
                && compareStrings(this.remoteFactoryName, connection.getRemoteFactoryName())
                && compareStrings(this.userName, connection.getUserName()) && compareStrings(this.password, connection.getPassword())
                && compareStrings(this.initialContext, connection.getInitialContext()) && compareStrings(this.url, connection.getUrl())
                && compareStrings(this.principal, connection.getPrincipal()) && compareStrings(this.credentials, connection.getCredentials())) {
            // Destinations are compared only after every scalar field matches.
            ArrayList<TsJmsDestination> otherDestinations = connection.getDestinations();
            if (this.destinations == null && otherDestinations == null) {
                return true;
            }
            else if (this.destinations == null || otherDestinations == null) {
                return false;
            }
            // The comparison ignores order: [a,b] equals [b,a]. The hash matches this because XOR
            // is order-independent.
            return this.destinations.size() == otherDestinations.size() && this.destinations.containsAll(otherDestinations);
        }
        return false;
    }

    /**
     * An XOR of the id, each non-null field's hash, and each destination's hash. Null fields count
     * as 0.
     */
    public int hashCode() {
        int hashCode = connectionID ^ (name == null ? 0 : name.hashCode()) ^ (destinationType == null ? 0 : destinationType.hashCode())
                ^ (description == null ? 0 : description.hashCode()) ^ (remoteFactoryName == null ? 0 : remoteFactoryName.hashCode())
                ^ (userName == null ? 0 : userName.hashCode()) ^ (password == null ? 0 : password.hashCode())
                ^ (initialContext == null ? 0 : initialContext.hashCode()) ^ (url == null ? 0 : url.hashCode())
                ^ (principal == null ? 0 : principal.hashCode()) ^ (credentials == null ? 0 : credentials.hashCode());
        if (destinations != null) {
            for (int i = 0, size = destinations.size(); i < size; i++) {
                hashCode ^= destinations.get(i).hashCode();
            }
        }
        return hashCode;
    }

    /**
     * The destination list must be non-null. Otherwise add throws NullPointerException.
     */
    public void addDestination(TsJmsDestination p_newDestination) {
        destinations.add(p_newDestination);
    }

    public int getID() {
        return connectionID;
    }

    public void setID(int p_connectionID) {
        connectionID = p_connectionID;
    }

    public String getName() {
        return name;
    }

    public void setName(String p_name) {
        name = p_name;
    }

    public String getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(String p_destinationType) {
        destinationType = p_destinationType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String p_description) {
        description = p_description;
    }

    public String getRemoteFactoryName() {
        return remoteFactoryName;
    }

    public void setRemoteFactoryName(String p_remoteFactoryName) {
        remoteFactoryName = p_remoteFactoryName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String p_userName) {
        userName = p_userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String p_password) {
        password = p_password;
    }

    public String getInitialContext() {
        return initialContext;
    }

    public void setInitialContext(String p_initialContext) {
        initialContext = p_initialContext;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String p_url) {
        url = p_url;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String p_principal) {
        principal = p_principal;
    }

    public String getCredentials() {
        return credentials;
    }

    public void setCredentials(String p_credentials) {
        credentials = p_credentials;
    }

    /**
     * The field itself is returned, so changes the caller makes to the list change this connection
     * and its equality.
     */
    public ArrayList<TsJmsDestination> getDestinations() {
        return destinations;
    }

    public void setDestinations(ArrayList<TsJmsDestination> p_destinations) {
        destinations = p_destinations;
    }

    /**
     * Tests the connection with no particular destination.
     */
    public boolean testConnection(TsInstanceConfig instance) {
        return testConnection(instance, null);
    }

    public boolean testConnection(TsInstanceConfig instance, String destinationName) {
        // Cleared first, so a later success does not leave a stale message behind.
        errorMsg = null;
        String instanceClasspath;
        instanceClasspath = instance.getInstanceClasspath();
        String PATH_SEPARATOR = System.getProperty("path.separator");
        // Each library location is appended, followed by the platform path separator, in list
        // order. The order field is not read.
        ArrayList thirdPartyLibraries = instance.getThirdPartyLibraries();
        for (int i = 0; i < thirdPartyLibraries.size(); i++) {
            TsThirdPartyLibrary tempLib = (TsThirdPartyLibrary) thirdPartyLibraries.get(i);
            instanceClasspath += tempLib.getLocation() + PATH_SEPARATOR;
        }

        String jmsProviderPath = instance.getJMSProviderPath();
        TsInstanceConfig tempInstance;
        try {
            // A failure to create the temporary instance returns false before anything is copied.
            // The messages differ: a config services error keeps its own localizable message,
            // while an IOException is wrapped.
            tempInstance = TsInstallConfig.createTempInstance();
        }
        catch (TsConfigServicesException e) {
            errorMsg = e.getLocalizableMessage();
            return false;
        }
        catch (IOException e) {
            errorMsg = new LocalizableString(ResourceKey.CdcException_WrapNonCdcException, new String[] { e.getLocalizedMessage() });
            return false;
        }
        // The temporary instance copies the caller's values, connections, libraries and provider
        // path, so the test runs against the caller's full configuration. The caller's instance is
        // never committed.
        tempInstance.copyValuesFrom(instance);
        tempInstance.setJmsConnections(instance.getJmsConnections());
        tempInstance.setJdbcConnections(instance.getJdbcConnections());
        tempInstance.setThirdPartyLibraries(instance.getThirdPartyLibraries());
        tempInstance.setJMSProviderPath(jmsProviderPath);
        // The database instance is copied only when the running product is TSUDB.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB) {
            tempInstance.setDbInstance(instance.getDbInstance());
        }

        // skipSaveServerValues is called before the test target is attached and before commit.
        tempInstance.skipSaveServerValues();
        // The two branches differ only in whether the destination name passed is null.
        if (destinationName == null) {
            tempInstance.setJmsConnectionTest(this, null, instanceClasspath);
        }
        else {
            tempInstance.setJmsConnectionTest(this, destinationName, instanceClasspath);
        }

        try {
            // The commit carries an empty list and interactions that all throw AssertionError. The
            // test therefore expects commit never to ask the user anything.
            tempInstance.commit(new ArrayList(), new CommitUserInteractions());
        }
        catch (TsConfigUserCancelException e) {
            // A user cancel is traced with Trace.trace, while other user errors use traceAlways.
            // Both return false with a wrapped message.
            Trace.trace(e);
            errorMsg = new LocalizableString(ResourceKey.CdcException_WrapNonCdcException, new String[] { e.getLocalizedMessage() });
            return false;
        }
        catch (TsConfigUserException e) {
            Trace.traceAlways(e);
            errorMsg = new LocalizableString(ResourceKey.CdcException_WrapNonCdcException, new String[] { e.getLocalizedMessage() });
            return false;
        }
        finally {
            // This runs on success, on the caught failures, and on any other exception from
            // commit. The temporary instance is disconnected and then deleted.
            tempInstance.disconnectFromTs();
            tempInstance.deleteInstanceIfPossible();
        }

        // Reaching this line means commit finished without a config user exception.
        return true;
    }

    /**
     * The message is resolved recursively from the stored LocalizableString. It returns null if
     * the latest test succeeded or no test has run.
     */
    public String getConnectionErrorMessages() {
        return errorMsg == null ? null : TSUtils.getRecursiveLocalizedString(errorMsg);
    }

    /**
     * Every callback throws AssertionError, which the catch blocks in testConnection do not catch.
     * Any prompt during the test commit therefore escapes to the caller after the finally-block
     * cleanup.
     */
    private static class CommitUserInteractions implements TsInstanceConfig.UserInteractions {
        @Override
        public boolean migrateV5() {
            throw new AssertionError();
        }

        @Override
        public boolean overrideTargetTables(CustomerDbMetadataInfo customerDbMetadataInfo) {
            throw new AssertionError();
        }

        @Override
        public boolean addDebugPrivilege() {
            throw new AssertionError();
        }

        @Override
        public boolean addServiceLogonPrivilege() {
            throw new AssertionError();
        }

        @Override
        public boolean createSchema(String schema) {
            throw new AssertionError();
        }

        @Override
        public OverriddenEncoding getOverriddenEncoding(UnsupportedCharset unsupportedDefaultDatabaseCharset, UnsupportedCharset unsupportedDefaultNationalDatabaseCharset) {
            throw new AssertionError();
        }
    }
}
