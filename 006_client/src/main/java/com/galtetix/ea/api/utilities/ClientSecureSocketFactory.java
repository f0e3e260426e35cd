/*
 * Wraps an already connected socket in a TLS client socket built from the SSLContext of a
 * ClientSecureSocketContext, one call per connection.
 */
package com.galtetix.ea.api.utilities;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * Turns a connected plain socket into a TLS client socket over the same connection.
 */
public class ClientSecureSocketFactory {

    private final ClientSecureSocketContext context;

    public ClientSecureSocketFactory(ClientSecureSocketContext context) {
        this.context = context;
    }

    /**
     * Layers TLS over the socket and completes the handshake, so that a server the trust store
     * does not vouch for fails here.
     */
    public Socket encryptClientSocket(Socket socket) throws IOException {
        // Passing true makes closing the TLS socket also close the plain socket beneath it; the
        // host given is the peer's numeric address, and client mode is set before the handshake
        // starts.
        SSLSocket secureSocket = (SSLSocket) context.getSSLContext().getSocketFactory().createSocket(socket,
                socket.getInetAddress().getHostAddress(), socket.getPort(), true);
        secureSocket.setUseClientMode(true);
        secureSocket.startHandshake();
        return secureSocket;
    }
}
