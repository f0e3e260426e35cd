/*
 * Pipeline component whose only job is to supply the parser node: delegateCreatePipelineNodes
 * builds a single MssqlLogParser, passing this component and the subscription name.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.AbstractLogParserComponent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the core pipeline node that analyzes log data to find relevant
 * transactions and operations: {@link MssqlLogParser}
 */
public class MssqlLogParserComponent extends AbstractLogParserComponent {

    public MssqlLogParserComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) {
        super(controller, scope);
    }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        // Capacity 1 because exactly one node is added.
        List<PipelineNode<?, ?>> result = new ArrayList<>(1);
        result.add(new MssqlLogParser(this, getSubscriptionName()));
        return result;
    }
}
