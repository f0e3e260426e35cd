/*
 * Builds the generic bulk apply stages of a target pipeline: an optimizer that turns
 * TargetOperationIf into TargetUnitOfWork, and an apply component that consumes those units. Both
 * methods name the component after its role. When the controller drains a spilled table, they
 * append the source table, so drains of different tables get distinct names. The Db2 and Netezza
 * subclasses override the apply factory but inherit the optimizer.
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

public class AnyTargetBulkApplyConfiguration extends AnyTargetConfiguration {

    public PipelineComponent<TargetUnitOfWork, Object> createBulkApplyComponent(TargetPipelineController actor) throws CdcException, SQLException {
        String componentName = "Target Bulk Apply";
        // For example, a drain controller for source table SCH.ORDERS yields "Target Bulk Apply
        // for drain of source table SCH.ORDERS". Any other controller keeps the plain name.
        if (actor instanceof TableSpillDrainBulkApplyController) {

            TableSpillDrainBulkApplyController applyActor = (TableSpillDrainBulkApplyController) actor;
            final TargetMappingContext mappingContext = applyActor.getTableMappingContext();
            final String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
            componentName = componentName + " for drain of source table " + sourceTableName;
        }

        return new TargetBulkApplyComponent(actor, componentName);
    }

    public PipelineComponent<TargetOperationIf, TargetUnitOfWork> createBulkApplyOptimizerComponent(TargetPipelineController actor) throws CdcException, SQLException {

        String componentName = "Target Bulk Apply Optimizer";
        // This uses the same naming rule as the apply factory, with the optimizer's own prefix.
        if (actor instanceof TableSpillDrainBulkApplyController) {

            TableSpillDrainBulkApplyController applyActor = (TableSpillDrainBulkApplyController) actor;
            final TargetMappingContext mappingContext = applyActor.getTableMappingContext();
            final String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
            componentName = componentName + " for drain of source table " + sourceTableName;
        }

        return new TargetBulkApplyOptimizerComponent(actor, componentName);
    }
}
