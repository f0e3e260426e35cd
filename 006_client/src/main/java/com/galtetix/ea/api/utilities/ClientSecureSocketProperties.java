/*
 * Supplies the path, password and type ClientSecureSocketContext uses to load the trust store.
 */
package com.galtetix.ea.api.utilities;

/**
 * Where the client finds the trust store that decides which servers it trusts over TLS.
 */
public interface ClientSecureSocketProperties {

    String getTrustStorePath();

    String getTrustStorePassword();

    String getTrustStoreType();
}
