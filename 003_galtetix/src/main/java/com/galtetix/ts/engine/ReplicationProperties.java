package com.galtetix.ts.engine;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsSybaseEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains various settings for a particular replication.
 */
public class ReplicationProperties {
    // Stores attributes of this replication session.
    private final HashMap<EngineCapability, Object> capabilities = new HashMap<EngineCapability, Object>();

    // The (compressed) byte value of remote engine capabilities.
    private byte[] remoteCapabilities;

    /**
     * Bookmark length limit when the local engine is the source.
     */
     private static final int BOOKMARK_LIMIT_AS_SOURCE = 70;

     /**
      * Bookmark length limit when the local engine is the target.
      */
    private static final int BOOKMARK_LIMIT_AS_TARGET = 127;

     /**
     * This keeps the latency information for consideration during replication
     * @param subscriptionName
     * @param isSource
     */
    private void setLatencyThreshold(String subscriptionName, boolean isSource) {

         // The source does not apply latency thresholds and marks them -1. resolveCapability later
         // replaces them on the source with the values the target sends.
         if (isSource) {
           //this is invalid for source, just set it to -1 for problem and warning latencies
           setCapability(EngineCapability.LIMIT_LATENCY_PROB_THRESHOLD, new Integer(-1));
           setCapability(EngineCapability.LIMIT_LATENCY_WARN_THRESHOLD, new Integer(-1));
         }
         else {//set it for target.

        //Latency thresholds are read from the metadata.
        MetadataModel metadataModel = new MetadataModel();
        try {
          TsSources sub = metadataModel.getTsSourcesModel().queryBySrcSysId(subscriptionName);
          // With no matching row, the thresholds keep the enum defaults set in the constructor.
          if (sub != null) {
            int problemThreshold = sub.getProbthresh();
            int warningThreshold = sub.getWarnthresh();
            setCapability(EngineCapability.LIMIT_LATENCY_PROB_THRESHOLD, new Integer(problemThreshold));
            setCapability(EngineCapability.LIMIT_LATENCY_WARN_THRESHOLD, new Integer(warningThreshold));
          }
        }
        finally {
          // Closed in finally so the model is released even when the query throws.
          metadataModel.close();
        }
      }
    }

