/*
 * Plugs the DB2 log parser into the source pipeline: the constructor passes the controller and
 * scope to the base class, and the overridden node factory returns a list holding one
 * Db2udbLogParser bound to this component and its subscription name.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.AbstractLogParserComponent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Db2udbLogParserComponent extends   AbstractLogParserComponent{

    public Db2udbLogParserComponent(SourceMirrorPipelineController sourceJobController,
                                    PipelineComponent.Scope scope) {
        super(sourceJobController, scope);

    }
    
    // A single log parser node is created
    @Override
    protected java.util.List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        // Capacity of one matches the single node added below.
        List<PipelineNode<?, ?>> result = new ArrayList<PipelineNode<?, ?>>(1);

        // Passing this gives the parser its owning component; the subscription name comes from the
        // base class.
        result.add(new Db2udbLogParser(this, getSubscriptionName()));
        return result;
    }
}
