/*
 * A pipeline component for the MySQL source whose only job here is to supply its nodes. When the
 * base class asks for them, it builds a single MysqlLogParser tied to this component and to the
 * subscription name.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.AbstractLogParserComponent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MysqlLogParserComponent extends AbstractLogParserComponent
{
    /**
     * Normal CTOR for a real component 
     * 
     * @param inController
     * @param inInitialState
     */
    public MysqlLogParserComponent(SourceMirrorPipelineController inController, PipelineComponent.Scope inInitialState)
    {
        // The controller and initial scope are handed straight to the base component.
        super(inController, inInitialState);
    }

    /**
     * Create and initialize the MysqlLogParser component.
     *
     * @throws CdcException
     * @throws SQLException 
     */
    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
    {
        // The capacity is one because the list holds just the parser node. A CdcException or
        // SQLException from the parser's constructor propagates to the caller.
        List<PipelineNode<?, ?>> retval = new ArrayList<>(1);
        retval.add(new MysqlLogParser(this, getSubscriptionName()));
        return retval;
    }
}
