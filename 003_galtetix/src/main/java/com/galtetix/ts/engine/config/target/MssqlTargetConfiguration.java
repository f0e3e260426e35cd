/*
 * Replaces the null fast load stage of AnyTargetConfiguration with MssqlFastLoadComponent, so
 * apply output of type FastLoadOperation has a consumer for this target. The label mentions the
 * source table only for table load controllers.
 */
package com.galtetix.ts.engine.config.target;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetTableLoadControllerInterface;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.apply.mssql.fastload.MssqlFastLoadComponent;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.sql.SQLException;

public class MssqlTargetConfiguration extends AnyTargetConfiguration{
	
	@Override
	public PipelineComponent<FastLoadOperation, Object> createFastLoadComponent(TargetPipelineController controller) throws CdcException, SQLException {
		String componentName = "MSSQL BCP";
		// Only TargetTableLoadControllerInterface adds a suffix, so spill drain and other
		// controllers keep "MSSQL BCP".
		if(controller instanceof TargetTableLoadControllerInterface) {
			TargetTableLoadControllerInterface loadInterfaceController = (TargetTableLoadControllerInterface) controller;
			TargetMappingContext mappingContext = loadInterfaceController.getTableMappingContext();
			String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
			// For a source table with full name S.T, the label becomes "MSSQL BCP for load of
			// source table S.T".
			componentName = componentName + " for load of source table " + sourceTableName;
			
		}
		// Unlike the base method, this always returns a component, whatever the controller type.
		return new MssqlFastLoadComponent(controller, componentName);
	}
}
