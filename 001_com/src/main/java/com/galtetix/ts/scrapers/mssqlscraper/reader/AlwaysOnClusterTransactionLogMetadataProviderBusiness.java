/*
 * Picks a source of transaction log backup metadata for an Always On cluster. On each call it
 * first retries the source that succeeded last time. Failing that, it tries the active node, then
 * each remote backup node, then a merge of those results, then the transaction log directory, and
 * last a merge that also holds the directory result. lastTransactionLogMetadataSource and
 * lastRemoteNodeTransactionLogMetadataProvider carry the winning source from one call to the next,
 * and directoryScansCount limits how often the directory is reused. The *Silently helpers turn
 * EnvironmentUserException into a warning so the fallback chain keeps going, and
 * executeSanityTests checks every returned set and may still throw.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnReplicationConfiguration;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Does not extract metadata directly - it uses the local node, remote node and directory
 * transaction log metadata providers to get the metadata needed.
 */
class AlwaysOnClusterTransactionLogMetadataProviderBusiness extends TransactionLogMetadataProviderBusiness
{
  /**
   * Only extractFromLastMetadataSource reads this limit. The counter is raised before it is
   * compared, so with 5 the sixth reuse of the directory resets the source to UNKNOWN. That call
   * still scans the directory, and the full search runs on the following call.
   */
  private static final int MAX_CONSECUTIVE_DIRECTORY_SCANS = 5;		// after this many consecutive directory scans, search all sources again
  
  /**
   * Records which source satisfied the last extractMetadata call. UNKNOWN means no call has
   * succeeded yet or the last one found nothing sufficient, and it disables the optimized retry.
   */
  enum TransactionLogMetadataSource 
  {
    ACTIVE_NODE,
    REMOTE_NODE,
    DIRECTORY,
    MULTIPLE_SOURCES,		// Used when the last metadata retrieval required merging metadata from multiple sources
    UNKNOWN;

    boolean isKnown()
    {
      return this != UNKNOWN;
    }  
  }
  
  private final AlwaysOnReplicationConfiguration alwaysOnReplicationConfiguration;
  
  /**
   * Starting as UNKNOWN makes the first call skip the retry and run the full search.
   */
  private TransactionLogMetadataSource lastTransactionLogMetadataSource = TransactionLogMetadataSource.UNKNOWN;
  /**
   * Set only when a remote node wins. The REMOTE_NODE case reads it to query the same node again
   * without walking the node list.
   */
  private RemoteNodeTransactionLogMetadataProvider lastRemoteNodeTransactionLogMetadataProvider;
  /**
   * Both providers are built once here from the active node connection and reused on every call.
   */
  private LocalNodeTransactionLogMetadataProvider localNodeTransactionLogMetadataProvider;
  private DirectoryTransactionLogMetadataProvider directoryTransactionLogMetadataProvider;
  /**
   * Counts directory reuses through the optimized path. It is reset only when it passes
   * MAX_CONSECUTIVE_DIRECTORY_SCANS.
   */
  private int directoryScansCount;
  
  public AlwaysOnClusterTransactionLogMetadataProviderBusiness(AlwaysOnReplicationConfiguration alwaysOnReplicationConfiguration)
  {
    this.alwaysOnReplicationConfiguration = alwaysOnReplicationConfiguration;
   
    this.localNodeTransactionLogMetadataProvider = new LocalNodeTransactionLogMetadataProvider(alwaysOnReplicationConfiguration.getActiveNodeCustomerDatabaseConnection());
    
    this.directoryTransactionLogMetadataProvider = new DirectoryTransactionLogMetadataProvider(
      alwaysOnReplicationConfiguration.getTransactionLogDirectory(), 
      alwaysOnReplicationConfiguration.getActiveNodeCustomerDatabaseConnection());
  }
  
