package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.AbstractLogParserComponent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Db2zLogParserComponent
 * Log Parser component implementation to interface with the
 * Source Mirror pipeline.
 * This implementation populates the pipeline with a Db2z log parser.
 */
public class Db2zLogParserComponent extends AbstractLogParserComponent {
    public Db2zLogParserComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) {
        super(controller, scope);
    }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        // The pipeline holds exactly one node, a Db2zLogParser for this subscription; a
        // CdcException or SQLException from its constructor reaches the caller.
        List<PipelineNode<?, ?>> result = new ArrayList<PipelineNode<?, ?>>(1);

        result.add(new Db2zLogParser(this, getSubscriptionName()));

        return result;
    }
}
