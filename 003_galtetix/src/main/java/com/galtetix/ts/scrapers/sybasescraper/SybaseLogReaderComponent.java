/*
 * Supplies the log readers for a Sybase source. Locally there is exactly one SybaseLogReader,
 * built from this component, its recursion prevention info and its subscription name. No remote
 * readers are ever created, whatever is configured.
 */
package com.galtetix.ts.scrapers.sybasescraper;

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

public class SybaseLogReaderComponent extends AbstractLogReaderComponent
{
	public SybaseLogReaderComponent(SourceMirrorPipelineController sourceMirrorPipelineController, PipelineComponent.Scope componentScope)
	{
		super(sourceMirrorPipelineController, componentScope);
	}

	@Override
	public List<LogReader> delegateCreateLocalLogReaderNodes() throws CdcException, SQLException
	{
		List<LogReader> result = new ArrayList<>(1);

		// A new reader is created on each call, so calling this twice yields two independent
		// readers.
		result.add(new SybaseLogReader(this, getRecursionPreventionInfo(),getSubscriptionName()));

		return result;
	}

	@Override
	public List<LogReader> delegateCreateRemoteLogReaderNodes(Set<RemoteReaderId> configuredRemoteReaders) throws CdcException, SQLException
	{
		// The configured set is ignored. Collections.emptyList() is immutable, so callers must not
		// add to the result.
		return Collections.emptyList();
	}
}
