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
 * Holds one typed value per EngineCapability. The constructor fills in local values from the
 * product, the role and the properties, and resolveCapability then merges in what the remote side
 * announced.
 */
public class ReplicationProperties
{
  /**
   * After construction every EngineCapability has an entry. Because the typed setters guard every
   * change, each value's class always matches cap.getType().
   */
  private final HashMap<EngineCapability, Object> capabilities = new HashMap<EngineCapability, Object>();

  private byte[] remoteCapabilities;

  private static final int BOOKMARK_LIMIT_AS_SOURCE = 70;

  private static final int BOOKMARK_LIMIT_AS_TARGET = 127;

  /**
   * On the source both thresholds are -1 until resolveCapability copies in the target's values. On
   * the target they come from the subscription's metadata row, and when no row is found the
   * defaults stay.
   */
  private void setLatencyThreshold(String subscriptionName, boolean isSource)
  {
    if (isSource)
    {
      setCapability(EngineCapability.LIMIT_LATENCY_PROB_THRESHOLD, -1);
      setCapability(EngineCapability.LIMIT_LATENCY_WARN_THRESHOLD, -1);
    }
    else
    {
      MetadataModel metadataModel = new MetadataModel();
      try
      {
        TsSources sub = metadataModel.getTsSourcesModel().queryBySrcSysId(subscriptionName);
        if (sub != null)
        {
          int problemThreshold = sub.getProbthresh();
          int warningThreshold = sub.getWarnthresh();
          setCapability(EngineCapability.LIMIT_LATENCY_PROB_THRESHOLD, problemThreshold);
          setCapability(EngineCapability.LIMIT_LATENCY_WARN_THRESHOLD, warningThreshold);
        }
      }
      finally
      {
        // Closed even when the query throws, so the model is not left open.
        metadataModel.close();
      }
    }
  }

  /**
   * Order matters: the defaults go in first so that every later setCapability only overrides them,
   * and the getters never find a missing entry.
   */
  public ReplicationProperties(boolean isSource, String subscriptionName)
  {
    // Start with default values for all capabilities
    for (EngineCapability cap : EngineCapability.values())
      capabilities.put(cap, cap.getDefaultValue());

    // Column name limit depends on the product
    int columnNameLimit;
    // Any product code not listed, including -999, throws AssertionError, so the constructor
    // cannot finish for it.
    int product = TransformationServerProduct.getProduct();
    switch (product)
    {
      case TransformationServerProduct.TSNEWPRODUCT:
        throw new AssertionError();
      case TransformationServerProduct.TSUDB:
      case TransformationServerProduct.TSMSSQL:
      case TransformationServerProduct.TSDB2Z:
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
        // Case 7 starts at 30 and rises to 255 only when the version text shows release 15. If the
        // environment throws EnvironmentUserException, 30 is kept.
        int version12MaxColumnNameLength = 30;
        columnNameLimit = version12MaxColumnNameLength;
        try
        {
          TsSybaseEnvironment sybaseEnv = (TsSybaseEnvironment) TsEnvironment.getEnvironment();
          if (sybaseEnv != null)
          {
            String version = sybaseEnv.getVersion(MetadataManager.getMetadataManager().getCustomerDatabaseParams());
            // In the example version, field 1 after splitting on "/" is "15.0.3".
            if (version.split("/")[1].startsWith("15")) // Example: Adaptive Server Enterprise/15.0.3/EBF 13511 ESD#2/P/Sun_svr4/OS 5.10/ASE15.0.3/3427/32-bit/OPT/Fri Mar 31 07:25:31 2006
            {
              int version15MaxColumnNameLength = 255;
              columnNameLimit = version15MaxColumnNameLength;
            }
          }
        }
        catch (EnvironmentUserException e)
        {
        }
        break;
      case TransformationServerProduct.TSSQL92:
        // Taken from the database metadata cached by the environment rather than a fixed value.
        columnNameLimit = TsEnvironment.getEnvironment().getCachedDatabaseMetadata().getMaxColumnNameLength();
        break;
      case TransformationServerProduct.TSPOSTGRESQL:
        columnNameLimit = 63;
        break;
      case TransformationServerProduct.TSMYSQL:
        columnNameLimit = TsEnvironment.getEnvironment().getCachedDatabaseMetadata().getMaxColumnNameLength();
        break;
      default:
        throw new AssertionError();
    }
    setCapability(EngineCapability.LIMIT_COLUMNNAME, columnNameLimit);

    // Target job status
    if (isSource || TransformationServerProduct.isDataStage())
      setCapability(EngineCapability.OPTION_SUPPORT_TGT_JOB_STATUS, true);

    // LIMIT_BOOKMARK depends on TS role
    if (isSource)
      setCapability(EngineCapability.LIMIT_BOOKMARK, BOOKMARK_LIMIT_AS_SOURCE);
    else
      setCapability(EngineCapability.LIMIT_BOOKMARK, BOOKMARK_LIMIT_AS_TARGET);

    // Latency threshold
    setLatencyThreshold(subscriptionName, isSource);

    // Heartbeat timeout
    setCapability(EngineCapability.LIMIT_HEARTBEATTMO, TsProperties.getHeartbeatTimeoutInSeconds());

    // Interim commit threshold
    int interim_threshold = (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) ? 0 : 
      TsProperties.getMirrorInterimCommitThreshold();
    // Product 15 always sends 0. Every other product uses the configured property.
    setCapability(EngineCapability.INTERIM_COMMIT_THRESHOLD, interim_threshold);

    // UDB temporal tables
    if (TransformationServerProduct.isUDB())
    {
      if (TsUdbEnvironment.isDb2Udb101AndUp())
        setCapability(EngineCapability.OPTION_SUPPORT_TEMPORAL_TABLE, new Integer(1));

      // Fragmented messages
      if (TsUdbEnvironment.isDb2Udb105AndUp())
        setCapability(EngineCapability.OPTION_FRAGMENTED_MESSAGES, "Y");
    }

    // Hint transaction threshold
    setCapability(EngineCapability.TRANSACTION_HINT_THRESHOLD, TsProperties.getTxnHintThreshold());

    // JCF sending optimization
    if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER && !TsProperties.useFineGrainCommitmentControlForTriggers())
    {
      // Product 6 sends 0 here only when fine-grain commitment control for triggers is off.
      // Otherwise the default stays.
      setCapability(EngineCapability.JCF_SENDING_OPTIMIZATION, new Integer(0));
    }

