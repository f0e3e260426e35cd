/*
 * Specialises the bulk apply configuration for Db2 LUW by supplying its own fast-load and bulk
 * apply components, while the generic bulk apply optimizer is inherited. Both factories build a
 * descriptive component name first. The load name gains the source table when the controller is a
 * table load controller, and the apply name gains it when the controller drains a spilled table.
 */
package com.galtetix.ts.engine.config.target;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.target.TableSpillDrainBulkApplyController;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetTableLoadControllerInterface;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.apply.bulkapply.db2.Db2TargetBulkApplyComponent;
import com.galtetix.ts.target.apply.udb.fastload.Db2LuwFastLoadComponent;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.sql.SQLException;

public class Db2LuwTargetBulkApplyConfiguration extends AnyTargetBulkApplyConfiguration {

    @Override
    public PipelineComponent<FastLoadOperation, Object> createFastLoadComponent(TargetPipelineController actor) throws CdcException, SQLException {

        String componentName = "DB2 Fast Load";
        // The load check uses the TargetTableLoadControllerInterface type. Any controller
        // implementing it gets a name such as "DB2 Fast Load for load of source table SCH.T1", and
        // others keep "DB2 Fast Load".
        if (actor instanceof TargetTableLoadControllerInterface) {

            TargetTableLoadControllerInterface loadActor = (TargetTableLoadControllerInterface) actor;
            final TargetMappingContext mappingContext = loadActor.getTableMappingContext();
            final String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
            componentName = componentName + " for load of source table " + sourceTableName;
        }

        return new Db2LuwFastLoadComponent(actor, componentName);
    }

    @Override
    public PipelineComponent<TargetUnitOfWork, Object> createBulkApplyComponent(TargetPipelineController actor) throws CdcException, SQLException {
        String componentName = "Db2 Target Bulk Apply";
        // Only drain controllers get the table suffix. This prefix is written "Db2", while the
        // fast-load prefix is "DB2".
        if (actor instanceof TableSpillDrainBulkApplyController) {

            TableSpillDrainBulkApplyController applyActor = (TableSpillDrainBulkApplyController) actor;
            final TargetMappingContext mappingContext = applyActor.getTableMappingContext();
            final String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
            componentName = componentName + " for drain of source table " + sourceTableName;
        }

        // The optimizer feeding this component is the inherited generic one.
        return new Db2TargetBulkApplyComponent(actor, componentName);
    }
}
