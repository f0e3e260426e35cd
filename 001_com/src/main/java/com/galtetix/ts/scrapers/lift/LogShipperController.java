/*
 * Builds and runs a two-stage pipeline in which a log reader component produces LogEntry objects
 * and a LogEntryFileWriterComponent consumes them. Components are created in createPipeline, wired
 * in initializePipeline and started writer-first in startSubscription, so those calls must come in
 * that order. Per-journal start positions and in-scope object ids come from fields set by the
 * first constructor or the setters, and otherwise from privateScrapeController. Parser hooks
 * return null or do nothing because no parser stage exists. File sizing is bounded by a directory
 * byte budget, and getMaxFileSize caps each file at half of it.
 */
package com.galtetix.ts.scrapers.lift;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.AbstractSourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.PrivateScrapeController;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.engine.config.source.SourceConfiguration;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.informixscraper.InformixTableInfo;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.ibm.cds.dataworks.lift.impl.iidr.logshipper.LiftFacade;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@TsStatisticProvider
public class LogShipperController extends AbstractSourceMirrorPipelineController implements ScrapeController
{
	/**
	 * Read once at class load; true if the property says so or the system property is present with
	 * any value, even an empty one.
	 */
	public final static boolean LIFT_IIDR_SOURCE_STARTS_LOG_SHIPPER = TsProperties.getLiftIidrSourceStartsLogShipper() || System.getProperty("com.ibm.cdis.lift_iidr_source_starts_log_shipper") != null;
	
	private PipelineComponent<Object, LogEntry> logReaderComponent;
	private LogEntryFileWriterComponent logEntryFileWriterComponent;
	
	/**
	 * Non-null only after the second constructor; getStartBookmark and the per-journal fallbacks
	 * call it directly, while getLogEntryFileDirectoryString and getScopeRulesForParser check it
	 * for null first.
	 */
	protected PrivateScrapeController privateScrapeController = null;
	
	/**
	 * Default budget is 100*1024*1024 = 104857600 bytes; the first constructor replaces it.
	 */
	private long logEntryFileDirectoryMaxNumBytes = 100*1024*1024;
	/**
	 * Default 10 MiB per file, before the half-budget cap in getMaxFileSize.
	 */
	private long maxFileSize = 10*1024*1024;
	/**
	 * Default 15000 ms, i.e. 15 seconds.
	 */
	private int maxLatencyMilliseconds = 15000;
	
	private LiftFacade liftCallbackFacade = null;
	
	/**
	 * When non-null, this and the scope array below take priority over privateScrapeController in
	 * the per-journal lookups.
	 */
	private MultiJournalCurrentPositionContainer logReaderStartPositionMjContainer = null;
	private HashSet<ObjectId>[] objectIdsInScopeForLogReaderHashSetArray = null;
	
	/**
	 * Standalone form: the facade, byte budget, start positions and scope sets are all supplied
	 * here, and privateScrapeController stays null.
	 */
	public LogShipperController(PipelineStopRequestState pipelineStopRequestState, String subName, LiftFacade liftCallbackFacade, long logEntryFileDirectoryMaxNumBytes, MultiJournalCurrentPositionContainer mjCurrentPositionContainer, HashSet<ObjectId>[] objectIdSetArray)
	{
	  super(pipelineStopRequestState, subName, null);

	  this.liftCallbackFacade = liftCallbackFacade;	  
	  
	  this.logEntryFileDirectoryMaxNumBytes = logEntryFileDirectoryMaxNumBytes;
	  
	  logReaderStartPositionMjContainer = mjCurrentPositionContainer;
	  objectIdsInScopeForLogReaderHashSetArray = objectIdSetArray;
	  
	}
	
	/**
	 * Delegating form: the stop state and subscription name come from the private controller, and
	 * the sizing fields keep their defaults.
	 */
	public LogShipperController(PrivateScrapeController privateScrapeController)
	{
		super(privateScrapeController.getPipelineStopRequestState(), privateScrapeController.getSubscriptionName(), null);
	  
		this.privateScrapeController = privateScrapeController;
	}		

