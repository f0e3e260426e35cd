/*
 * Exposes what a single-table load controller holds for its input component and parent: the owning
 * subscription controller, the reported source table id, the load state, the table mapping context
 * and the target database connection values.
 */
package com.galtetix.ts.engine.component.target;

import com.galtetix.ts.target.publication.TargetMappingContext;

public interface TargetTableLoadControllerInterface extends TargetPipelineController
{

    public TargetSubscriptionController getParentController();
    
    public int getSrcReportTableId();
    
    public TargetSubscriptionController.TableLoadState getTableLoadState();
    public void setTableLoadState(TargetSubscriptionController.TableLoadState value);
    
    public String getdbHostName();
    public String getdbName();
    public String getdbPort();
    public String getdbUser();    
    public String getdbPassword();    
    
    public TargetMappingContext getTableMappingContext();
}
