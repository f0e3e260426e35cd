/*
 * Supplies the DB2 z/OS log readers for a pipeline. Each request for local readers builds one new
 * Db2zLogReader with this component, its recursion prevention info and its subscription name.
 * Requests for remote readers always get an empty list.
 */
package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.reader.messages.dataobjects.RemoteReaderId;
import com.galtetix.ts.scrapers.cdc.AbstractLogReaderComponent;
import com.galtetix.ts.scrapers.cdc.LogReader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class Db2zLogReaderComponent extends AbstractLogReaderComponent {


	public Db2zLogReaderComponent (SourceMirrorPipelineController pController, PipelineComponent.Scope pScope){
		super(pController, pScope);
	}

	//------------------------------------------------------------------------
	//Specific DB2 IMPL - Create the Log Reader and store it in the List<LogReader>
	//------------------------------------------------------------------------
	@Override
	public List<LogReader> delegateCreateLocalLogReaderNodes() throws CdcException, SQLException {
		List<LogReader> result = new ArrayList<LogReader>();
		LogReader logReader = null;
		// A new reader is built on every call, and the component itself is passed in as the
		// reader's pipeline component.
		logReader =  new Db2zLogReader(this, getRecursionPreventionInfo(), getSubscriptionName());
		result.add(logReader);
		return result;
	}
	
	//------------------------------------------------------------------------
	//Specific DB2 IMPL - No remote Log Readers are created.
	//------------------------------------------------------------------------
	@Override
	public List<LogReader> delegateCreateRemoteLogReaderNodes(Set<RemoteReaderId> configuredRemoteReaders) throws CdcException, SQLException {
		// Collections.emptyList is immutable, so callers cannot add readers to the returned list.
		return Collections.emptyList();
	}
}
