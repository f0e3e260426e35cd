package com.galtetix.ts.target.publication.userexit.multithreadapply;

import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.publication.statistics.IidrStatisticsMonitor;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.targetretry.RetryTaskMonitor;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Interface for Apply class 
 */
public interface Apply {

  /**
   * Initialization method 
   * @param inputQueue input queue for apply thread
   * @param parameters parameters provided in publication definition for apply threads
   * @param retryMonitor retry monitor instance 
   * @param statisticsMonitor statistics monitor instance 
   * @param stopManagerRequest 
   * @param stopRequestState
   */
  public void init(MultiThreadApplyQueue inputQueue, JsonObject parameters, 
                   RetryTaskMonitor retryMonitor, IidrStatisticsMonitor statisticsMonitor, 
                   StopManagerRequest stopManagerRequest, StopRequestState stopRequestState);

  /**
   * Apply method, will drain the underline queue and apply units of work  
   * to the target database. 
   * @throws ApplyException
   * @throws DataTypeConversionException
   * @throws UserExitException
   */
  public void apply() throws ApplyException, DataTypeConversionException, UserExitException; 
  
  /**
   * Close underline resources (e.g. database resources)
   * @throws IOException
   */
  public void close() throws IOException; 
  
}
