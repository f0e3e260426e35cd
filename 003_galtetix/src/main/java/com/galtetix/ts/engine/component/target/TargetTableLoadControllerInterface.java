/*
 * Contract that TargetTableLoadController fulfils: on top of TargetPipelineController it exposes
 * the parent subscription controller, source report table id, mapping context, a settable load
 * state and the target database connection strings.
 */
package com.galtetix.ts.engine.component.target;

import com.galtetix.ts.target.publication.TargetMappingContext;

/**
 * Target table load controllers must implement this interface. 
 */
public interface TargetTableLoadControllerInterface extends TargetPipelineController {

	TargetSubscriptionController getParentController(); 
	int getSrcReportTableId();
	TargetSubscriptionController.TableLoadState getTableLoadState();
	void setTableLoadState(TargetSubscriptionController.TableLoadState value);
	String getdbHostName();
	String getdbName();
	String getdbPort();
	String getdbUser();
	String getdbPassword();
	TargetMappingContext getTableMappingContext();
	void decNumRunningPipelines();

}
