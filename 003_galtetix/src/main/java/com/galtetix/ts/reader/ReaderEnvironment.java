/*
 * Keeps one process-wide registry that maps each configured remote reader's host and port to a
 * RemoteReader object. The registry is built lazily from the metadata manager's Oracle remote
 * reader configurations. Both public lookups build it under the static LOCK on first use, and
 * afterwards read the map without locking.
 */
package com.galtetix.ts.reader;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.config.OracleReaderConfigInfo;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.reader.messages.dataobjects.RemoteReaderId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReaderEnvironment {

    private boolean                           isReaderEnvironmentInitialized = false;
    private static ReaderEnvironment          environment                    = new ReaderEnvironment();
    private Map<RemoteReaderId, RemoteReader> remoteReaders                  = new HashMap<RemoteReaderId, RemoteReader>();

    private static Object                     LOCK                           = new Object();

    private ReaderEnvironment() {
    }

    public static ReaderEnvironment getEnvironment() {
        return environment;
    }

    /**
     * Reads without the lock first. On a miss it checks again under LOCK, so only one thread
     * builds the map, then looks up once more and throws a NecessityException if the id is still
     * absent.
     */
    public RemoteReader getRemoteReaderById(RemoteReaderId remoteReaderId) {
        RemoteReader remoteReader = remoteReaders.get(remoteReaderId);
        if (null == remoteReader) {
            synchronized (LOCK) {
                remoteReader = remoteReaders.get(remoteReaderId);
                if (null == remoteReader) {
                    // A miss after a non-empty build is final and fails at once. An empty build is
                    // retried, so a configuration with no readers is reloaded on every lookup.
                    if (isReaderEnvironmentInitialized && remoteReaders.size() > 0) {
                        throw new NecessityException("The reamote readers cache has been initialized, yet, we failed to find the reader with ID:" + remoteReaderId + " Internal cache: " + remoteReaders);
                    }
                    initialize();
                }
            }

            remoteReader = remoteReaders.get(remoteReaderId);
            if (null == remoteReader) {
                throw new NecessityException("Attempted to look for a Remote reader that is not configured. Remote reader id: " + remoteReaderId + " Configured Remote readers: " + remoteReaders);
            }
        }
        return remoteReader;
    }

    /**
     * The key is the configured host plus the port string parsed as an int, so a non-numeric port
     * throws NumberFormatException before the flag is set. Two configurations with the same host
     * and port leave only the later one in the map.
     */
    private void initialize() {
        List<OracleReaderConfigInfo> readersConfigs = MetadataManager.getMetadataManager().getRemoteOracleRemoteReaders();
        for (OracleReaderConfigInfo configInfo : readersConfigs) {
            RemoteReaderId remoteReaderId = new RemoteReaderId(configInfo.getHost(), Integer.parseInt(configInfo.getPort()));
            RemoteReader remoteReader = new RemoteReader();
            remoteReader.setReaderConfigInfo(configInfo);
            remoteReaders.put(remoteReaderId, remoteReader);
        }
        isReaderEnvironmentInitialized = true;

    }

    /**
     * Builds the map once if needed, then returns the map's live key set view rather than a copy.
     */
    public Set<RemoteReaderId> getConfiguredRemoteReaders() {
        if (isReaderEnvironmentInitialized) {
            return remoteReaders.keySet();
        }

        synchronized (LOCK) {
            this.initialize();
        }

        return remoteReaders.keySet();
    }
}
