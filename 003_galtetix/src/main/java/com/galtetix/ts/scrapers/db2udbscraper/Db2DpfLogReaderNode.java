/*
 * Adds a pipeline node to the DB2 DPF log reader component. Its output queue does not hold entries
 * itself but pulls merged log entries through the component. The node creates no jobs, so entries
 * are produced only when a consumer reads that queue.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class Db2DpfLogReaderNode extends AbstractPipelineNode<Object, LogEntry>
{

    public Db2DpfLogReaderNode(Db2DpfLogReaderComponent component)
    {
        super(component, "DB2 DPF Log Reader");
    }
    
    @Override
    protected CdcQueue<LogEntry> delegateCreateOutputQueue()
    {
        // Db2DpfOutputQueue casts the component it is given to Db2DpfLogReaderComponent, so this
        // only works while the owning component is of that type.
        return new Db2DpfOutputQueue(getPipelineComponent());
    }
    
    @Override
    public DebugCategories getDebugCategory()
    {
        return DebugCategories.SCRAPE;
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException
    {
        // No jobs: reading is driven entirely by callers of the output queue.
        return Collections.emptyList();
    }

}