	@Override
	public void createPipeline() throws CdcException, SQLException
	{
		// This method only creates the components, it does not finish initialization or start them
		SourceConfiguration sourceComponentConfiguration = getComponentConfiguration();
		logEntryFileWriterComponent = new LogEntryFileWriterComponent(this, PipelineComponent.Scope.SUBSCRIPTION);
		// The concrete reader type is chosen by the source configuration; both components are
		// scoped to the subscription.
		logReaderComponent = sourceComponentConfiguration.createLogReaderComponent(this, PipelineComponent.Scope.SUBSCRIPTION);		
	}	

	@Override
	public void initializePipeline() throws CdcException, SQLException
	{
		// Finish initialization of the components; the reader feeds the writer
		logReaderComponent.initializeComponent(null);
		logEntryFileWriterComponent.initializeComponent(logReaderComponent);
	}
	
	@Override
  public void startSubscription() throws CdcException
  {
	  // start the writer first and wait for it before starting the reader
	  logEntryFileWriterComponent.startComponent();
	  // The reader is started only after this returns, so its first entries reach a writer that is
	  // already running.
	  AbstractSourceMirrorPipelineController.synchronizeComponentStartup(logEntryFileWriterComponent, -1);
	  logReaderComponent.startComponent();
  }
	
	@Override
	public void startSubscription(AbstractSourceMirrorPipelineController controller) throws CdcException
	{
	  // Always throws; only the no-argument startSubscription is supported here.
	  throw new NecessityException("Log Shipper should not use the startSubscription implementation that has a parameter to the subscription controller!");
	}

	@Override
  public List<PipelineComponent<?,?>> getPipelineComponents()
  {
	  // Yields reader then writer in flow order, or an empty list if either is still null, for
	  // example before createPipeline.
	  List<PipelineComponent<?,?>> result = new ArrayList<>();
    PipelineComponent<?,?> readerComponent = logReaderComponent;
    PipelineComponent<?,?> writerComponent = logEntryFileWriterComponent;
    if ((readerComponent != null) && (writerComponent != null))
    {
    	result.add(readerComponent);
    	result.add(writerComponent);
    } 
    return result;
  }

	@Override
  public PipelineComponent<Object, LogEntry> getLogReaderComponent()
  {
	  return logReaderComponent;
  }

  /**
   * Typed view of the writer stage; it is not part of the overridden contract.
   */
  public PipelineComponent<LogEntry, Object> getLogEntryWriterComponent()
  {
	  return logEntryFileWriterComponent;
  }
  
	@Override
  public PipelineComponent<LogEntry, SourceOperation> getLogParserComponent()
  {
	  // No parser stage exists in this pipeline.
	  return null;
  }

	@Override
  public PipelineComponent<?, ?> getPipelineHead()
  {
	  // The head is the reader if present, falling back to the writer and then to null;
	  // getPipelineTail mirrors this order.
	  if (logReaderComponent != null)
	  {
	    return logReaderComponent;
	  }
	  if (logEntryFileWriterComponent != null)
	  {
	    return logEntryFileWriterComponent;
	  }
	  return null;
  }

	@Override
  public PipelineComponent<?, ?> getPipelineTail()
  {
	  if (logEntryFileWriterComponent != null)
	  {
	    return logEntryFileWriterComponent;
	  }
	  if (logReaderComponent != null)
	  {
	    return logReaderComponent;
	  }
	  return null;
  }

	@Override
  public final MultiJournalBookmark getStartBookmark()
  {
    // Needs privateScrapeController; the standalone constructor does not set it.
    return privateScrapeController.getStartBookmark();
  }
	
	@Override
  public RecursionPreventionInfo getRecursionPreventionInfo()
  {
    // A new, default-constructed instance on each call.
    return  new RecursionPreventionInfo();
  }

	public LiftFacade getLiftCallbackFacade()
	{
  	return liftCallbackFacade;
  }	
	
