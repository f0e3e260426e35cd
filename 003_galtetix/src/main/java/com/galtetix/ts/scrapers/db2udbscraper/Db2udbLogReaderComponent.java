/*
 * Gives the pipeline DB2 log readers for one node. The constructor keeps the first node info from
 * the system info. Local creation returns a one-element list holding a reader built by
 * Db2udbLogReaderFactory for that node, and remote creation always returns an empty list, whatever
 * remote readers are configured.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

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

/**
 * This class extends AbstractLogReaderComponent and add code to return a DB2 UDB LogReader
 *
 */
public class Db2udbLogReaderComponent extends AbstractLogReaderComponent {

    private final Db2NodeInfo nodeInfo;

	public Db2udbLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope, Db2SystemInfo systemInfo) {
        super(controller, scope);
        // Only node index 0 is kept, so each component creates a reader for a single partition.
        nodeInfo=systemInfo.getNodeInfoAt(0);
	}

	/**
	 * Creates the Db2udbLogReader
	 * 
	 * @throws com.galtetix.ts.i18n.CdcException
	 */
    @Override
	public List<LogReader> delegateCreateLocalLogReaderNodes() throws CdcException, SQLException {
		// A new list is built on every call, so each call creates a new reader.
		List<LogReader> result = new ArrayList<LogReader>();
		LogReader logReader = Db2udbLogReaderFactory.createDb2udbRecordReader(this, getRecursionPreventionInfo(), getSubscriptionName(), nodeInfo);
		result.add(logReader);
		return result;
	}

    @Override
    public List<LogReader> delegateCreateRemoteLogReaderNodes(Set<RemoteReaderId> configuredRemoteReaders) throws CdcException, SQLException {
        return Collections.emptyList();
    }

}
