/*
 * Changes two target stages for the DataStage-named components, choosing by controller type. Load
 * and drain controllers get a DataStage image builder and a null apply stage. All other
 * controllers get DataStageTargetApplyComponent and the inherited image builder.
 */
package com.galtetix.ts.engine.config.target;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.target.TableSpillDrainControllerInterface;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetTableLoadControllerInterface;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.datastage.DataStageTableLoadImageBuilderComponent;
import com.galtetix.ts.target.publication.datastage.DataStageTargetApplyComponent;

import java.sql.SQLException;

public class DataStageTargetConfiguration extends AnyTargetConfiguration{

	@Override
	public PipelineComponent<TargetOperationIf, FastLoadOperation> createApplyComponent(TargetPipelineController controller) throws CdcException, SQLException {	
		// Either interface is enough to return null, so no DataStageTargetApplyComponent is ever
		// built for table load or spill drain controllers.
		if(controller instanceof TargetTableLoadControllerInterface || controller instanceof TableSpillDrainControllerInterface) {
			return null;
		} else {
			String componentName = "DataStage Target Apply";
			// This name is fixed and carries no source table, unlike the inherited apply
			// component's label.
			return new DataStageTargetApplyComponent(controller, componentName);
		}
	}
	
	@Override
	public PipelineComponent<TargetOperationIf, TargetOperationIf> createImageBuilderComponent(TargetPipelineController controller) throws CdcException, SQLException {
		// The same two interfaces that suppress the apply stage select the table-load image
		// builder here, so the two overrides split controllers identically.
		if(controller instanceof TargetTableLoadControllerInterface || controller instanceof TableSpillDrainControllerInterface) {
			// Load and drain controllers share this one label, with no source table suffix.
			String componentName = "DataStage Target Image Builder";
			return new DataStageTableLoadImageBuilderComponent(controller, componentName);
		} else {
			// Controllers that are neither load nor drain keep the inherited image builder and its
			// plain "Target Image Builder" label.
			return super.createImageBuilderComponent(controller);
		}
	}
	
}
