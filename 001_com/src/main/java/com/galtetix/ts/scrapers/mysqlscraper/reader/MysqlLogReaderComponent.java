/*
 * Supplies the log readers for a MySQL source pipeline component. The local path always yields
 * exactly one MysqlLogReader, bound to this component, its recursion prevention info and its
 * subscription name; the remote path yields none.
 */
package com.galtetix.ts.scrapers.mysqlscraper.reader;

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
 * Component for reading MySQL binary logs and sending it onto the next component
 */
public class MysqlLogReaderComponent extends AbstractLogReaderComponent
{

    /**
     * Constructor
     * 
     * @param controller the pipeline controller
     * @param scope the pipeline component scope
     */
	public MysqlLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope)
    {
        super(controller, scope);
    }


    @Override
    public List<LogReader> delegateCreateLocalLogReaderNodes() throws CdcException, SQLException
    {
    	List<LogReader> result = new ArrayList<>();
       	// The reader receives this component as its pipeline component and takes the subscription
       	// name used in its event log entries.
       	LogReader logReader = new MysqlLogReader(this, getRecursionPreventionInfo(),getSubscriptionName());
    	result.add(logReader);
    	return result;
    }


	@Override
	public List<LogReader> delegateCreateRemoteLogReaderNodes(Set<RemoteReaderId> configuredRemoteReaders)
			throws CdcException, SQLException
	{
        // Any configured remote readers are ignored. The returned empty list is immutable, so
        // callers cannot add to it.
        return Collections.emptyList();
	}
}
