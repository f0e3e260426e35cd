/*
 * Builds a TLS SSLContext once from a trust store file, so that ClientSecureSocketFactory can
 * later wrap sockets with it through the package-private getter. Construction throws if the store
 * type, file, password or default trust manager algorithm cannot be used.
 */
package com.galtetix.ea.api.utilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * A TLS context that trusts the servers whose certificates are in the trust store the properties
 * name.
 */
public class ClientSecureSocketContext {

    private final SSLContext sslContext;

    public ClientSecureSocketContext(ClientSecureSocketProperties properties)
            throws GeneralSecurityException, IOException {
        KeyStore trustStore = KeyStore.getInstance(properties.getTrustStoreType());
        String password = properties.getTrustStorePassword();
        InputStream in = new FileInputStream(properties.getTrustStorePath());
        try {
            // The stream is closed in the finally block even when loading fails; a null password
            // is passed on as null rather than as an empty array.
            trustStore.load(in, password == null ? null : password.toCharArray());
        } finally {
            in.close();
        }
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);
        sslContext = SSLContext.getInstance("TLS"); //$NON-NLS-1$
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    }

    SSLContext getSSLContext() {
        return sslContext;
    }
}
