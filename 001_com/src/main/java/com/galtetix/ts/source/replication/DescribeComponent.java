/*
 * Builds the source-side pipeline for this component, which holds a single node:
 * delegateCreatePipelineNodes creates one DescribeModerator bound to this component and returns it
 * as a one-element list. The same node is then exposed through getModeratorNode and
 * getDescribeNode and is handed the moderateForTheSource calls.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.i18n.CdcException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DescribeComponent extends ModeratorComponent
{
    /**
     * Null until delegateCreatePipelineNodes runs, and each call to that method replaces it with a
     * new node.
     */
    DescribeModerator describeNode;

    public DescribeComponent(SourcePipelineController pipelineController)
    {
        super(pipelineController, pipelineController.getSubscriberProxy());
    }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
    {
        if (getSubscriberProxy().getCommandType() == -20)
        {
        }
        describeNode = new DescribeModerator(this);

        List<PipelineNode<?, ?>> result = new ArrayList<PipelineNode<?, ?>>(1);
        result.add(describeNode);
        return result;
    }

    @Override
    public ModeratorNode getModeratorNode()
    {
        return describeNode;
    }

    public DescribeModerator getDescribeNode()
    {
        return describeNode;
    }

    @Override
    protected void moderateForTheSource()
    {
        // Needs delegateCreatePipelineNodes to have run first; otherwise describeNode is null and
        // this throws a NullPointerException.
        describeNode.moderateForTheSource();
    }
}
