/*
 * Pipeline node named SHAREDSCRAPE that holds the command queue and, when its jobs are created,
 * builds one SingleScrapeThread as its only job. The component reaches that thread through
 * getSingleScrapeThreadObj, which returns null until delegateCreatePipelineJobs has run. No output
 * queue is created for this node.
 */
package com.galtetix.ts.scrapers.singlescrape;

import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SingleScrapeInfo extends AbstractPipelineNode<SourceOperation, SourceOperation>
{
	private static final String nodeName = "SHAREDSCRAPE";
	private SingleScrapeThread singleScrapeThreadObj;
	private InterthreadObjectQueue commandQueue;

	public SingleScrapeInfo(SingleScrapeComponent parentComponent, InterthreadObjectQueue commandQueue) throws SQLException, CdcException
	{
		super(parentComponent, nodeName);
		this.commandQueue = commandQueue;
	}

	public InterthreadObjectQueue getCommandQueue()
	{
		return commandQueue;
	}

	SingleScrapeThread getSingleScrapeThreadObj()
	{
		return this.singleScrapeThreadObj;
	}

	@Override
	public DebugCategories getDebugCategory()
	{
		return DebugCategories.SCRAPE;
	}

	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException
	{
		final List<PipelineJob> result = new ArrayList<PipelineJob>(1);
		// Kept in a field so the component can reach the running thread for bookmark changes and
		// idle-subscription counts.
		singleScrapeThreadObj = new SingleScrapeThread(this);
		result.add(singleScrapeThreadObj);
		return result;
	}

	@Override
	protected CdcQueue<SourceOperation> delegateCreateOutputQueue()
	{
		return null;
	}
}