    /**
     * Constructor.
     *
     * @param isSource flag that is set if replication is a source, reset if it is a target
     * @param subscriptionName
     */
    public ReplicationProperties(boolean isSource, String subscriptionName) {

         // Every capability gets its enum default first, so each constant has an entry in the map.
         // The getters and getCapabilityNamesValues rely on that, and the settings below only
         // override it.
         for (EngineCapability cap: EngineCapability.values()) {
             capabilities.put(cap, cap.getDefaultValue());
         }

         int columnNameLimit;
         // Column name limit by local product id. -999, the placeholder resolveCapability uses for
         // an unknown product, and any id not listed fail with AssertionError, so a new product id
         // must be added here before this constructor can run.
         switch (TransformationServerProduct.getProduct()) {
            case TransformationServerProduct.TSNEWPRODUCT:
                throw new AssertionError();
            case TransformationServerProduct.TSUDB:
            case TransformationServerProduct.TSMSSQL:
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.NetezzaDR:
                columnNameLimit = 128;
                break;
            case TransformationServerProduct.TSPB:
            case TransformationServerProduct.TSTERADATA:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSORACLE_REDO:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.TSINFORMIX:
            case TransformationServerProduct.TSKAFKA:
                columnNameLimit = 30;
                break;
            case TransformationServerProduct.TSSYBASE:
                columnNameLimit = 30;
                // Starts at 30 and becomes 255 only when the server version field starts with
                // "15". A null environment or an EnvironmentUserException leaves it at 30.
                try {
                    TsSybaseEnvironment env = (TsSybaseEnvironment) TsEnvironment.getEnvironment();
                    if (env != null) {
                        // For a version string of the form "name/15.0/...", the text after the
                        // first '/' is "15.0".
                        final String serverVersion = env.getVersion(MetadataManager.getMetadataManager().getCustomerDatabaseParams());
                        // The server major version follows the '/'.
                        final String version = serverVersion.split("/")[1];

                        if (version.startsWith("15")) {
                            columnNameLimit = 255; // The column names were extended to 255 bytes in Sybase 15
                        }
                    }
                } catch (EnvironmentUserException e) {
                    // Leave default value
                }
                break;
            case TransformationServerProduct.TSSQL92:
                // This product takes the limit from the cached database metadata instead of a
                // constant.
                columnNameLimit = TsEnvironment.getEnvironment().getCachedDatabaseMetadata().getMaxColumnNameLength();
                break;
            default:
                throw new AssertionError();
         }

         setCapability(EngineCapability.LIMIT_COLUMNNAME, Integer.valueOf(columnNameLimit));

         //if we are the source or in datastage, support target job status report
         if (isSource || TransformationServerProduct.isDataStage()) {
             setCapability(EngineCapability.OPTION_SUPPORT_TGT_JOB_STATUS, Boolean.valueOf(true));
         }

         // resolveCapability keeps the smaller of the local and remote bookmark limits. With a
         // source at 70 and a target at 127, both sides settle on 70.
         if (isSource) {
             setCapability(EngineCapability.LIMIT_BOOKMARK, new Integer(BOOKMARK_LIMIT_AS_SOURCE));
         } else {
             setCapability(EngineCapability.LIMIT_BOOKMARK, new Integer(BOOKMARK_LIMIT_AS_TARGET));
         }

         //set the latency thresholds.
         setLatencyThreshold(subscriptionName, isSource);

        // On the target this is replaced by the source's value during resolution, so both sides
        // end up with the source's timeout.
        setCapability(EngineCapability.LIMIT_HEARTBEATTMO,
                Integer.valueOf(TsProperties.getHeartbeatTimeoutInSeconds()));

        // Product 15 advertises 0. Other products read the property. The source later adopts the
        // target's value, and the target keeps its own even when the source does not send one.
        int interim_threshold = 0;
        if ( TransformationServerProduct.getProduct() != TransformationServerProduct.NetezzaCDC ) {
            interim_threshold = TsProperties.getMirrorInterimCommitThreshold();
        }

        setCapability(EngineCapability.INTERIM_COMMIT_THRESHOLD, Integer.valueOf(interim_threshold));

        // If the version checks fail, the enum defaults for these two capabilities stay.
        if (TransformationServerProduct.isUDB()) {
            if (TsUdbEnvironment.isDb2Udb101AndUp()) {
                setCapability(EngineCapability.OPTION_SUPPORT_TEMPORAL_TABLE, new Integer(1));
            }
            if (TsUdbEnvironment.isDb2Udb105AndUp()) {
                setCapability(EngineCapability.OPTION_FRAGMENTED_MESSAGES, "Y");
            }
        }

        // Set threshold for showing transaction size in status
        setCapability(EngineCapability.TRANSACTION_HINT_THRESHOLD,
                Integer.valueOf(TsProperties.getTxnHintThreshold()));

        // Turn off the JCF sending optimization when fine grain commitment control
        // for triggers is not used.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER) {
            if (!TsProperties.useFineGrainCommitmentControlForTriggers()) {
                setCapability(EngineCapability.JCF_SENDING_OPTIMIZATION, new Integer(0));
            }
        }

