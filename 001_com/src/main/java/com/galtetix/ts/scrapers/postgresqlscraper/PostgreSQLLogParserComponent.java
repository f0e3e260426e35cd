/*
 * Supplies the log parser stage of a PostgreSQL CDC pipeline. Each call to
 * delegateCreatePipelineNodes builds a fresh list holding exactly one PostgreSQLLogParser, tied to
 * this component and its subscription name.
 */
package com.galtetix.ts.scrapers.postgresqlscraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.AbstractLogParserComponent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * LogParserComponent implementation for log based CDC from PostgreSQL.
 */

public class PostgreSQLLogParserComponent extends AbstractLogParserComponent {
    /**
     * Constructor.
     */
    public PostgreSQLLogParserComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) {
        super(controller, scope);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        List<PipelineNode<?, ?>> result = new ArrayList<PipelineNode<?, ?>>(1);
        // A new parser is built on every call; nothing is cached in the component.
        result.add(new PostgreSQLLogParser(this, getSubscriptionName()));

        return result;
    }
}
