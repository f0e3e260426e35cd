/*
 * Specializes the generic bulk apply component for DB2. It passes its controller and name to the
 * superclass and overrides delegateCreatePipelineNode to build a Db2TargetBulkApplyNode for each
 * requested pipeline index.
 */
package com.galtetix.ts.target.apply.bulkapply.db2;

import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyComponent;

import java.sql.SQLException;

public class Db2TargetBulkApplyComponent extends TargetBulkApplyComponent
{

    public Db2TargetBulkApplyComponent(PipelineController controller, String componentName)
    {
        super(controller, componentName);
    }


    /**
     * Creates the DB2 bulk apply pipeline node for the given pipeline index.
     */
    @Override
	protected PipelineNode<?,?> delegateCreatePipelineNode(int pipeLineIndex)
			throws CdcException, SQLException {
		return new Db2TargetBulkApplyNode(this, pipeLineIndex);
	}


}
