package com.galtetix.ts.scrapers.oraclescraper.trigger;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.AbstractLogParserComponent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines the Oracle trigger-based implementation of an ILogParserComponent
 */
public class OracleTriggerLogParserComponent extends AbstractLogParserComponent {


    /**
     * Class constructor
     *
     * @param controller Controller for the pipeline
     * @param scope      Scope of this pipeline component
     */
    public OracleTriggerLogParserComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) {
        super(controller, scope);
    }

    /**
     * Creates the actual ILogParser of this LogParserComponent
     *
     * @return The pipeline node as a list
     * @throws CdcException  If a CDC error occurs
     * @throws SQLException  If a DB error occurs
     */
    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        // This component always creates exactly one node, so the list is sized for one.
        List<PipelineNode<?, ?>> result = new ArrayList<PipelineNode<?, ?>>(1);

        // The parser receives this component and the subscription name it is built for.
        result.add(new OracleTriggerLogParser(this, getSubscriptionName()));

        return result;
    }
}
