/*
 * Supplies the trust store path, password and type for client secure sockets. The constructor
 * reads them once from an optional tls.properties file and uses a default for each missing key.
 * The file's folder comes from the model's preferences provider when there is one, and otherwise
 * from the working directory. The three values are final, and the getters only return them.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.utilities.ClientSecureSocketProperties;
import com.galtetix.ts.client.messaging.common.IPreferencesProvider;
import com.galtetix.ts.client.model.ModelRoot;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.xml.bind.DatatypeConverter;

/**
 * 
 * Implementation of <code>ClientSecureSocketProperties</code> layer on the TS client model.
 *
 */
public class ModelClientSecureSocketProperties implements ClientSecureSocketProperties {

    private static final String TLS_PROPERTIES_FILE = "tls.properties"; //$NON-NLS-1$
    private static final String DEFAULT_BASE64_PASSWORD_CHANGEIT = "Y2hhbmdlaXQ="; //$NON-NLS-1$
    private static final String DEFAULT_PASSWORD = "changeit"; //$NON-NLS-1$

    /**
     * Set once by the constructor and never null, because every property lookup there supplies a
     * default.
     */
    private final String trustStorePath;
    private final String trustStorePassword;
    private final String trustStoreType;
    
    /** Constructor that will load properties file, if exists, and set path, password and type of keystore to be used. */
    public ModelClientSecureSocketProperties() {
        Properties props;
        try {
            props = loadProperties();
        } catch (IOException e) {
            // Default properties to blank, to load values using the System properties
            props = new Properties();
        }
        
        // The default is the JRE's own cacerts file under java.home. Replacing '/' with
        // File.separatorChar gives, for example, "\lib\security\cacerts" on Windows.
        String trustStoreFilename = System.getProperty("java.home") + //$NON-NLS-1$
                "/lib/security/cacerts".replace('/', File.separatorChar); //$NON-NLS-1$
        trustStorePath = props.getProperty("trustStorePath", trustStoreFilename); //$NON-NLS-1$
        trustStoreType = props.getProperty("trustStoreType", "JKS"); //$NON-NLS-1$ //$NON-NLS-2$
    
        // Base64 decoding is used only when Boolean.parseBoolean reads the value as true, which
        // means a case-insensitive "true". Values such as "yes" or "1", or a missing key, leave
        // the password used exactly as written.
        if (props.containsKey("encodedStorePassword") && Boolean.parseBoolean(props.getProperty("encodedStorePassword"))) { //$NON-NLS-1$ //$NON-NLS-2$
            // With encoding on but no password given, the default is itself Base64 text, so it
            // goes through the same decoding as a configured password.
            String trustStorePasswd = props.getProperty("trustStorePassword", DEFAULT_BASE64_PASSWORD_CHANGEIT); //$NON-NLS-1$
            byte[] bytePassword = DatatypeConverter.parseBase64Binary(trustStorePasswd);
            // new String turns the decoded bytes into the password using the platform default
            // charset.
            trustStorePassword = new String(bytePassword);
        } else {
            trustStorePassword = props.getProperty("trustStorePassword", DEFAULT_PASSWORD); //$NON-NLS-1$
        }   
    }

    private Properties loadProperties() throws FileNotFoundException, IOException {
        IPreferencesProvider preferencesProvider = ModelRoot.getPreferencesProvider();
        String propertiesDir;
        // Without a preferences provider, the file is looked up relative to the current working
        // directory.
        if (preferencesProvider != null){
            propertiesDir = preferencesProvider.getPropertiesFolder();
        } else {
            propertiesDir = "."; //$NON-NLS-1$
        }
        String configFilename = propertiesDir + File.separator + TLS_PROPERTIES_FILE;
        File configFile = new File(configFilename);
        Properties props = new Properties();
        // A missing file is not an error. The returned empty Properties makes every getProperty
        // call in the constructor fall back to its default.
        if (! configFile.exists()) {
            return props;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(configFile);
            props.load(fis);
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        
        return props;
    }
    
    /* (non-Javadoc)
     * @see com.galtetix.ea.api.utilities.ClientSecureSocketProperties#getTrustStorePath()
     */
    @Override
    public String getTrustStorePath() {
        return trustStorePath;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ea.api.utilities.ClientSecureSocketProperties#getTrustStorePassword()
     */
    @Override
    public String getTrustStorePassword() {
        return trustStorePassword;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ea.api.utilities.ClientSecureSocketProperties#getTrustStoreType()
     */
    @Override
    public String getTrustStoreType() {
        return trustStoreType;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ModelClientSecureSocketProperties [trustStorePath="); //$NON-NLS-1$
        builder.append(trustStorePath);
        builder.append(", trustStorePassword="); //$NON-NLS-1$
        builder.append(trustStorePassword);
        builder.append(", trustStoreType="); //$NON-NLS-1$
        builder.append(trustStoreType);
        builder.append("]"); //$NON-NLS-1$
        return builder.toString();
    }

}
