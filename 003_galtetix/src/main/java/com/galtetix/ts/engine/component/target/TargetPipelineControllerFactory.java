/*
 * Chooses which concrete controller class to build for the running product, for a subscription
 * pipeline, a per-table load pipeline or a per-table spill drain pipeline. Each of the three
 * static methods switches on TransformationServerProduct.getProduct() and returns a new object.
 * Most products share the general controller classes, while NetezzaCDC gets bulk-apply variants
 * and TSKAFKA gets a Kafka variant for subscriptions only. TSNEWPRODUCT and any product without a
 * case end in AssertionError, and no state is kept between calls.
 */
package com.galtetix.ts.engine.component.target;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.PipelineStopRequestState;

public class TargetPipelineControllerFactory {
    
	/*
	 * Create the appropriate subscription pipeline controller based on the product
	 */
	public static TargetSubscriptionController getTargetSubscriptionController(TargetPublisherProxy        publisher,
			                                                                   PipelineStopRequestState    pipelineStopRequestState)  {
		
		// getProduct() is called on each invocation and nothing is cached, so every call picks the
		// class afresh.
		switch(TransformationServerProduct.getProduct())  {
		
		    // TSNEWPRODUCT is listed explicitly yet fails like default, with an AssertionError;
		    // that is an Error, so a catch of Exception does not stop it.
		    case TransformationServerProduct.TSNEWPRODUCT:
		    	throw new AssertionError();
			case TransformationServerProduct.TSUDB:
			case TransformationServerProduct.TSPB:
			case TransformationServerProduct.TSTERADATA:
			case TransformationServerProduct.TSMSSQL:
			case TransformationServerProduct.TSES:
			case TransformationServerProduct.TSORACLE_TRIGGER:
			case TransformationServerProduct.TSSYBASE:
			case TransformationServerProduct.TSORACLE_REDO:
			case TransformationServerProduct.TSDS:
			case TransformationServerProduct.TSINFORMIX:
			case TransformationServerProduct.TSSQL92:
			    // Eleven products fall through to the general controller, which receives the
			    // caller's stop request state, whereas a drain controller builds a new stop
			    // request state of its own.
			    return new TargetSubscriptionController(publisher,
			    		                                pipelineStopRequestState);

			// NetezzaCDC subscriptions use a bulk-apply controller; the same product also gets
			// bulk-apply variants in the load and drain methods below.
			case TransformationServerProduct.NetezzaCDC:
			    return new TargetSubscriptionBulkApplyController(publisher,
		                                                         pipelineStopRequestState);			

			// TSKAFKA has a case only in this method, so a table load or drain controller
			// requested under it reaches default and throws.
			case TransformationServerProduct.TSKAFKA:
			    return new TargetSubscriptionKafkaApplyController(publisher,
						                                          pipelineStopRequestState);
			    
			default:
    			throw new AssertionError();
		}
	}
	
	/*
	 * Create the appropriate table load pipeline controller based on the product
	 */
	public static TargetTableLoadControllerInterface getTargetTableLoadController(TargetPublisherProxy        publisher,
			                                                                      TargetSubscriptionController tableLoadHheadPipelineController,
			                                                                      int                          srcReportTableId,
			                                                                      TargetMappingContext         tableMappingContext,
			                                                                      String                       dbHostName,
			                                                                      String                       dbName,
			                                                                      String                       dbPort,
			                                                                      String                       dbUser,
			                                                                      String                       dbPassword)  {
		
		// Same kind of switch as above; the table id, mapping context, head pipeline controller
		// and the five database connection strings are passed through unchanged.
		switch(TransformationServerProduct.getProduct())  {
		
            case TransformationServerProduct.TSNEWPRODUCT:
            	throw new AssertionError();
		    case TransformationServerProduct.TSUDB:
		    case TransformationServerProduct.TSPB:
		    case TransformationServerProduct.TSTERADATA:
		    case TransformationServerProduct.TSMSSQL:
		    case TransformationServerProduct.TSES:
			case TransformationServerProduct.TSORACLE_TRIGGER:
			case TransformationServerProduct.TSSYBASE:
			case TransformationServerProduct.TSORACLE_REDO:
			case TransformationServerProduct.TSDS:
			case TransformationServerProduct.TSINFORMIX:
	        case TransformationServerProduct.TSSQL92:
			    return new TargetTableLoadController(publisher,
						                             tableLoadHheadPipelineController,
			                                         srcReportTableId,
			                                         tableMappingContext,
			                                         dbHostName,
			                                         dbName,
			                                         dbPort,
			                                         dbUser,
			                                         dbPassword);			    

			// No Kafka or NetezzaDR case exists for table loads, so only these two branches build
			// a load controller.
			case TransformationServerProduct.NetezzaCDC:
			    return new TargetTableLoadBulkApplyController(publisher,
						                                      tableLoadHheadPipelineController,
						                                      srcReportTableId,
						                                      tableMappingContext,
						                                      dbHostName,
						                                      dbName,
						                                      dbPort,
						                                      dbUser,
						                                      dbPassword);			    

			default:
    			throw new AssertionError();
		}
	}

	
	/*
	 * Create the appropriate table drain pipeline controller based on the product
	 */
	public static TableSpillDrainControllerInterface getTableSpillDrainController(TargetPublisherProxy        publisher,
			                                                                       TargetSubscriptionController tableLoadHheadPipelineController,
			                                                                       int                          srcReportTableId,
			                                                                       TargetMappingContext         tableMappingContext)  {
		
		// A TableSpillDrainController builds its spill queue in its constructor and reserves
		// memory for one more spill queue, so every call here has that memory effect until
		// discardSpillQueue gives it back.
		switch(TransformationServerProduct.getProduct())  {
		
		    case TransformationServerProduct.TSNEWPRODUCT:
		    	throw new AssertionError();
		    case TransformationServerProduct.TSUDB:
		    case TransformationServerProduct.TSPB:
		    case TransformationServerProduct.TSTERADATA:
		    case TransformationServerProduct.TSMSSQL:
		    case TransformationServerProduct.TSES:
			case TransformationServerProduct.TSORACLE_TRIGGER:
			case TransformationServerProduct.TSSYBASE:
			case TransformationServerProduct.TSORACLE_REDO:
			case TransformationServerProduct.TSDS:
			case TransformationServerProduct.TSINFORMIX:
			case TransformationServerProduct.TSSQL92:
			// NetezzaDR appears only in this method; it gets the general drain controller, while a
			// subscription or load request under NetezzaDR reaches default and throws.
			case TransformationServerProduct.NetezzaDR:
			    return new TableSpillDrainController(publisher,
			                                              tableLoadHheadPipelineController,
			                                              srcReportTableId,
			                                              tableMappingContext);		    

			// NetezzaCDC drains use the bulk-apply drain controller, matching the bulk-apply
			// controllers this product gets for subscriptions and loads.
			case TransformationServerProduct.NetezzaCDC:
			    return new TableSpillDrainBulkApplyController(publisher,
											                  tableLoadHheadPipelineController,
											                  srcReportTableId,
											                  tableMappingContext);			    

			// Any product value without a case here ends in AssertionError instead of falling back
			// to a general class.
			default:
    			throw new AssertionError();
		}
	}
}
