/*
 * Starts and stops one log shipper pipeline for a subscription. startLogShipper decodes the
 * bookmark into journal start positions and builds a controller. It then creates, initializes and
 * starts the pipeline in that order. stopLogShipper signals through the stop request state created
 * by the start, so it needs a prior start.
 */
package com.galtetix.ts.engine.facade.lift.business;

import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.lift.LogShipperController;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestState;
import com.ibm.cds.dataworks.lift.LiftException;
import com.ibm.cds.dataworks.lift.api.EndType;
import com.ibm.cds.dataworks.lift.impl.iidr.logshipper.LiftFacade;

import java.sql.SQLException;
import java.util.HashSet;

/**
 * Replication implementation for Log Shipper Lift.
 * 
 */
public class LogShipperReplicationBusiness
{
   /**
    * Replaced on each start; its pipeline stop state is both handed to the controller and used by
    * stopLogShipper, which is how a stop reaches the running pipeline.
    */
   private StopRequestState stopRequestState;
   private LogShipperController logShipperController;
   
   public void startLogShipper(String subscriptionName, LiftFacade liftCallbackFacade, long logEntryFileDirectoryMaxNumBytes, byte[] bookmark, HashSet<ObjectId>[] objectIdSetArray)
         throws CdcException, SQLException
   {
      // The bookmark holds the serialized start positions of the journals.
      stopRequestState = new StopRequestState(new PipelineStopRequestState());         
      // The bookmark is decoded big-endian into a current-position container that seeds the
      // controller.
      ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(bookmark);
      MultiJournalCurrentPositionContainer mjCurrentPositionContainer = MultiJournalCurrentPositionContainer.readObject(buffer);
      
      // Create one (for this application) pipeline ...
      logShipperController = new LogShipperController(stopRequestState.getPipelineStopRequestState(), subscriptionName, liftCallbackFacade, logEntryFileDirectoryMaxNumBytes, mjCurrentPositionContainer, objectIdSetArray);
      logShipperController.createPipeline();
      logShipperController.initializePipeline();
      
      // ... and start it.
      logShipperController.startSubscription();
   }


   /**
    * Requests a normal stop for a controlled end and an abort for an immediate end.
    */
   public void stopLogShipper(EndType endType) throws LiftException
   {
      // End types other than Controlled and Immediate request no stop.
      if (endType == EndType.Controlled)
      {
         stopRequestState.getPipelineStopRequestState().requestNormalStop(StopRequestReason.USER);
      }
      else if (endType == EndType.Immediate)
      {
         stopRequestState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.USER);
      }
   }
}