  @Override
  public BackupSetInfoSet extractMetadata(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings) throws EnvironmentUserException
  {
    // Stays null when there is no known last source, when the last source was MULTIPLE_SOURCES, or
    // when a remote node retry threw. The sufficiency check treats null as not enough.
    BackupSetInfoSet optimizedExtractedMetadata  = null;
    
    // Try to do some optimization first and continue to read from the last successful metadata source
    if (lastTransactionLogMetadataSource.isKnown())
    {
      optimizedExtractedMetadata = extractFromLastMetadataSourceSilently(dbName, readPosition, warnings);
    }

    // If the directory counter has just reset the source to UNKNOWN, this branch can still return
    // the directory result while the source stays UNKNOWN, so the next call searches every source.
    if (isMetadataSufficientForLogReading(readPosition, optimizedExtractedMetadata)) 
    {
      executeSanityTests(readPosition, optimizedExtractedMetadata);
      return optimizedExtractedMetadata;
    }
    
    // Optimization didn't work - try to get metadata from the active node first
    lastTransactionLogMetadataSource = TransactionLogMetadataSource.UNKNOWN;
    // On failure this helper returns an empty set instead of null, which the assertion before the
    // first merge relies on.
    BackupSetInfoSet activeNodeBackupSetInfoSet = localNodeExtractMetadataSilently(dbName, readPosition, warnings);
    if (isMetadataSufficientForLogReading(readPosition, activeNodeBackupSetInfoSet))
    {
      lastTransactionLogMetadataSource = TransactionLogMetadataSource.ACTIVE_NODE;
      executeSanityTests(readPosition, activeNodeBackupSetInfoSet);
      return activeNodeBackupSetInfoSet;
    }
    
    // ActiveNode is not sufficient - lets try remote nodes now
    // NOTE: At the end - metadata from remote nodes and activeNode might be merged
    BackupSetInfoSet remoteNodesExtractedMetadata = null;
    if (!lastTransactionLogMetadataSource.isKnown())
    {
      List<TransactionLogBackupNode> transactionLogBackupNodes = alwaysOnReplicationConfiguration.getAlwaysOnCluster().getTransactionLogBackupNodes();
  		// Nodes are tried in list order with a fresh provider for each one. The first node with
  		// sufficient metadata wins, and its provider is kept for the next call. Results that are
  		// not sufficient are combined through merge for the later merged attempt.
  		for (TransactionLogBackupNode backupNode : transactionLogBackupNodes)
  		{
  			RemoteNodeTransactionLogMetadataProvider remoteNodeTransactionLogMetadataProvider = new RemoteNodeTransactionLogMetadataProvider(backupNode.getNodeConnectionParameters());
  			BackupSetInfoSet remoteNodeExtractedMetadata = remoteNodeExtractMetadataSilently(dbName, readPosition, warnings, remoteNodeTransactionLogMetadataProvider);
        if (isMetadataSufficientForLogReading(readPosition, remoteNodeExtractedMetadata))
  			{
            lastTransactionLogMetadataSource = TransactionLogMetadataSource.REMOTE_NODE;
            lastRemoteNodeTransactionLogMetadataProvider = remoteNodeTransactionLogMetadataProvider;
            executeSanityTests(readPosition, remoteNodeExtractedMetadata);
            return remoteNodeExtractedMetadata;
  			}
        else
  			{
            if (remoteNodesExtractedMetadata == null)
            {
              remoteNodesExtractedMetadata = remoteNodeExtractedMetadata;
            }
            else
            {
              remoteNodesExtractedMetadata.merge(remoteNodeExtractedMetadata);
            }  
  			}
  		}
    }
    
    // Neither activeNode nor remoteNode are sufficient alone - lets try merging their metadata
    BackupSetInfoSet mergedBackupSetInfoMetadata = null;
    if (!lastTransactionLogMetadataSource.isKnown())
    {
      assert activeNodeBackupSetInfoSet != null;
      mergedBackupSetInfoMetadata = activeNodeBackupSetInfoSet;
      // Either argument may be null here. optimizedExtractedMetadata is null when no source was
      // known, and remoteNodesExtractedMetadata is null when the cluster lists no backup nodes.
      mergedBackupSetInfoMetadata = mergedBackupSetInfoMetadata.merge(optimizedExtractedMetadata);
      mergedBackupSetInfoMetadata = mergedBackupSetInfoMetadata.merge(remoteNodesExtractedMetadata);
      if (isMetadataSufficientForLogReading(readPosition, mergedBackupSetInfoMetadata))
      {
        lastTransactionLogMetadataSource = TransactionLogMetadataSource.MULTIPLE_SOURCES;       
        executeSanityTests(readPosition, mergedBackupSetInfoMetadata);
        return mergedBackupSetInfoMetadata;  
      }
    }
    
    // Merged info is not sufficient - try using data from the transaction log directory
    BackupSetInfoSet directoryExtractedMetadata = null;
    if (!lastTransactionLogMetadataSource.isKnown())
    {
      // The warning is traced and added before scanning, so the caller learns that the directory
      // fallback was used even if the scan fails.
      addExtractingMetadataFromDirectoryWarning(readPosition, warnings);
      directoryExtractedMetadata = directoryExtractMetadataSilently(dbName, readPosition, warnings);
    }
    // When the directory stage was skipped, directoryExtractedMetadata is null and the check
    // fails.
    if (isMetadataSufficientForLogReading(readPosition, directoryExtractedMetadata))
    {
      lastTransactionLogMetadataSource = TransactionLogMetadataSource.DIRECTORY;
      executeSanityTests(readPosition, directoryExtractedMetadata);
      return directoryExtractedMetadata;  
    }
    else
    {
      if (!lastTransactionLogMetadataSource.isKnown())
      {
        // Metadata might have been partially retrieved from the activeNode or from remoteNodes
        // try to merge it if available
        mergedBackupSetInfoMetadata = mergedBackupSetInfoMetadata.merge(directoryExtractedMetadata);
      }
    }
    
    // If we still have enough metadata, return it
    if (isMetadataSufficientForLogReading(readPosition, mergedBackupSetInfoMetadata))
    {
      lastTransactionLogMetadataSource = TransactionLogMetadataSource.MULTIPLE_SOURCES;
      executeSanityTests(readPosition, mergedBackupSetInfoMetadata);
      return mergedBackupSetInfoMetadata;  
    }

    // No more chances for getting metadata - return what we got so far
    lastTransactionLogMetadataSource = TransactionLogMetadataSource.UNKNOWN;
    executeSanityTests(readPosition, mergedBackupSetInfoMetadata);
    return mergedBackupSetInfoMetadata;
  }
  
