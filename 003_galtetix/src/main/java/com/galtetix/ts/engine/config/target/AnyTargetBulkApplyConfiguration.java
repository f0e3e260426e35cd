/*
 * Adds two bulk-apply stages to the generic target configuration: an optimizer that groups
 * TargetOperationIf items into TargetUnitOfWork, and an apply stage that consumes those units.
 * Both methods build the same label and add a drain suffix only for a
 * TableSpillDrainBulkApplyController. Every other stage comes from AnyTargetConfiguration.
 */
package com.galtetix.ts.engine.config.target;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.target.TableSpillDrainBulkApplyController;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyComponent;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOptimizerComponent;

import java.sql.SQLException;

public class AnyTargetBulkApplyConfiguration extends AnyTargetConfiguration{
	
	/**
	 * Consumes the TargetUnitOfWork items produced by createBulkApplyOptimizerComponent and emits
	 * plain Object.
	 */
	public PipelineComponent<TargetUnitOfWork, Object> createBulkApplyComponent(TargetPipelineController controller) throws CdcException, SQLException {
		String componentName = "Target Bulk Apply";
		// The instanceof check lets other controllers through with the bare label, so only the
		// drain controller is asked for a mapping context.
		if(controller instanceof TableSpillDrainBulkApplyController) {
			TableSpillDrainBulkApplyController drainBulkApplyController = (TableSpillDrainBulkApplyController) controller;
			TargetMappingContext mappingContext = drainBulkApplyController.getTableMappingContext();
			String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
			// For a source table whose full name is S.T, the label becomes "Target Bulk Apply for
			// drain of source table S.T".
			componentName = componentName + " for drain of source table " + sourceTableName;
		}
		return new TargetBulkApplyComponent(controller, componentName);
	}

	public PipelineComponent<TargetOperationIf, TargetUnitOfWork> createBulkApplyOptimizerComponent(TargetPipelineController controller) throws CdcException, SQLException {
		// The optimizer starts from the same base label as the apply stage, so both get identical
		// names for a given controller.
		String componentName = "Target Bulk Apply";
		if(controller instanceof TableSpillDrainBulkApplyController) {
			TableSpillDrainBulkApplyController drainBulkApplyController = (TableSpillDrainBulkApplyController) controller;
			TargetMappingContext mappingContext = drainBulkApplyController.getTableMappingContext();
			String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
			componentName = componentName + " for drain of source table " + sourceTableName;
		}
		// Its TargetUnitOfWork output is the input type of the component built by
		// createBulkApplyComponent.
		return new TargetBulkApplyOptimizerComponent(controller, componentName);
	}
}
