/*
 * Replaces the null fast load stage of AnyTargetConfiguration with Db2LuwFastLoadComponent, so
 * this target's FastLoadOperation output from apply has a consumer. The component label names the
 * source table only when the controller is a table load controller.
 */
package com.galtetix.ts.engine.config.target;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetTableLoadControllerInterface;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.apply.udb.fastload.Db2LuwFastLoadComponent;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.sql.SQLException;

public class Db2LuwTargetConfiguration extends AnyTargetConfiguration{
	
	@Override
	public PipelineComponent<FastLoadOperation, Object> createFastLoadComponent(TargetPipelineController controller) throws CdcException, SQLException {
		String componentName = "DB2 Fast Load";
		// Only load controllers get the suffix, so a spill drain controller is labelled just "DB2
		// Fast Load".
		if(controller instanceof TargetTableLoadControllerInterface) {
			TargetTableLoadControllerInterface loadInterfaceController = (TargetTableLoadControllerInterface) controller;
			TargetMappingContext mappingContext = loadInterfaceController.getTableMappingContext();
			String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
			// For a source table with full name S.T, the label becomes "DB2 Fast Load for load of
			// source table S.T".
			componentName = componentName + " for load of source table " + sourceTableName;
			
		}
		// A component is returned for every controller, never null as in the base class.
		return new Db2LuwFastLoadComponent(controller, componentName);
	}
}
