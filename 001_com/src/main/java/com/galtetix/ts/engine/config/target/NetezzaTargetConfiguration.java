/*
 * Specialises the bulk apply configuration for Netezza by supplying NetezzaNzloadComponent for
 * fast loads and its own bulk apply component, while the generic optimizer is inherited. Each
 * factory starts with a fixed name and adds the source table only for a matching controller kind.
 * This lets the name identify which table a load or drain works on.
 */
package com.galtetix.ts.engine.config.target;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.target.TableSpillDrainBulkApplyController;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetTableLoadBulkApplyController;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.apply.bulkapply.netezza.NetezzaTargetBulkApplyComponent;
import com.galtetix.ts.target.apply.netezza.fastload.NetezzaNzloadComponent;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.sql.SQLException;

public class NetezzaTargetConfiguration extends AnyTargetBulkApplyConfiguration {

    @Override
    public PipelineComponent<FastLoadOperation, Object> createFastLoadComponent(TargetPipelineController actor) throws CdcException, SQLException {

        String componentName = "Netezza Load";
        // Unlike the Db2 LUW variant, the load suffix is tied to
        // TargetTableLoadBulkApplyController. For example, table SCH.T1 gives "Netezza Load for
        // load of source table SCH.T1".
        if (actor instanceof TargetTableLoadBulkApplyController) {

            TargetTableLoadBulkApplyController loadActor = (TargetTableLoadBulkApplyController) actor;
            final TargetMappingContext mappingContext = loadActor.getTableMappingContext();
            final String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
            componentName = componentName + " for load of source table " + sourceTableName;
        }

        return new NetezzaNzloadComponent(actor, componentName);
    }

    @Override
    public PipelineComponent<TargetUnitOfWork, Object> createBulkApplyComponent(TargetPipelineController actor) throws CdcException, SQLException {
        String componentName = "Netezza Target Bulk Apply";
        // Drain controllers get "Netezza Target Bulk Apply for drain of source table" followed by
        // the full table name. Other controllers keep the plain name.
        if (actor instanceof TableSpillDrainBulkApplyController) {

            TableSpillDrainBulkApplyController applyActor = (TableSpillDrainBulkApplyController) actor;
            final TargetMappingContext mappingContext = applyActor.getTableMappingContext();
            final String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
            componentName = componentName + " for drain of source table " + sourceTableName;
        }

        return new NetezzaTargetBulkApplyComponent(actor, componentName);
    }
}