  /**
   * The message arguments are the product name, the read position and the absolute path of the
   * transaction log directory. The message goes both to the trace and to the warnings list.
   */
  private void addExtractingMetadataFromDirectoryWarning(CurrentPosition readPosition, List<LocalizableString> warnings)
  {
    LocalizableString message = new LocalizableString(ResourceKey.AlwaysOnClusterTransactionLogMetadataProviderBusiness_ExtractingMetadataFromDirectory, 
      new String[] {
        TransformationServerProduct.getProductName(),
          readPosition.toString(), 
            alwaysOnReplicationConfiguration.getTransactionLogDirectory().getAbsolutePath()});
    Trace.traceAlways(message);
    warnings.add(message);
  }
  
  private BackupSetInfoSet directoryExtractMetadataSilently(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings)
  {
    try  
    {
      return directoryTransactionLogMetadataProvider.extractMetadata(dbName, readPosition, warnings);
    }
    catch (EnvironmentUserException e)
    {
      return handleMetadataExtractionException(warnings, e);
    }
  }
  
  private BackupSetInfoSet remoteNodeExtractMetadataSilently(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings, RemoteNodeTransactionLogMetadataProvider remoteNodeTransactionLogMetadataProvider)
  {
    try
    {
      return remoteNodeTransactionLogMetadataProvider.extractMetadata(dbName, readPosition, warnings);
    }
    catch (EnvironmentUserException e)
    {
      return handleMetadataExtractionException(warnings, e);
    }
  }
  
