/*
 * Stores a node's host name and port in a per-node properties file. A node builds a HostInfo with
 * the no-argument constructor and calls writeHostInfo. A peer builds one from the node id, which
 * reads the file, and then uses the getters. Read and write failures are traced, never thrown.
 */
package com.galtetix.ts.metadata.netezzadr;

import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The host name and engine port of a replication node, kept in /var/nzrepl/hostinfo_<nodeId> as
 * plain key=value lines (hostName, port). Each node writes its own file; the peers read it to
 * reach that node's engine.
 */
public class HostInfo {

    private static final String DIRECTORY = "/var/nzrepl";
    private static final String HOST_NAME = "hostName";
    private static final String PORT = "port";

    /**
     * These defaults stay when the file is missing or unreadable.
     */
    private String hostName = "";
    private int port;

    /**
     * For writing this node's host info.
     */
    public HostInfo() {
    }

    /**
     * Reads the host info of the node. Without a readable file the host name is empty and the
     * port 0.
     */
    public HostInfo(short nodeId) {
        File file = getFile(nodeId);
        if (!file.exists()) {
            return;
        }
        Properties properties = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            hostName = properties.getProperty(HOST_NAME, "");
            // A bad port leaves the host name already read in place and the port at 0.
            port = Integer.parseInt(properties.getProperty(PORT, "0").trim());
        } catch (IOException e) {
            Trace.traceAlways("Unable to read host info " + file, e);
        } catch (NumberFormatException e) {
            Trace.traceAlways("Invalid port in host info " + file, e);
        }
    }

    /**
     * Writes (or replaces) the host info of the node. A failure is traced.
     */
    public void writeHostInfo(short nodeId, String hostName, int port) {
        // The fields are set before writing, so the getters return the new values even if the
        // write fails.
        this.hostName = hostName;
        this.port = port;
        File file = getFile(nodeId);
        Properties properties = new Properties();
        properties.setProperty(HOST_NAME, hostName);
        properties.setProperty(PORT, Integer.toString(port));
        try {
            // FileOutputStream truncates an existing file, so the old contents are replaced.
            OutputStream out = new FileOutputStream(file);
            try {
                // Properties.store writes a timestamp comment line even with a null comment; load
                // skips that line.
                properties.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Trace.traceAlways("Unable to write host info " + file, e);
        }
    }

    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return port;
    }

    private static File getFile(short nodeId) {
        // Node 2 maps to /var/nzrepl/hostinfo_2.
        return new File(DIRECTORY, "hostinfo_" + nodeId);
    }
}
