package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.ts.i18n.DataStageApplyException;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.RetryExhaustedException;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.publication.neteffect.NetEffectOperation;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Interface for those that want to build a DataStage Cloudant apply application.
 */
public interface DataStageCloudantApply {

	/**
	 * This is called by the DataStage Apply framework when a NetEffectsQ has been received.  It contains a single operation,
	 * possibly multiple operations on the same table (e.g. insert and then delete), or possible multiple operations on different
	 * tables.
	 * @param list - a list of net effect operations received
	 * @throws ApplyException - Root exception that can be thrown during apply processing
	 * @throws DataTypeConversionException - thrown from Datable if there is an error converting one of the java types
	 * @throws UserExitException - thrown on any error processing
	 */
	public void apply(ArrayList<NetEffectOperation> list) throws ApplyException, DataTypeConversionException, UserExitException;

	/**
	 * Called by the DataStage Apply framework when the aggregation property "Mirror" is set to YES on the subscription, and
	 * there is a refresh request for the subscription.  This will delete all documents associated with the specified
	 * table.
	 * @throws UserExitException
	 * @throws DataStageApplyException
	 * @throws RetryExhaustedException 
	 */
	public void truncate() throws UserExitException, DataStageApplyException, RetryExhaustedException ;

	/**
	 * Called when the BackChannel thread is stopped due to an endmirror or refresh.
	 * @throws IOException 
	 */
	public void cleanup() throws IOException;

	/**
	 * Called to format a key according to the value specified in the Key Composition subscription property.
	 * @param rec - the DataRecord to be used to extract column value(s) to create a key. 
	 * @return the formatted key
	 * @throws DataTypeConversionException
	 * @throws InternalUserExitException 
	 */
	public String formatKey(DataRecordIF rec) throws DataTypeConversionException, InternalUserExitException;

}