  /**
   * A non-null empty set lets the caller pass the result to merge and to the sufficiency check
   * without special handling.
   */
  private BackupSetInfoSet handleMetadataExtractionException(List<LocalizableString> warnings, EnvironmentUserException e)
  {
    Trace.traceAlways(e);
    warnings.add(e.getLocalizableMessage());
    List<BackupSetInfo> entries = new ArrayList<BackupSetInfo>();               // return an empty set instead of null
    return new BackupSetInfoSetImpl(entries);
  }
  
  private BackupSetInfoSet localNodeExtractMetadataSilently(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings)
  {
    try
    {
      return localNodeTransactionLogMetadataProvider.extractMetadata(dbName, readPosition, warnings);
    }
    catch (EnvironmentUserException e)
    {
      return handleMetadataExtractionException(warnings, e);
    }
  }
  
  /**
   * Unlike the other helpers, this one returns null on failure and does not trace. Only the
   * REMOTE_NODE case lets EnvironmentUserException reach this catch.
   */
  private BackupSetInfoSet extractFromLastMetadataSourceSilently(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings)
  {
    try
    {
      return extractFromLastMetadataSource(dbName, readPosition, warnings);
    }
    catch (EnvironmentUserException e)
    {
      warnings.add(e.getLocalizableMessage());
      return null;
    }
  }
  
  /**
   * A set with fewer than two entries skips the one-file-per-backup-set and overlap checks, and
   * only the file type check runs.
   */
  @Override
  void executeSanityTests(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException
  {
     if (extractedMetadata.size() < 2)
     {
       checkFileTypeSupport(readPosition, extractedMetadata);
       return;
     }
     checkTransactionLogBackupHistoryOneFilePerBackupset(readPosition, extractedMetadata);
     checkTransactionLogBackupHistoryContainsNoOverlaps(readPosition, extractedMetadata);     
     checkFileTypeSupport(readPosition, extractedMetadata);
  }
  
  /**
   * Returns true if extractedMetadata has all information needed for
   * log file selection. Returns false otherwise.
   *
   * @param readPosition (not null)
   * @param extractedMetadata (may be null)
   */
  private boolean isMetadataSufficientForLogReading(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata)
  {
    // All four conditions must hold. For example, a set that covers the read position but has a
    // gap still counts as not enough.
    return (extractedMetadata != null) 
        && (extractedMetadata.containsAnyMetadata())
        && !extractedMetadata.isWithGaps()
        && extractedMetadata.containsBackupSetInfoFor(readPosition);
  }  
  
  private BackupSetInfoSet extractFromLastMetadataSource(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings) throws EnvironmentUserException
  {
    // Called only when the source is known. MULTIPLE_SOURCES returns null so merged results are
    // never reused and the full search runs again. UNKNOWN would reach the default case.
    switch (lastTransactionLogMetadataSource)
    {
    case ACTIVE_NODE : return localNodeExtractMetadataSilently(dbName, readPosition, warnings);
    
    case REMOTE_NODE : return lastRemoteNodeTransactionLogMetadataProvider.extractMetadata(dbName, readPosition, warnings);
      
    case DIRECTORY :
      directoryScansCount++;
      if (directoryScansCount > MAX_CONSECUTIVE_DIRECTORY_SCANS)
      {
        directoryScansCount = 0;
        lastTransactionLogMetadataSource = TransactionLogMetadataSource.UNKNOWN;
      }      
      return directoryExtractMetadataSilently(dbName, readPosition, warnings);

    case MULTIPLE_SOURCES : return null;
    
    default: throw new NecessityException("Add support for extracting from transaction log metadata source " + lastTransactionLogMetadataSource); 
    }
  }
}
