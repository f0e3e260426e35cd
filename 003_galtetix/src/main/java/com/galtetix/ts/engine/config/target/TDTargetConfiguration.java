/*
 * Supplies the Teradata native load component for a target pipeline, naming it after the source
 * table when the controller can report one.
 */
package com.galtetix.ts.engine.config.target;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetTableLoadControllerInterface;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.apply.teradata.TDFastLoadComponent;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.sql.SQLException;

/**
 * Target API configuration. Inject specified pipeline components into the pipeline so they run at the appropriate stage.
 */
public class TDTargetConfiguration extends AnyTargetConfiguration
{

  @Override
  public PipelineComponent<FastLoadOperation, Object>
      createFastLoadComponent(TargetPipelineController controller) throws CdcException, SQLException
  {
    String componentName = "Teradata Native Load";
    // The check is against the table-load controller interface rather than a concrete class, so
    // any controller implementing it gets the table suffix; others get the plain "Teradata Native
    // Load" name.
    if (controller instanceof TargetTableLoadControllerInterface)
    {
      TargetTableLoadControllerInterface loadInterfaceController = (TargetTableLoadControllerInterface) controller;
      TargetMappingContext mappingContext = loadInterfaceController.getTableMappingContext();
      String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
      componentName += " for load of source table " + sourceTableName;
    }

    return new TDFastLoadComponent(controller, componentName);
  }

}