        setCapability(EngineCapability.OPTION_IDAA_CONT_REPL,
                Integer.valueOf(TsProperties.getIDAAContinuousOperation()));
    }

    /**
     * Return a word capability.
     *
     * @param cap the capability
     * @return the value of the specified capability
     */
    public String getStringCapability(EngineCapability cap) {
        // The type check keeps the cast below from failing. A mismatch throws NecessityException
        // naming the capability's actual type.
        if (cap.getType() != EngineCapability.Type.STRING) {
            throw new NecessityException(cap.getType().toString());
        }

        return (String) capabilities.get(cap);
    }

    /**
     * Return an integer capability.
     *
     * @param cap the capability
     * @return the value of the specified capability
     */
    public int getIntCapability(EngineCapability cap) {
        if (cap.getType() != EngineCapability.Type.INTEGER) {
            throw new NecessityException(cap.getType().toString());
        }

        // Values are only written through the typed setters or as enum defaults, so an INTEGER
        // capability holds an Integer.
        return ((Integer) capabilities.get(cap)).intValue();
    }

    /**
     * Return a boolean capability.
     *
     * @param cap the capability
     * @return the boolean value of the specified capability
     */
    public boolean getBooleanCapability(EngineCapability cap) {
        if (cap.getType() != EngineCapability.Type.BOOLEAN) {
            throw new NecessityException(cap.getType().toString());
        }

        return (Boolean) capabilities.get(cap);
    }

    /**
     * Sets the specified capability to the given word value.
     *
     * @param cap the capability
     * @param capValue String value
     */
    public void setCapability(EngineCapability cap, String capValue) {
        // Null is rejected so that the getters' casts and unboxing never meet a null stored here.
        if (capValue == null) {
            throw new NecessityException();
        }
        // Keeps each stored value's class matching the capability type, which the getters and
        // getCapabilityNamesValues rely on.
        if (cap.getType() != EngineCapability.Type.STRING) {
            throw new NecessityException(cap.getType().toString());
        }

        capabilities.put(cap, capValue);
    }

    /**
     * Sets the specified capability to the given integer value.
     *
     * @param cap the capability
     * @param capValue Integer value
     */
    public void setCapability(EngineCapability cap, Integer capValue) {
        if (capValue == null) {
            throw new NecessityException();
        }
        if (cap.getType() != EngineCapability.Type.INTEGER) {
            throw new NecessityException(cap.getType().toString());
        }

        capabilities.put(cap, capValue);
    }

    /**
     * Sets the specified capability to the given boolean value.
     *
     * @param cap the capability
     * @param capValue Boolean value
     */
    public void setCapability(EngineCapability cap, Boolean capValue) {
        if (capValue == null) {
            throw new NecessityException();
        }
        if (cap.getType() != EngineCapability.Type.BOOLEAN) {
            throw new NecessityException(cap.getType().toString());
        }

        capabilities.put(cap, capValue);
    }

    /**
     * Once the remote capabilities are exchanged, this method adjusts the local engine
     * capabilities to the remote's support level. String capabilities take the remote
     * value. Most integer capabilities take the smaller of both values, while some are
     * taken from the remote depending on the side. Boolean capabilities take the AND result.
     * Non-string capabilities not sent by the remote are reset to 0 or false.
     *
     * @param capNames the exchanged (remote) capabilities
     * @param capValues the values of the exchanged capabilities
     * @param isLocalSource is the local instance the source?
     * @param sessionOwner
     * @return boolean value that represents whether the adustment is successful
     */
    public boolean resolveCapability(final String[] capNames, final String[] capValues,
            final boolean isLocalSource, final String sessionOwner) {
        //assume this is fine
        boolean retVal = true;

        // set the default value for timezone.
        setCapability(EngineCapability.OPTION_TIMEZONE, "");

        // make sure if we can't get the value from remote, it is 0
        setCapability(EngineCapability.TRANSACTION_HINT_THRESHOLD, Integer.valueOf(0));

        // Default product id until the remote one is received
        setCapability(EngineCapability.TYPE_PRODUCT_ID, new Integer(TransformationServerProduct.TSNEWPRODUCT));

        // capNames and capValues are read pairwise by index. capValues must be at least as long as
        // capNames.
        final int numRemoteCapabilities = capNames.length;

        // This will hold the remote capabilities sent over the wire.
        final HashMap<EngineCapability, String> remoteCaps = new HashMap<EngineCapability, String>();

        //resolve the different values for every capability value that we received
        for (int i = 0; i < numRemoteCapabilities; i++) {
            // Names that fromName does not recognise are skipped. They are neither stored nor
            // compressed, and they do not affect the reset loop below.
            final EngineCapability cap = EngineCapability.fromName(capNames[i]);
            if (cap == null) continue;

            // Insert the remote capability.
            remoteCaps.put(cap, capValues[i]);

            // Now adjusts the local capabilities, if possible.
            final Object localCapability = capabilities.get(cap);

            switch (cap.getType()) {
            case STRING:
                // take the remote value for any string capability.
                setCapability(cap, capValues[i]);
                break;
            case BOOLEAN:
                // Only the exact string "Y" counts as true. "N", "y" and null are false. The
                // result is the AND of both sides: local true and remote "N" gives false, and
                // local false stays false.
                final boolean isRemoteValueTrue = "Y".equals(capValues[i]);
                final boolean localValue = ((Boolean) localCapability).booleanValue();
                if (localValue && !isRemoteValueTrue) {
                    // the remote capability is not true, so local capability is false
                    setCapability(cap, Boolean.valueOf(false));
                }
                break;
            case INTEGER:
                try {
                    // A non-numeric or null value throws NumberFormatException. The local value is
                    // then kept, and because the name was received, the reset loop below leaves it
                    // as well.
                    final Integer remoteCap = Integer.valueOf(capValues[i]);
                    switch (cap) {
                    case LIMIT_HEARTBEATTMO:
                        if (!isLocalSource) {
                            setCapability(cap, remoteCap);
                        }
                        break;
                    // The interim commit, latency and transaction hint thresholds follow the
                    // target: only the source adopts the remote value. The target keeps its own,
                    // and its transaction hint threshold stays at the 0 set above.
                    case INTERIM_COMMIT_THRESHOLD:
                        if (isLocalSource) {
                            setCapability(cap, remoteCap);
                        }
                        break;
                    case LIMIT_LATENCY_PROB_THRESHOLD:
                    case LIMIT_LATENCY_WARN_THRESHOLD:
                        if (isLocalSource) {
                            setCapability(cap, remoteCap);
                        }
                        break;
                    case TRANSACTION_HINT_THRESHOLD:
                        if (isLocalSource) {
                            setCapability(cap, remoteCap);
                        }
                        break;
                    // keep the product running on the remote side
                    case TYPE_PRODUCT_ID:
                        setCapability(cap, remoteCap);
                        break;
                    default:
                        // Every other integer takes the smaller value. For example, local 128 and
                        // remote 30 give 30.
                        if (remoteCap.compareTo((Integer) localCapability) < 0) {
                            // the remote capability is smaller, so take it
                            setCapability(cap, remoteCap);
                        }
                    }
                } catch (NumberFormatException ne) {
                    // Traced as name{value}. The capability keeps its local value.
                    Trace.traceAlways(capNames[i] + "{" + capValues[i] + "}", ne);
                }
                break;
            default:
                throw new NecessityException(cap.toString());
            }
        }

        // remoteCaps holds every recognised entry, including integers whose value failed to parse.
        remoteCapabilities = new CompressedEngineCapabilities(!isLocalSource).compress(remoteCaps);

        //now we need to set blank values for capabilities that were not returned by other side
        for (EngineCapability cap: EngineCapability.values()) {

            // String capabilities the remote omitted keep their local value. OPTION_TIMEZONE was
            // already reset to "" above.
            if (cap.getType() == EngineCapability.Type.STRING) {
                continue;
            }

            // The match is on the exact name. Null entries in capNames are skipped.
            boolean keyFound = false;

            // Look to see if the current capability is among the sent over.
            for (int i = 0; i < numRemoteCapabilities; i++) {
                if (capNames[i] != null && capNames[i].equals(cap.getName())) {
                    keyFound = true;
                    break;
                }
            }

            // Integers not sent become 0 and booleans false, which disables that feature.
            // TYPE_PRODUCT_ID therefore becomes 0, not -999. On the target the interim commit
            // threshold keeps its local value.
            if (!keyFound) {
                // No remote capability was received with the current capability's name,
                // so set it to the default value (0 for integer, false for boolean).
                if (cap != EngineCapability.INTERIM_COMMIT_THRESHOLD || isLocalSource) {
                    // The interim commit threshold is not reset on the target.
                    if (cap.getType() == EngineCapability.Type.INTEGER) {
                        setCapability(cap, Integer.valueOf(0));
                    } else {
                        setCapability(cap, Boolean.valueOf(false));
                    }
                }
            }
        }

        // check for target support of DPF replications.  If the source has multiple journals and target does not support
        // DPF, then fail with error.
        if (isLocalSource && (TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB)) {
            // This check must run after the reset loop: OPTION_DPF_SUPPORT is 0 there whenever the
            // target did not send it.
            final ScrapedJournals scrapedJournals = ScrapedJournals.getScrapedJournals();
            final int numActiveJournals = scrapedJournals.getNumJournals();
            if (numActiveJournals > 1) {
                final int dpfSupport = getIntCapability(EngineCapability.OPTION_DPF_SUPPORT);
                if (dpfSupport == 0) {
                    Trace.traceAlways("Target does not support DPF");
                    retVal = false;
                }
            }
        }
        // The result is false only in the DPF case. The capabilities have been adjusted either
        // way.
        return retVal;
    }

    /* returns the set of engine capability names
     *         and values .
     * @return String[][] array of capability names and values
     */
    public String[][] getCapabilityNamesValues() {
        // Row 0 holds names and row 1 holds values at the same column index. The column order
        // follows HashMap iteration and is not fixed.
        final int capsHashMapSize = capabilities.size();

        String[][] namesValues = new String[2][capsHashMapSize];

        int i = 0;

        for (Map.Entry<EngineCapability, Object> entry : capabilities.entrySet()) {
            namesValues[0][i] = entry.getKey().getName();
            final Object value = entry.getValue();
            switch (entry.getKey().getType()) {
            case STRING:
                namesValues[1][i] = (String) value;
                break;
            case BOOLEAN:
                // Booleans go out as "Y"/"N", the same form resolveCapability accepts.
                namesValues[1][i] = ((Boolean) value).booleanValue() ? "Y" : "N";
                break;
            case INTEGER:
                namesValues[1][i] = value.toString();
                break;
            default:
                throw new NecessityException(entry.getKey().toString());
            }
            i++;
        }
        return namesValues;
    }

    /**
     * @return true if remote capabilities indicate mbcs automapping is supported
     */
    public boolean isMbcsAutomappingEnabled() {
        return getBooleanCapability(EngineCapability.OPTION_MBCS_AUTOMAPPING);
    }

    /**
     * @return true if timestamps use picosecond fixed length precision
     */
    public boolean isTimestampFixedLengthPrecisionPicos() {
        return getBooleanCapability(EngineCapability.OPTION_TIMESTAMP12);
    }

    /**
     * @return true if temporal table capability is supported
     */
    public boolean isTemporalTableSupported() {
        // Any positive value counts. The constructor sets 1, and resolution can lower it to 0.
        return (getIntCapability(EngineCapability.OPTION_SUPPORT_TEMPORAL_TABLE) > 0);
    }

    /**
     * @return true if Hetergeneous DDL is supported
     */
    public boolean isHeterogeneousDdlSupported() {
        return getBooleanCapability(EngineCapability.OPTION_HETEROGENEOUS_DDL);
    }

    /**
     * @return true if DDL replication is enabled
     */
    public boolean isDdlReplicationEnabled() {
        return getBooleanCapability(EngineCapability.OPTION_SUPPORT_DDL_REPLICATION);
    }

    /**
     * @return threshold value to display message when processing big transactions
     */
    public int getTransactionHintMsgThreshold() {
        return getIntCapability(EngineCapability.TRANSACTION_HINT_THRESHOLD);
    }

    /**
     * @return true if shutdown with options supported
     */
    public boolean isShutdownWithOptions() {
        return getBooleanCapability(EngineCapability.OPTION_SHUTDOWNINFO);
    }

    /**
     * @return true if DataFormatNegotiation supported
     */
    public boolean isDataFormatNegotiationEnabled() {
        return getBooleanCapability(EngineCapability.OPTION_NW_DATA_FORMAT_NEGOTIATION);
    }

    /**
     * @return true if Load While Replicating supported
     */
    public boolean isLoadWhileReplicatingEnabled() {
        return getBooleanCapability(EngineCapability.OPTION_LOAD_WHILE_REPLICATING);
    }

    /**
     * @return true if both keys and changes replication is supported
     */
    public boolean isKeysAndChangesEnabled() {
        // Any non-zero value, negative included, counts as enabled.
        return 0 != getIntCapability(EngineCapability.OPTION_KEYS_AND_CHANGES);
    }

    /**
     * @return true if IDAA continuous operation is supported
     */
    public boolean isIDAAContinuousOperationEnabled() {
        return 0 != getIntCapability(EngineCapability.OPTION_IDAA_CONT_REPL);
    }

    /**
     * @return the remote capability as compressed bytes
     */
    public byte[] getRemoteCapabilities() {
        // Null until resolveCapability has run. Callers receive the field itself.
        return remoteCapabilities;
    }
}
