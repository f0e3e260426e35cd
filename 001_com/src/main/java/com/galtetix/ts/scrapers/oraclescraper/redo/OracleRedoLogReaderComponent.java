/*
 * Supplies the pipeline with Oracle redo log readers for a source that has a single thread entry.
 * The local variant builds one in-process reader. The remote variant builds one reader that
 * forwards to a single configured remote reader. Both variants wrap the same first thread entry in
 * a fresh node-info object and return it in a one-element list.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.reader.ReaderEnvironment;
import com.galtetix.ts.reader.messages.dataobjects.RemoteReaderId;
import com.galtetix.ts.scrapers.cdc.AbstractLogReaderComponent;
import com.galtetix.ts.scrapers.cdc.LogReader;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfoSet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Oracle scraper pipeline component for a local or remote log reader
 */
public class OracleRedoLogReaderComponent extends AbstractLogReaderComponent {
   /**
    * Thread metadata handed in by the caller; only index 0 is read, by both factory methods.
    */
   private final VThreadInfoSet threadInfoSet;

   public OracleRedoLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope, VThreadInfoSet threadInfoSet) {
      super(controller, scope);
      this.threadInfoSet = threadInfoSet;
      // Checked only when assertions are enabled, so a set with more entries passes silently
      // otherwise and only its first entry is used.
      assert threadInfoSet.size() == 1;
   }
   
   @Override
   public List<LogReader> delegateCreateLocalLogReaderNodes() throws CdcException, SQLException {
   	List<LogReader> result = new ArrayList<LogReader>(1);
      // The label passed last is the reader's display name; the thread id comes from the node info
      // built here.
      OracleRedoLogReader logReader = new OracleRedoLogReader(this                  , 
                                                              getRecursionPreventionInfo()   , 
                                                              getSubscriptionName()          ,
                                                              new OracleRedoRacNodeInfo(threadInfoSet.get(0)),	// pass in VThreadInfo
                                                              "LOG READER");
      result.add(logReader);
      return result;
   }

   @Override
   public List<LogReader> delegateCreateRemoteLogReaderNodes(Set<RemoteReaderId> configuredRemoteReaders) throws CdcException, SQLException  {
   	List<LogReader> result = new ArrayList<LogReader>(1);
   	// More than one remote reader is rejected, as is none, because this component maps exactly one
   	// thread to exactly one remote reader.
   	if (configuredRemoteReaders.size() != 1) {
   		throw new NecessityException("Remote readers configured is not 1 for simple Oracle remote log reading." +
   				" Expected 1. Current configured readers: " + configuredRemoteReaders.size());
   	}
   	// With the size checked to be 1, the iterator's single element is the only candidate, so set
   	// ordering does not matter.
   	RemoteReaderId remoteReaderId = configuredRemoteReaders.iterator().next();
   	OracleRedoLogReaderRemote logReader =
   			new OracleRedoLogReaderRemote(this,
   					getRecursionPreventionInfo(),
   					getSubscriptionName(),
   					new OracleRedoRacNodeInfo(threadInfoSet.get(0)),
   					ReaderEnvironment.getEnvironment().getRemoteReaderById(remoteReaderId));
   	result.add(logReader);
   	return result;
   }
}
