/*
 * Supplies the three Netezza-specific components a bulk-apply target pipeline asks for: the native
 * load component, the bulk apply component and its optimizer. Each factory method starts from a
 * fixed display name and appends the source table name when the controller is of the matching
 * per-table kind. It then hands the controller and the name to the component's constructor. The
 * controller is passed through unchanged, so each component works with whichever pipeline
 * controller created it.
 */
package com.galtetix.ts.engine.config.target;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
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
import com.galtetix.ts.target.publication.optimizer.bulkapply.netezza.NetezzaTargetBulkApplyOptimizerComponent;

import java.sql.SQLException;

public class NetezzaTargetConfiguration extends AnyTargetBulkApplyConfiguration
{

  @Override
  public PipelineComponent<FastLoadOperation, Object>
      createFastLoadComponent(TargetPipelineController controller) throws CdcException, SQLException
  {
    String componentName = "Netezza Load";
    // Only a table-load bulk-apply controller is asked for a table mapping context; for any other
    // controller the name stays the bare "Netezza Load".
    if (controller instanceof TargetTableLoadBulkApplyController)
    {
      TargetTableLoadBulkApplyController loadBulkApplyController = (TargetTableLoadBulkApplyController) controller;
      TargetMappingContext mappingContext = loadBulkApplyController.getTableMappingContext();
      // If getFullTableName returns S.ORDERS, the component is named "Netezza Load for load of
      // source table S.ORDERS".
      String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
      componentName += " for load of source table " + sourceTableName;	
    }

    return new NetezzaNzloadComponent(controller, componentName);
  }

  @Override
	public PipelineComponent<TargetUnitOfWork, Object> createBulkApplyComponent(TargetPipelineController controller)
      throws CdcException, SQLException
	{
    String componentName = "Netezza Target Bulk Apply";
    // Only spill-drain controllers add a table suffix; e.g. a drain whose source table's full name
    // is S.T gives "Netezza Target Bulk Apply for drain of source table S.T".
    if (controller instanceof TableSpillDrainBulkApplyController)
    {
      TableSpillDrainBulkApplyController drainBulkApplyController = (TableSpillDrainBulkApplyController) controller;
      TargetMappingContext mappingContext = drainBulkApplyController.getTableMappingContext();
      String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
      componentName += " for drain of source table " + sourceTableName;
    }

		return new NetezzaTargetBulkApplyComponent(controller, componentName);
	}

  @Override
  public PipelineComponent<TargetOperationIf, TargetUnitOfWork> createBulkApplyOptimizerComponent(
      TargetPipelineController controller) throws CdcException, SQLException
  {
    String componentName = "Netezza Target Bulk Apply Optimizer";
    // Same naming rule as the bulk apply component, so the optimizer and the apply component of
    // one drain carry matching suffixes and can be told apart from those of other tables.
    if (controller instanceof TableSpillDrainBulkApplyController)
    {
      TableSpillDrainBulkApplyController drainBulkApplyController = (TableSpillDrainBulkApplyController) controller;
      TargetMappingContext mappingContext = drainBulkApplyController.getTableMappingContext();
      String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
      componentName += " for drain of source table " + sourceTableName;
    }

    // The optimizer turns target operations into units of work, the input type that the bulk apply
    // component consumes.
    return new NetezzaTargetBulkApplyOptimizerComponent(controller, componentName);
  }

}