	public void setLogReaderStartPositionMjContainer(MultiJournalCurrentPositionContainer logReaderStartPositionMjContainer)
	{
  	this.logReaderStartPositionMjContainer = logReaderStartPositionMjContainer;
  }
	
	@Override
	public MultiJournalCurrentPositionContainer getLogReaderStartPosition()
	{
		// Returns null even when a container is stored; the per-journal overload below is where
		// that container is consulted.
		return null;
	}
	@Override
	public CurrentPosition getLogReaderStartPosition(int journalId)
	{
		// A stored container wins; otherwise the lookup falls through to privateScrapeController.
		if (logReaderStartPositionMjContainer!=null)
		{
			return logReaderStartPositionMjContainer.getCurrentPosition(journalId);
		}
		else
		{
			return privateScrapeController.getLogReaderStartPosition(journalId);
		}
	}

	public void setObjectIdsInScopeForLogReader(HashSet<ObjectId>[] objectIdsInScopeForLogReaderHashSetArray)
	{
  	this.objectIdsInScopeForLogReaderHashSetArray = objectIdsInScopeForLogReaderHashSetArray;
  }

	@Override
	public HashSet<ObjectId>[] getObjectIdsInScopeForLogReader()
	{
		// Returns null regardless of the stored array; the per-journal overload reads it.
		return null;
	}
	@Override
	public HashSet<ObjectId> getObjectIdsInScopeForLogReader(int journalId)
	{
		if (objectIdsInScopeForLogReaderHashSetArray!=null)
		{
			// journalId is used directly as the array index, so a value outside the array throws
			// ArrayIndexOutOfBoundsException.
			return objectIdsInScopeForLogReaderHashSetArray[journalId];
		}
		else
		{
			return privateScrapeController.getObjectIdsInScopeForLogReader(journalId);
		}
	}

	public String getLogEntryFileDirectoryString()
  {
		String directoryString = null;

		// Only the delegating form yields a directory; the standalone form returns null.
		if (privateScrapeController != null)
		{
			directoryString = TsProperties.getTemporaryFileDirectory();
		}
		
		return directoryString;
  }

	public void setLogEntryFileDirectoryMaxNumBytes(long maxNumBytes)
	{
		logEntryFileDirectoryMaxNumBytes = maxNumBytes;
	}

	public long getLogEntryFileDirectoryMaxNumBytes()
	{
		return logEntryFileDirectoryMaxNumBytes;
	}

	public void setLogEntryFileMaxSize(long maxFileSize)
	{
		this.maxFileSize = maxFileSize;
	}

	public long getMaxFileSize()
	{
		long maxFileSizeToReturn = maxFileSize;
		
		// Caps the file at half the directory budget using integer division: the defaults give
		// min(10 MiB, 50 MiB) = 10 MiB, while an 8 MiB budget yields 4 MiB.
		if (maxFileSizeToReturn > logEntryFileDirectoryMaxNumBytes / 2)
		{
			maxFileSizeToReturn = logEntryFileDirectoryMaxNumBytes / 2;
		}
		
		return maxFileSizeToReturn;
	}

	public void setMaxLatency(int maxLatency)
	{
		// Value in milliseconds, matching the 15000 default.
		maxLatencyMilliseconds = maxLatency;
	}

	public int getMaxLatency()
	{
		return maxLatencyMilliseconds;
	}

	@Override
	public Set<DbTableName> getTableNamesInScopeForLogReader(int journalId)
	{
		return null;
	}

	@Override
	public Map<Long, InformixTableInfo> getInformixTableStructures()
	{
		return null;
	}
	
	
	@Override
	public ScopeCheckingRules getScopeRulesForParser()
	{
		ScopeCheckingRules scopeRules = null;
		
		if (privateScrapeController != null)
		{
			// The standalone form has no parser rules and returns null.
			scopeRules = privateScrapeController.getScopeRulesForParser();
		}

		return scopeRules;
	}
	
	@Override
	public void updateScopeRulesForParser(MultiJournalCurrentPosition currentPosition, MultiJournalCommitPosition commitPosition)
	{
		// Do nothing
	}

}