    // IDAA continuous operation
    setCapability(EngineCapability.OPTION_IDAA_CONT_REPL, TsProperties.getIDAAContinuousOperation());

    // Log position tracking
    if (isSource)
      setCapability(EngineCapability.OPTION_SEND_LOG_POSITION, true);
    else
      setCapability(EngineCapability.OPTION_SEND_LOG_POSITION, TsProperties.getSendLogPosition());
  }

  /**
   * Returns the value of the specified string replication capability.
   */
  public String getStringCapability(EngineCapability cap)
  {
    // Asking for a capability through the wrong typed getter throws NecessityException naming the
    // real type.
    if (cap.getType() != EngineCapability.Type.STRING)
      throw new NecessityException(cap.getType().toString());
    return (String) capabilities.get(cap);
  }

  /**
   * Returns the value of the specified integer replication capability.
   */
  public int getIntCapability(EngineCapability cap)
  {
    if (cap.getType() != EngineCapability.Type.INTEGER)
      throw new NecessityException(cap.getType().toString());
    // The cast cannot fail, because the setters only ever store an Integer for INTEGER
    // capabilities.
    return ((Integer) capabilities.get(cap)).intValue();
  }

  /**
   * Returns the value of the specified boolean replication capability.
   */
  public boolean getBooleanCapability(EngineCapability cap)
  {
    if (cap.getType() != EngineCapability.Type.BOOLEAN)
      throw new NecessityException(cap.getType().toString());
    return ((Boolean) capabilities.get(cap)).booleanValue();
  }

  /**
   * Sets the value of the specified string replication capability.
   */
  public void setCapability(EngineCapability cap, String capValue)
  {
    // Null is rejected before the type check, so no entry can ever hold null.
    if (capValue == null)
      throw new NecessityException();
    if (cap.getType() != EngineCapability.Type.STRING)
      throw new NecessityException(cap.getType().toString());
    capabilities.put(cap, capValue);
  }

  /**
   * Sets the value of the specified integer replication capability.
   */
  public void setCapability(EngineCapability cap, Integer capValue)
  {
    if (capValue == null)
      throw new NecessityException();
    if (cap.getType() != EngineCapability.Type.INTEGER)
      throw new NecessityException(cap.getType().toString());
    capabilities.put(cap, capValue);
  }

  /**
   * Sets the value of the specified boolean replication capability.
   */
  public void setCapability(EngineCapability cap, Boolean capValue)
  {
    if (capValue == null)
      throw new NecessityException();
    if (cap.getType() != EngineCapability.Type.BOOLEAN)
      throw new NecessityException(cap.getType().toString());
    capabilities.put(cap, capValue);
  }

  /**
   * @param capNames the remote replication capability names.
   * @param capValues the remote replication capability values.
   * @param isLocalSource specifies the replication direction.
   * @return true if the replication may proceed.
   */
  public boolean resolveCapability(String[] capNames, String[] capValues, boolean isLocalSource, String sessionOwner)
  {
    // The return value is false only when the DPF check fails.
    boolean retVal = true;

    // In case one of these is not present, reset it
    setCapability(EngineCapability.OPTION_TIMEZONE, "");
    setCapability(EngineCapability.TRANSACTION_HINT_THRESHOLD, 0);
    setCapability(EngineCapability.TYPE_PRODUCT_ID, new Integer(TransformationServerProduct.TSNEWPRODUCT));

    int numRemoteCapabilities = capNames.length;
    HashMap<EngineCapability, String> remoteCaps = new HashMap<EngineCapability, String>();

    // Reconcile the replicator caps against our supported repl caps
    for (int i = 0; i < numRemoteCapabilities; i++)
    {
      // Names that fromName does not map are skipped and are not kept in remoteCaps.
      EngineCapability cap = EngineCapability.fromName(capNames[i]);
      if (cap != null)
      {
        remoteCaps.put(cap, capValues[i]);
        Object localCapability = capabilities.get(cap);
        switch (cap.getType())
        {
          case STRING:
            // For strings the remote value always replaces the local one. A null remote value
            // throws NecessityException.
            setCapability(cap, capValues[i]);
            break;

          case BOOLEAN:
            // Only exactly "Y" counts as true. The result is local AND remote: a local false never
            // becomes true.
            boolean isRemoteValueTrue = "Y".equals(capValues[i]);
            boolean localValue = ((Boolean) localCapability).booleanValue();
            if (localValue && !isRemoteValueTrue)
              setCapability(cap, false);
            break;

          case INTEGER:
            try
            {
              Integer remoteCap = Integer.valueOf(capValues[i]);
              switch (cap)
              {
                // A target adopts the source's heartbeat timeout, and a source keeps its own.
                case LIMIT_HEARTBEATTMO:
                  if (!isLocalSource)
                    setCapability(cap, remoteCap);
                  break;

                case INTERIM_COMMIT_THRESHOLD:
                  // If we are the source, use remote threshold value. If we are
                  // the target, use local value.
                  if (isLocalSource)
                    setCapability(cap, remoteCap);
                  break;

                case LIMIT_LATENCY_PROB_THRESHOLD:
                case LIMIT_LATENCY_WARN_THRESHOLD:
                  // If we are the source, set our latency value using the
                  // remote value received from target.
                  if (isLocalSource)
                    setCapability(cap, remoteCap);
                  break;

                case TRANSACTION_HINT_THRESHOLD:
                  // Only the source takes the remote value.
                  if (isLocalSource)
                    setCapability(cap, remoteCap);
                  break;

                case TYPE_PRODUCT_ID:
                  // Unconditionally set to remote value.
                  setCapability(cap, remoteCap);
                  break;

                // The more restrictive value wins. With local 100 and remote 50 the result is 50;
                // with remote 200 it stays 100.
                default:
                  // Use the lower value of the remote and local values.
                  if (remoteCap.compareTo((Integer) localCapability) < 0)
                    setCapability(cap, remoteCap);
                  break;
              }
            }
            catch (NumberFormatException ne)
            {
              // Malformed remote value; the local value is kept
              Trace.traceAlways(capNames[i] + "{" + capValues[i] + "}", ne);
            }
            break;

          default:
            throw new NecessityException(cap.toString());
        }
      }
    }

    // Remember the remote capabilities in compressed form
    remoteCapabilities = new CompressedEngineCapabilities(!isLocalSource).compress(remoteCaps);

    // Set capabilities to false/0 if not specified by the remote side
    for (EngineCapability cap : EngineCapability.values())
    {
      // Any boolean or integer capability the remote side did not name becomes false or 0. The one
      // exception is INTERIM_COMMIT_THRESHOLD on a target, which keeps its local value.
      if (cap.getType() != EngineCapability.Type.STRING)
      {
        // Check whether the key was present
        boolean keyFound = false;
        for (int i = 0; i < numRemoteCapabilities; i++)
        {
          if (capNames[i] != null)
            if (capNames[i].equals(cap.getName()))
            {
              keyFound = true;
              break;
            }
        }

        if (!keyFound && (cap != EngineCapability.INTERIM_COMMIT_THRESHOLD || isLocalSource))
        {
          // Set to false/0
          if (cap.getType() == EngineCapability.Type.INTEGER)
            setCapability(cap, Integer.valueOf(0));
          else
            setCapability(cap, false);
        }
      }
    }

    // Prohibit DPF replication to a target that does not support it.
    if (isLocalSource && TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB)
    {
      // A product-1 source reading more than one journal needs the remote OPTION_DPF_SUPPORT to be
      // non-zero. Since absent capabilities were zeroed above, a target that does not announce it
      // is refused.
      if (ScrapedJournals.getScrapedJournals().getNumJournals() > 1)
      {
        int dpfSupport = getIntCapability(EngineCapability.OPTION_DPF_SUPPORT);
        if (dpfSupport == 0)
        {
          Trace.traceAlways("Target does not support DPF");
          return false;
        }
      }
    }
    return retVal;
  }

  /**
   * @return capabilityNames and capabilityValues in String[][]
   */
  public String[][] getCapabilityNamesValues()
  {
    int capsHashMapSize = capabilities.size();
    // Row 0 holds names and row 1 holds values at the same index. The order follows HashMap
    // iteration, not enum order.
    String[][] namesValues = new String[2][capsHashMapSize];

    int i = 0;
    for (Map.Entry<EngineCapability, Object> entry : capabilities.entrySet())
    {
      namesValues[0][i] = entry.getKey().getName();
      Object value = entry.getValue();
      switch (entry.getKey().getType())
      {
        case STRING:
          namesValues[1][i] = (String) value;
          break;

        case BOOLEAN:
          // "Y"/"N" is the same encoding that resolveCapability parses for booleans.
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
   * Returns the local value of the OPTION_MBCS_AUTOMAPPING capability.
   * 
   * @return true if MBCS automapping is enabled.
   */
  public boolean isMbcsAutomappingEnabled()
  {
    return getBooleanCapability(EngineCapability.OPTION_MBCS_AUTOMAPPING);
  }

  /**
   * Returns the local value of the OPTION_TIMESTAMP12 capability.
   * 
   * @return true if timestamps are fixed-length, picos precision
   */
  public boolean isTimestampFixedLengthPrecisionPicos()
  {
    return getBooleanCapability(EngineCapability.OPTION_TIMESTAMP12);
  }

  /**
   * Returns the local value of the OPTION_SUPPORT_TEMPORAL_TABLE capability.
   * 
   * @return true if temporal tables are supported.
   */
  public boolean isTemporalTableSupported()
  {
    // Any positive value counts as supported.
    return getIntCapability(EngineCapability.OPTION_SUPPORT_TEMPORAL_TABLE) > 0;
  }

  /**
   * Returns the value of the OPTION_HETEROGENEOUS_DDL capability.
   * 
   * @return true if heterogeneous DDL is supported
   */
  public boolean isHeterogeneousDdlSupported()
  {
    return getBooleanCapability(EngineCapability.OPTION_HETEROGENEOUS_DDL);
  }

  /**
   * Returns true if ddl replication is enabled.
   * 
   * @return true if ddl replication is enabled.
   */
  public boolean isDdlReplicationEnabled()
  {
    return getBooleanCapability(EngineCapability.OPTION_SUPPORT_DDL_REPLICATION);
  }

  /**
   * Returns the threshold at which this side of replication should send a transaction
   * hint.
   */
  public int getTransactionHintMsgThreshold()
  {
    return getIntCapability(EngineCapability.TRANSACTION_HINT_THRESHOLD);
  }

  /**
   * Returns true if we should send shutdown options via NetworkShutdownInfo.
   */
  public boolean isShutdownWithOptions()
  {
    return getBooleanCapability(EngineCapability.OPTION_SHUTDOWNINFO);
  }

  /**
   * Returns whether this side of replication supports negotiation of data format.
   */
  public boolean isDataFormatNegotiationEnabled()
  {
    return getBooleanCapability(EngineCapability.OPTION_NW_DATA_FORMAT_NEGOTIATION);
  }

  /**
   * @return true if load-while-replicating is supported
   */
  public boolean isLoadWhileReplicatingEnabled()
  {
    return getBooleanCapability(EngineCapability.OPTION_LOAD_WHILE_REPLICATING);
  }

  /**
   * @return true if keys and changes is enabled
   */
  public boolean isKeysAndChangesEnabled()
  {
    return 0 != getIntCapability(EngineCapability.OPTION_KEYS_AND_CHANGES);
  }

  /**
   * @return true if IDAA continuous operation is enabled
   */
  public boolean isIDAAContinuousOperationEnabled()
  {
    return 0 != getIntCapability(EngineCapability.OPTION_IDAA_CONT_REPL);
  }

  /**
   * @return true if log position tracking is enabled
   */
  public boolean isSendLogPositionEnabled()
  {
    return getBooleanCapability(EngineCapability.OPTION_SEND_LOG_POSITION);
  }

  /**
   * @return true if the UPDATE_COMMITMENT capability is 2.
   */
  public boolean isCommitmentControlEnabled()
  {
    // Only the value 2 means enabled. Other non-zero values return false.
    return getIntCapability(EngineCapability.UPDATE_COMMITMENT) == 2;
  }

  /**
   * Return the binary blob, if any, that stores the remote end's capabilities.
   */
  public byte[] getRemoteCapabilities()
  {
    return remoteCapabilities;
  }
}
