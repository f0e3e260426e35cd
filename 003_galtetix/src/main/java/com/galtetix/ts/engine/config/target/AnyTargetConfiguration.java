/*
 * Base factory for target pipeline stages. Subclasses override individual methods to swap in
 * target-specific components. Stage types chain as follows: data channel, spill drain or table
 * load produce TargetOperationIf; the image builder and optimizer map TargetOperationIf to
 * TargetOperationIf; apply turns TargetOperationIf into FastLoadOperation; fast load consumes
 * FastLoadOperation. Most methods name their component from the controller's TargetMappingContext
 * source table, with separate wording for load and drain controllers. The fast load stage returns
 * null here.
 */
package com.galtetix.ts.engine.config.target;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.target.TableSpillDrainControllerInterface;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetTableLoadControllerInterface;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.TableSpillDrainComponent;
import com.galtetix.ts.target.publication.TargetApplyComponent;
import com.galtetix.ts.target.publication.TargetDataChannelComponent;
import com.galtetix.ts.target.publication.TargetImageBuilderComponent;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetTableLoadComponent;
import com.galtetix.ts.target.publication.optimizer.TargetOptimizerComponent;

import java.sql.SQLException;

public class AnyTargetConfiguration {
	//Data channel Suclasses:
	public PipelineComponent<Object, TargetOperationIf> createDataChannelComponent(TargetPipelineController controller) throws CdcException, SQLException {
		// The data channel component gets no name argument, unlike the table-specific stages
		// below.
		return new TargetDataChannelComponent(controller);
	}
	
	//Table Spill and Drain Subclasses:
	public PipelineComponent<Object, TargetOperationIf> createTableSpillDrainComponent(TargetPipelineController controller) throws CdcException, SQLException {
		// The controller must implement TableSpillDrainControllerInterface, or this cast throws
		// ClassCastException. There is no fallback name as in createImageBuilderComponent.
		TableSpillDrainControllerInterface drainInterfaceController = (TableSpillDrainControllerInterface) controller;
		TargetMappingContext mappingContext = drainInterfaceController.getTableMappingContext();
		String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
		// For a source table with full name S.T, this gives "Table Spill Drain for source table
		// S.T".
		String componentName = "Table Spill Drain for source table " + sourceTableName;
		return new TableSpillDrainComponent(controller, componentName);
	}
	
	//Table Load Subclasses:
	public PipelineComponent<Object, TargetOperationIf> createTargetTableLoadComponent(TargetPipelineController controller) throws CdcException, SQLException {
		// The controller must implement TargetTableLoadControllerInterface, or the cast throws
		// ClassCastException.
		TargetTableLoadControllerInterface loadInterfaceController = (TargetTableLoadControllerInterface) controller;
		TargetMappingContext mappingContext = loadInterfaceController.getTableMappingContext();
		String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
		// For a source table with full name S.T, this gives "Target Table Load for source table
		// S.T".
		String componentName = "Target Table Load for source table " + sourceTableName;
		return new TargetTableLoadComponent(controller, componentName);
	}
	
	//Image Builder Subclasses:
	public PipelineComponent<TargetOperationIf, TargetOperationIf> createImageBuilderComponent(TargetPipelineController controller) throws CdcException, SQLException {
		String componentName = "Target Image Builder";
		// Load is tested before drain, so a controller implementing both interfaces gets the load
		// wording. One implementing neither keeps "Target Image Builder".
		if(controller instanceof TargetTableLoadControllerInterface) {
			TargetTableLoadControllerInterface loadInterfaceController = (TargetTableLoadControllerInterface) controller;
			TargetMappingContext mappingContext = loadInterfaceController.getTableMappingContext();
			String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
			// For a source table with full name S.T, the label becomes "Target Image Builder for
			// load of source table S.T".
			componentName = componentName + " for load of source table " + sourceTableName;
			
		} else if(controller instanceof TableSpillDrainControllerInterface) {
			TableSpillDrainControllerInterface drainInterfaceController = (TableSpillDrainControllerInterface) controller;
			TargetMappingContext mappingContext = drainInterfaceController.getTableMappingContext();
			String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
			// The drain branch differs from the load branch only in the word "drain".
			componentName = componentName + " for drain of source table " + sourceTableName;
		}
		// This is the fallback used by DataStageTargetConfiguration for controllers that are
		// neither load nor drain.
		return new TargetImageBuilderComponent(controller, componentName);
	}
	
	//Apply Subclasses:
	public PipelineComponent<TargetOperationIf, FastLoadOperation> createApplyComponent(TargetPipelineController controller) throws CdcException, SQLException {
		String componentName = "Target Apply";
		// The same load-before-drain order as the image builder decides the suffix here.
		if(controller instanceof TargetTableLoadControllerInterface) {
			TargetTableLoadControllerInterface loadInterfaceController = (TargetTableLoadControllerInterface) controller;
			TargetMappingContext mappingContext = loadInterfaceController.getTableMappingContext();
			String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
			componentName = componentName + " for load of source table " + sourceTableName;
			
		} else if(controller instanceof TableSpillDrainControllerInterface) {
			TableSpillDrainControllerInterface drainInterfaceController = (TableSpillDrainControllerInterface) controller;
			TargetMappingContext mappingContext = drainInterfaceController.getTableMappingContext();
			String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
			componentName = componentName + " for drain of source table " + sourceTableName;
		}
		// Its FastLoadOperation output type is the input type of createFastLoadComponent.
		return new TargetApplyComponent(controller, componentName);
	}
	
	//Fast Load Subclasses:
	public PipelineComponent<FastLoadOperation, Object> createFastLoadComponent(TargetPipelineController controller) throws CdcException, SQLException {
		// With no fast load component, this returns null. Db2LuwTargetConfiguration and
		// MssqlTargetConfiguration override it to return a real component.
		return null;
	}

	//Optimizer Subclasses:
	public PipelineComponent<TargetOperationIf, TargetOperationIf> createOptimizerComponent(TargetPipelineController controller) throws CdcException, SQLException{
		// The optimizer keeps TargetOperationIf as both input and output, so it can sit next to
		// the image builder without a type change.
		return new TargetOptimizerComponent(controller);
	}
}
