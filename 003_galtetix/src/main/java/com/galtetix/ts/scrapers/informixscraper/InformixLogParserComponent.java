/*
 * Informix part of a log parser component. delegateCreatePipelineNodes builds a new one-element
 * list on every call, holding a new InformixLogParser that is given this component and its
 * subscription name.
 */
package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.AbstractLogParserComponent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the pipeline node that parses the Informix log entries into source operations.
 */
public class InformixLogParserComponent extends AbstractLogParserComponent {

    public InformixLogParserComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) {
        super(controller, scope);
    }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        // Sized for its single element. Repeated calls yield separate parser nodes, not a shared
        // one.
        List<PipelineNode<?, ?>> result = new ArrayList<PipelineNode<?, ?>>(1);
        // Exactly one parser node, for the subscription this component belongs to.
        result.add(new InformixLogParser(this, getSubscriptionName()));
        return result;
    }
}
