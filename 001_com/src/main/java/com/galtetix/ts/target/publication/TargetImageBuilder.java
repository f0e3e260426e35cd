/*
 * Builds the target image of a replicated row operation one column at a time. Each target column
 * gets a value chosen by its mapping type (source column, value translation, constant, derived
 * expression, journal control field, null, zero, blank, current timestamp, or not present), and
 * that column's per-pipeline implicit data converter writes it into the operation.
 * calculateAllTargetColumns drives the loop and sends each column either to
 * calculateTargetDataValue or, in the pass started by ensureDerivedExprsWithDbConnBuilt, to
 * calculateDerivedExprWithDbConn, which handles only expressions that need a database connection.
 * All paths share the mapping context's per-column warning flags, so each column logs a
 * conversion, evaluation or implicit-transformation warning at most once while its flag stays set.
 * Static flags read from properties, some updated by a change listener, control warning logging,
 * range checks and the timezone of the formatted journal timestamp.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.dataconverter.ImplicitDataConverter;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ByteDataWrapper;
import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapperFactory;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.data.datawrapper.SqlVariantDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TextNumericDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationNonFatalException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.exception.GetColumnsDataException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.Sources;
import com.galtetix.ts.primitive.Translation;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class TargetImageBuilder
{
	/**
	 * Stays false unless the property applies to this product; the listener below can change it
	 * later, and isWarningRequired reads it on every column.
	 */
	static boolean IS_IMPLICIT_TRANSFORMATION_WARNING = false;
	/**
	 * Read once when the class loads and never updated by the listener; it gates the E_EVAL_ERROR
	 * event in both derived-expression paths.
	 */
	private static boolean DO_CONVERSION_CHECK =  TsProperties.getDoConversionCheck();
	/**
	 * Product identifier consulted by mustDoRangeCheck and formatJournalControlFields to pick
	 * product-specific behaviour.
	 */
	private static int PRODUCT = TransformationServerProduct.getProduct();
	/**
	 * Starts true only for the TSDS product with the UTC property set; the listener later assigns
	 * the new property value directly, with no product test.
	 */
	private static boolean isDsTimestampUtc = (PRODUCT == TransformationServerProduct.TSDS && TsProperties.isDSTimestampUtc());
	static{
		if (TsProperties.IMPLICIT_TRANSFORMATION_WARNING.isApplicableToThisProduct()) {
			IS_IMPLICIT_TRANSFORMATION_WARNING = TsProperties.getImplicitTransformationWarning();
		}
		// The listener applies changes to the two properties to the static flags without reloading
		// the class; other properties are ignored.
		TsProperties.addChangeListener(new TsPropertyChangeListener() {
			@Override
			public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue) throws TsPropertyChangeVetoedException {
				if (propertyDef == TsProperties.IMPLICIT_TRANSFORMATION_WARNING) {
					IS_IMPLICIT_TRANSFORMATION_WARNING = (Boolean) newValue;
				}
				else if (propertyDef == TsProperties.DS_OUTPUT_TIMESTAMP_UTC) {
					synchronized (UserExitJournalHeader.class) {
						isDsTimestampUtc = (Boolean) newValue;
					}
				}
			}
		});
	}
	/*
	 * Evaluates the derived expressions that use a database connection, if the mapping contains any
	 */
	public static void ensureDerivedExprsWithDbConnBuilt(TargetDmlOpIf dmlOp, ImageType imageType, MetaDataSession databaseSession,boolean stopOnError) throws TargetReplicationException
	{
		// Nothing is evaluated when the mapping has no connection-using expression, so callers may
		// invoke this for every operation.
		TargetMappingContext	mappingContext = dmlOp.getTargetMappingContext();
		if (mappingContext.containsDerivedExpressionWithDatabaseConnection())
		{
			try
			{
				// Runs on the non-reusable operation with the only-db-connection flag set, so only
				// columns mapped to connection-using expressions receive new values in this pass.
				calculateAllTargetColumns(dmlOp.getNonReusableDmlOp(), databaseSession, imageType, true);
			}
			catch (GetColumnsDataException e)
			{
				// Both failure kinds are wrapped the same way; stopOnError is passed on to the
				// factory, and the subscription name gives the event its context.
				throw TargetReplicationException.createTargetReplicationException(stopOnError, EventType.E_EXCEPTION, null, mappingContext.getTargetPublisherProxy().getSubscriptionName(), e, e.getLocalizableMessage());
			}
			catch (CdcConfigurationException e) {
				
				throw TargetReplicationException.createTargetReplicationException(stopOnError, EventType.E_EXCEPTION, null, mappingContext.getTargetPublisherProxy().getSubscriptionName(), e, e.getLocalizableMessage());
			}
		}
	}
		
	/**
	 * Visits target columns in list order. A ConversionException on one column is logged at most
	 * once per column and processing continues with the next column. A parse, evaluation or IO
	 * exception ends the loop, and no later column is calculated. CdcConfigurationException
	 * propagates unchanged.
	 */
	public static void calculateAllTargetColumns(TargetDataManipulationOperation dmlOp, MetaDataSession session, ImageType targetImageType, boolean calculateDerivedExprsWithDbConnOnly) throws GetColumnsDataException, CdcConfigurationException
	{
		TargetMappingContext	mappingContext = dmlOp.getTargetMappingContext();
		// The reload must happen before target columns and converters are fetched, so that the
		// loop uses the refreshed implicit transformation.
		if (mappingContext.isImplicitTransformationReloadRequired()) {
			mappingContext.reloadImplicitTransformation();
		}
		List<Column> 			targetColumns = mappingContext.getTargetColumns();
		String					tgtTableName = mappingContext.getTargetTable().getDbTableName().getFullTableName();
		// Flags are indexed by target column index; setting one here also suppresses later
		// implicit-transformation and evaluation warnings for that column from the other methods.
		boolean[]	 			warnings = mappingContext.getTgtConversionWarnings();

		try
		{
 			int numTargetColumns = targetColumns.size();
  			for (int columnIndex = 0 ; columnIndex < numTargetColumns ; ++columnIndex)
			{
				Column 		targetColumn = targetColumns.get(columnIndex);
				Sources subInfo = mappingContext.getTargetPublisherProxy().getSubscriptionInfo();
				// read only columns are skipped, unless the subscription uses source history
				// and the target table is not a regular table
 				if(targetColumn.isReadOnly() && (!((subInfo.getTemporalType() == TsSources.Temporaltype.SOURCE_HIST) && 
 						(mappingContext.getTargetTable().getTemporalTableType() != TsTables.Temporaltabletype.REGULAR_TABLE)))) { 
 					continue;
 				}
 				try
				{
					if (calculateDerivedExprsWithDbConnOnly)
						calculateDerivedExprWithDbConn(dmlOp, targetColumn, targetImageType, warnings, session);
					else
						calculateTargetDataValue(dmlOp, targetColumn, targetImageType, warnings, session);
				}
				catch (ConversionException e)
				{
					// Only the first conversion failure of a column produces a
					// W_CAST_ERROR_WITH_MESSAGE event; later failures are silently dropped while
					// the flag stays set.
					if (!warnings[targetColumn.getColumnIndex()])
					{
						String[] params = new String[3];
						params[0] = targetColumn.getColumnName();
						params[1] = tgtTableName;

						LocalizableString cause = e.getLocalizableMessage();
						EventLogger.logTargetEvent(EventType.W_CAST_ERROR_WITH_MESSAGE, params, cause, mappingContext.getTargetPublisherProxy().getSrcName(), e, dmlOp.getClass());
						warnings[targetColumn.getColumnIndex()] = true;
					}
				}
			}
 		}
		catch (DEParseException | EvaluationFatalException | EvaluationNonFatalException | IOException e)
		{
			// The exception is traced before wrapping, so the full stack is recorded even if the
			// caller reports only the wrapped message.
			Trace.traceAlways(e);
			throw new GetColumnsDataException(e);
		}
	}
 
	/**
	 * Writes one target column's value for the given target image into the operation, chosen by
	 * the column's mapping type, and collects implicit-transformation warnings in the pipeline's
	 * shared list. The warnings are logged at the end. Early returns (unchanged after image,
	 * absent source value, connection-using expression) skip that logging step.
	 */
	public static void calculateTargetDataValue(	TargetDataManipulationOperation	dmlOp, Column targetColumn, ImageType 	targetImageType, boolean[] 					warnings, MetaDataSession session) 
			throws ConversionException, 				DEParseException, 	    EvaluationFatalException,	EvaluationNonFatalException, 	 CdcConfigurationException, IOException
	{
		TargetMappingContext					mappingContext = dmlOp.getTargetMappingContext();
		ColumnAssigned					 		columnAssigned = targetColumn.getColumnAssigned();
		int 									targetColumnIndex = targetColumn.getColumnIndex();
		TargetMappingContext.TargetPipelineSpecificContext 			pipelineContext = mappingContext.getPipelineThreadSpecificContext();
		List<LocalizableString> 				implicitTransformWarning = pipelineContext.getImplicitTransformationWarnings();
		
		// The list belongs to the pipeline and is reused for every column, so it must be emptied
		// first or the previous column's warnings would be reported against this one.
		implicitTransformWarning.clear();
		// Converters are held per pipeline and looked up by target column index, like the warning
		// flags.
		ImplicitDataConverter implicitDataConverter = pipelineContext.getImplicitDataConverters().get(targetColumnIndex);
		try
		{
			switch (columnAssigned.getMappingType())
	 		{
				case NULL:
					implicitDataConverter.setToNull(targetColumn, dmlOp, targetImageType, implicitTransformWarning);
					break;
	
				case SOURCE_COLUMN:
 					ImageType		sourceImageType = dmlOp.getSourceImageType(targetImageType);
					SourceColumn	sourceColumn = targetColumn.getColumnAssigned().getSourceColumn();
	 				FormalColumnDatatype	sourceColumnFormalType = sourceColumn.getTsDatatype().getFormalColumnDatatype();
					int				sourceColumnIndex = sourceColumn.getColumnIndex();
	 				// When the after image of this column equals its before image, no conversion
	 				// is done. Only the identical-to-source mark is carried from before to after,
	 				// and the method returns without logging warnings.
	 				if (targetImageType == ImageType.TARGET_AFTER && dmlOp.isAfterIdenticalToBefore(targetColumnIndex, ImageType.TARGET_AFTER)) {
						if (dmlOp.isTgtIdenticalToSrc(targetColumnIndex, ImageType.TARGET_BEFORE)) {
							dmlOp.setTgtIdenticalToSrc(targetColumnIndex, ImageType.TARGET_AFTER);
						}
						return;
					}
					
					// Wrappers are pooled per pipeline and image and indexed by source column
					// index; readReusableDataWrapper refills the pooled wrapper from the
					// operation.
					List<ReusableDataWrapper> dataWrappers = pipelineContext.getDataWrappers(sourceImageType);
					ReusableDataWrapper	sourceDataWrapper = dataWrappers.get(sourceColumnIndex);
					dmlOp.readReusableDataWrapper(sourceColumnIndex, sourceImageType, sourceDataWrapper);
					// Change tracking is started here so that the isChanged test after conversion
					// can tell whether the pooled wrapper must be cleared.
					sourceDataWrapper.trackChanges();
					// With no source value, a before image whose update user action is 'B' or 'A'
					// gets a fresh null wrapper instead. In every other case the target column is
					// marked not present and the method returns.
					if (!sourceDataWrapper.isPresentInDmlOp()){
						if ((targetImageType == ImageType.TARGET_BEFORE) && 
								((mappingContext.getUpdateUserAction() == 'B') || mappingContext.getUpdateUserAction() == 'A')){
							   sourceDataWrapper = getLiveAuditBeforeImageWrapper(mappingContext,sourceColumn);
							   sourceDataWrapper.trackChanges();
						}
						else{
							dmlOp.setNotPresent(targetColumn.getColumnIndex(), targetImageType);
							return;
						}
					}
					// A matching translation takes precedence over the type dispatch, and its
					// break leaves the whole SOURCE_COLUMN case, so the source wrapper's isChanged
					// and clearWrapper step is not reached.
					if (targetColumn.containsValueTranslation())
					{
						Translation translation = getTranslatedData(mappingContext, targetColumn, sourceDataWrapper);
						if (translation!=null)
						{
							// Any matched translation other than V2N writes its new value as a
							// string; V2N sets the target to null.
							if (!"V2N".equals(translation.getValueType())){
								try{
									implicitDataConverter.setString(targetColumn, dmlOp, targetImageType,
											implicitTransformWarning,translation.getNewValue());
								}catch(ConversionException ce){
									// A failed string conversion is retried as the current
									// timestamp only for a BINARY_DATE source whose new value is
									// "sysdate" in any letter case; every other failure is
									// rethrown.
									if(sourceColumnFormalType == FormalColumnDatatype.BINARY_DATE&& translation.getNewValue().equalsIgnoreCase("sysdate")){
										implicitDataConverter.setToCurrentTimestamp(targetColumn, dmlOp, targetImageType, implicitTransformWarning);
									}else{
										throw ce;
									}
								}
							}else{
								implicitDataConverter.setToNull(targetColumn, dmlOp, targetImageType, implicitTransformWarning);
							}
							break;
						}
					}
						
					// Dispatch is on the wrapper's runtime type, and each setter receives the
					// wrapper cast to its concrete class; BINARY is further split into LOB and
					// non-LOB by the source datatype.
					switch (sourceDataWrapper.getType())
					{
						case BINARY:
							if (sourceColumn.getTsDatatype().isLob())
								implicitDataConverter.setBlob(targetColumn,     dmlOp, targetImageType, implicitTransformWarning, (BlobDataWrapper)      sourceDataWrapper);
							else
								implicitDataConverter.setBinary(targetColumn,   dmlOp, targetImageType, implicitTransformWarning, (BinaryDataWrapper)     sourceDataWrapper);
							break;
						case SQLVARIANT:
							implicitDataConverter.setSqlVariant(targetColumn, dmlOp, targetImageType, implicitTransformWarning, (SqlVariantDataWrapper) sourceDataWrapper);
							break;
						case DATE:
							implicitDataConverter.setDate(targetColumn, 	dmlOp, targetImageType, implicitTransformWarning, (DateDataWrapper)       sourceDataWrapper);
							break;
						case TIMESTAMP:
							implicitDataConverter.setTimestamp(targetColumn, dmlOp, targetImageType, implicitTransformWarning, (TimestampDataWrapper) sourceDataWrapper);
							break;
						case DECIMAL:
							implicitDataConverter.setDecimal(targetColumn, 	dmlOp, targetImageType, implicitTransformWarning, (DecimalDataWrapper)    sourceDataWrapper);
							break;
						case TIME:
							implicitDataConverter.setTime(targetColumn,		dmlOp, targetImageType, implicitTransformWarning, (TimeDataWrapper)       sourceDataWrapper);
 							break;
						case BOOLEAN:
							implicitDataConverter.setBoolean(targetColumn,	dmlOp, targetImageType, implicitTransformWarning, (BooleanDataWrapper)    sourceDataWrapper);
							break;
						case FLOAT:
							implicitDataConverter.setFloat(targetColumn,   	dmlOp, targetImageType, implicitTransformWarning, (FloatDataWrapper)      sourceDataWrapper);
							break;
						case DOUBLE:
							implicitDataConverter.setDouble(targetColumn,  	dmlOp, targetImageType, implicitTransformWarning, (DoubleDataWrapper)     sourceDataWrapper);
							break;
						case BYTE:
							implicitDataConverter.setByte(targetColumn,    	dmlOp, targetImageType, implicitTransformWarning, (ByteDataWrapper)       sourceDataWrapper);
							break;
						case SHORT:
							implicitDataConverter.setShort(targetColumn,   	dmlOp, targetImageType, implicitTransformWarning, (ShortDataWrapper)      sourceDataWrapper);
							break;
						case INT:
							implicitDataConverter.setInt(targetColumn,     	dmlOp, targetImageType, implicitTransformWarning, (IntDataWrapper)        sourceDataWrapper);
							break;
						case LONG:
							implicitDataConverter.setLong(targetColumn,    	dmlOp, targetImageType, implicitTransformWarning, (LongDataWrapper)       sourceDataWrapper);
							break;
						case TEXTNUMBER:
							implicitDataConverter.setTextNumber(targetColumn, 	dmlOp, targetImageType, implicitTransformWarning, (TextNumericDataWrapper) sourceDataWrapper);
							break;
						case DECFLOAT:
							implicitDataConverter.setDecfloat(targetColumn,	dmlOp, targetImageType, implicitTransformWarning, (DecfloatDataWrapper)    sourceDataWrapper);
							break;
						case STRING:
							// network data types 7 and 2 are carried as character LOBs
							if(sourceColumn.getNetworkDataType() == NetworkDatatype.CLOB || sourceColumn.getNetworkDataType() == NetworkDatatype.ALTCLOB)
								implicitDataConverter.setClob(targetColumn, dmlOp, targetImageType, implicitTransformWarning, (ClobDataWrapper)sourceDataWrapper);
							else
								implicitDataConverter.setString(targetColumn,  	dmlOp, targetImageType, implicitTransformWarning, (StringDataWrapper)      sourceDataWrapper);
							break;
						default:
							// The message names the source column's formal datatype, although the
							// switch tests the wrapper type.
							throw new NecessityException("Unsupported Formal Data type: "+sourceColumnFormalType);
					}
					// Only a wrapper that changed since trackChanges is cleared, leaving untouched
					// pooled wrappers as they were.
					if (sourceDataWrapper.isChanged())
						sourceDataWrapper.clearWrapper();
					break;
	
				case DEFAULT:
					// DEFAULT and READ_ONLY both leave the column out of the image by marking it
					// not present, with no converter call.
					dmlOp.setNotPresent(targetColumn.getColumnIndex(), targetImageType);
					break;
					
				case ZERO:
					implicitDataConverter.setToZero(targetColumn, dmlOp, targetImageType, implicitTransformWarning);
 					break;
				case READ_ONLY:
					dmlOp.setNotPresent(targetColumn.getColumnIndex(), targetImageType);
					break;
				case CURRENT_DATE:
					implicitDataConverter.setToCurrentTimestamp(targetColumn, dmlOp, targetImageType, implicitTransformWarning);
					break;
	
	 			case CONSTANT:
				// The constant is the column's expression text, converted as a string to the
				// target type.
				implicitDataConverter.setString(targetColumn, dmlOp, targetImageType, implicitTransformWarning, columnAssigned.getExpression());
					break;
					
	 			case DERIVED_EXPRESSION:
					// These columns are filled only by the connection-using pass. Returning here
					// also skips the warning logging at the end.
					if (columnAssigned.isMappedToDerivedExprUsingDbConn())
						return;
					
					Object	resultObj;
					int tgtColumnID = columnAssigned.getColumnID();
					
					try
					{
						boolean isBeforeImage = (targetImageType == ImageType.TARGET_BEFORE);
						// The evaluator receives the target column ID, whether this is the before
						// image, the operation's order sequence, the session, the operation and
						// the pipeline's mapped-table lookup.
						resultObj = pipelineContext.getDerivedExpressionEvaluator().evaluate(tgtColumnID, isBeforeImage, dmlOp.getOrderSequence(),  session, dmlOp, mappingContext.getPipelineThreadSpecificContext().getDerivedExpressionMappedTableLookup());
					}
					catch (EvaluationNonFatalException e)
					{
						//if ConversionWarnings is true and a warning has already been
						//emitted by this TargetColumn, don't emit another.
						//Otherwise, emit warning and set to true.
						resultObj = e.getObject();
						
						// The key description lists only source columns with a nonzero unique key
						// sequence. For example, key columns ID=5 and NAME=x give "ID=5, NAME=x, "
						// with a trailing separator. Values are read from the operation for the
						// target image type into the pipeline's pooled wrappers.
						if (DO_CONVERSION_CHECK && (! warnings[targetColumnIndex]))
						{
							int				 currCoumnIndex;
							ReusableDataWrapper 	 dataWrapper;
							String retStr = "";
							SourceColumn currCol;
	  						for (Iterator<SourceColumn> iter = mappingContext.getSourceColumns().iterator() ; iter.hasNext() ; )
							{
								currCol = iter.next();
								if (currCol.getUniqueKeySeq() != 0) {
									currCoumnIndex = currCol.getColumnIndex();
									dataWrapper	= pipelineContext.getDataWrappers(targetImageType).get(currCoumnIndex);
									dmlOp.readReusableDataWrapper(currCoumnIndex, targetImageType, dataWrapper);
									retStr = retStr+ currCol.getColumnName() + "=" + dataWrapper.asDebugString() + ", ";
								}
							}
							EventLogger.logTargetEvent(EventType.E_EVAL_ERROR, 
								new String[] {
									mappingContext.getTargetTableFullName().getFullTableName(),
									retStr, 
									targetColumn.getColumnAssigned().getExpression()}, 
								e.getLocalizableMessage(), mappingContext.getSubName(), TargetImageBuilder.class);
							warnings[targetColumnIndex] = true;
							
 						}
					}
					catch (EvaluationFatalException e)
					{
						
						// The fatal error is rethrown with the table name, the row identification
						// and the expression text, so the caller can identify the failing row.
						throw new EvaluationFatalException(
								new LocalizableString(ResourceKey.E_EVAL_ERROR,
										new String[] {
											mappingContext.getTargetTableFullName().getFullTableName(),
											dmlOp.getRowIdentificationInformation(),
											targetColumn.getColumnAssigned().getExpression()}, 
										e.getLocalizableMessage()), e);
										
					}
	
					// The expression result is converted with the pipeline's target timezone
					// calendar; a non-fatal result taken from the exception is written the same
					// way.
					implicitDataConverter.setObject(targetColumn, dmlOp, targetImageType, implicitTransformWarning, resultObj, pipelineContext.getTargetTimezoneCalendar());
					break;

	 			case JOURNAL_CONTROL_FIELD:
	   				PreservedJournalControlField journalControlField = columnAssigned.getJournalControlField();
					ImageType imageType = ImageType.JOURNAL_CONTROL;
					// Only the before image of an UPDATE, for a field that has a before image,
					// uses the before journal control field and JOURNAL_CONTROL_BEFORE; every
					// other case uses the plain field and JOURNAL_CONTROL.
					if((journalControlField.getJournalControlField().isWithBeforeImage()) && targetImageType == ImageType.TARGET_BEFORE && 
							dmlOp.getFormalOpType() == OperationType.UPDATE) {		
						journalControlField = columnAssigned.getBeforeJournalControlField();
						imageType = ImageType.JOURNAL_CONTROL_BEFORE;
					}	
					Object 	value = journalControlField.getTargetJcfExtractor().extractJcfValue(dmlOp, imageType);
					implicitDataConverter.setObject(targetColumn, dmlOp, targetImageType, implicitTransformWarning, value, pipelineContext.getTargetTimezoneCalendar());
 					break;
	
				case BLANK:
					implicitDataConverter.setToBlank(targetColumn, dmlOp, targetImageType, implicitTransformWarning);
					break;
	 		}
		}
		catch (AssertionError e)
		{
			// The rethrown error adds the column and table to the message and keeps the original
			// as its cause.
			throw new AssertionError(new RuntimeException("Assertion error " +
				 "thrown when processing column " + targetColumn.getColumnName() + 
				 " for table " + mappingContext.getTargetTable().getDbTableName() + 
				 " " + e.getMessage(), e));
		}

		catch (NecessityException e)
		{
			throw new NecessityException("Necessity exception " +
					 "thrown when processing column " + targetColumn.getColumnName() + 
					 " for table " + mappingContext.getTargetTable().getDbTableName() + 
					 " " + e.getMessage(), e);
		}
		// For example, with a dynamic mapping, warnings raised for the before image are not logged
		// and the flag stays clear, so a later after-image warning for that column can still be
		// reported.
		if (isWarningRequired(warnings, targetColumnIndex, implicitTransformWarning) && ((targetImageType != ImageType.TARGET_BEFORE)|| (mappingContext.isDynamicMapping()==false)))
		{
			logImplicitTransformationWarning(targetColumn, mappingContext.getTargetTableFullName().getFullTableName(), mappingContext.getTargetPublisherProxy().getSrcName(), implicitTransformWarning);
			warnings[targetColumnIndex] = true;
		}
		return;
 	}
	/**
	 * Writes a value only for columns mapped to a derived expression that uses a database
	 * connection; other columns are left unchanged. A non-fatal evaluation error is handled as in
	 * calculateTargetDataValue. A fatal one is not rewrapped here and reaches
	 * calculateAllTargetColumns, which wraps it in GetColumnsDataException.
	 */
	private static void calculateDerivedExprWithDbConn(	TargetDataManipulationOperation	dmlOp, Column targetColumn, ImageType 	targetImageType, boolean[] warnings, MetaDataSession session) 
			throws ConversionException, 				DEParseException, 	    EvaluationFatalException,	EvaluationNonFatalException, 	 CdcConfigurationException, IOException
	{
		TargetMappingContext					mappingContext = dmlOp.getTargetMappingContext();
		ColumnAssigned					 		columnAssigned = targetColumn.getColumnAssigned();
		int 									targetColumnIndex = targetColumn.getColumnIndex();
		TargetMappingContext.TargetPipelineSpecificContext 			pipelineContext = mappingContext.getPipelineThreadSpecificContext();
		List<LocalizableString> 				implicitTransformWarning = pipelineContext.getImplicitTransformationWarnings();
		
		// The shared warning list is emptied for the same reason as in calculateTargetDataValue;
		// for an unmapped column it stays empty, so nothing is logged.
		implicitTransformWarning.clear();
		ImplicitDataConverter implicitDataConverter = pipelineContext.getImplicitDataConverters().get(targetColumnIndex);
			
		try{
			if (columnAssigned.isMappedToDerivedExprUsingDbConn())
			{
				int tgtColumnID = columnAssigned.getColumnID();
				Object	resultObj;
				
				try
				{
					boolean isBeforeImage = (targetImageType == ImageType.TARGET_BEFORE);
					resultObj = pipelineContext.getDerivedExpressionEvaluator().evaluate(tgtColumnID, isBeforeImage, dmlOp.getOrderSequence(),  session, dmlOp, mappingContext.getPipelineThreadSpecificContext().getDerivedExpressionMappedTableLookup());
				}
				catch (EvaluationNonFatalException e)
				{
					//if ConversionWarnings is true and a warning has already been
					//emitted by this TargetColumn, don't emit another.
					//Otherwise, emit warning and set to true.
					resultObj = e.getObject();
					
					if (DO_CONVERSION_CHECK && (! warnings[targetColumnIndex]))
					{
						int				 currCoumnIndex;
						ReusableDataWrapper 	 dataWrapper;
						String retStr = "";
						SourceColumn currCol;
							for (Iterator<SourceColumn> iter = mappingContext.getSourceColumns().iterator() ; iter.hasNext() ; )
						{
							currCol = iter.next();
							if (currCol.getUniqueKeySeq() != 0) {
								currCoumnIndex = currCol.getColumnIndex();
								dataWrapper	= pipelineContext.getDataWrappers(targetImageType).get(currCoumnIndex);
								dmlOp.readReusableDataWrapper(currCoumnIndex, targetImageType, dataWrapper);
								retStr = retStr+ currCol.getColumnName() + "=" + dataWrapper.asDebugString() + ", ";
							}
						}
						EventLogger.logTargetEvent(EventType.E_EVAL_ERROR, 
							new String[] {
								mappingContext.getTargetTableFullName().getFullTableName(),
								retStr, 
								targetColumn.getColumnAssigned().getExpression()}, 
							e.getLocalizableMessage(), mappingContext.getSubName(), TargetImageBuilder.class);
						warnings[targetColumnIndex] = true;
						
					}
				}
					
				// Converted with the same target timezone calendar as expressions that do not need
				// a connection.
				implicitDataConverter.setObject(targetColumn, dmlOp, targetImageType, implicitTransformWarning, resultObj, pipelineContext.getTargetTimezoneCalendar());
			}
		}
		catch (AssertionError e)
		{
			throw new AssertionError(new RuntimeException("Assertion error " +
					 "thrown when processing column " + targetColumn.getColumnName() + 
					 " for table " + mappingContext.getTargetTable().getDbTableName() + 
					 " " + e.getMessage(), e));
		}

		catch (NecessityException e)
		{
			throw new NecessityException("Assertion error " +
					 "thrown when processing column " + targetColumn.getColumnName() + 
					 " for table " + mappingContext.getTargetTable().getDbTableName() + 
					 " " + e.getMessage(), e);
		}
		// Unlike calculateTargetDataValue, there is no dynamic-mapping or image test, so
		// before-image warnings are logged here too.
		if (isWarningRequired(warnings, targetColumnIndex, implicitTransformWarning))
		{
			logImplicitTransformationWarning(targetColumn, mappingContext.getTargetTableFullName().getFullTableName(), mappingContext.getTargetPublisherProxy().getSrcName(), implicitTransformWarning);
			warnings[targetColumnIndex] = true;
		}
		return;
	}
	
	/**
	 * Turns the source value into a string in the column's pooled current-data wrapper, then tests
	 * the column's translations in order and returns the first match, or null if none matches.
	 */
	private static Translation getTranslatedData(TargetMappingContext		 targetMappingContext, Column targetColumn, ReusableDataWrapper srcData) throws ConversionException
	{
		int	columnIndex = targetColumn.getColumnIndex();
		TargetMappingContext.TargetPipelineSpecificContext pipelineContext = targetMappingContext.getPipelineThreadSpecificContext();
		
		boolean removedTrailingSpaces = false;
		ReusableDataWrapper srcDataForTranslation = pipelineContext.getTargetCurrentDataWrappers().get(columnIndex);
		ReusableDataWrapper fromValueWrapper = pipelineContext.getTargetDesiredDataWrappers().get(columnIndex);
		ImplicitDataConverter dataConverter = pipelineContext.getImplicitDataConverters().get(columnIndex);
		
		if (srcData.isNull() == false)
		{
			if (srcData instanceof StringDataWrapper)
			{
				String orig = ((StringDataWrapper)srcData).getString();
				// String sources lose trailing Unicode spaces before comparison; for example "AB
				// " becomes "AB". Other types use asDebugString with nothing trimmed.
				String trimmed = Utils.trimUnicodeSpaces(orig, Utils.TrimLocation.TRAILING);

				dataConverter.setString(srcDataForTranslation, trimmed);
				removedTrailingSpaces = true;
			}
			else
			{
				String object = srcData.asDebugString();
				dataConverter.setString(srcDataForTranslation, object);
			}
		}
		else
		{
			// A null source is kept as null, so only an N2V translation can match it.
			srcDataForTranslation.setNull();
		}

		boolean matched;
		
		for (Translation translation : targetColumn.getValueTranslations())
		{
			String	translationType = translation.getValueType();
			String	fromValue = translation.getOldValue(); 
			if (translationType.equals("V2V") || translationType.equals("V2N"))
			{
				dataConverter.setString(fromValueWrapper, fromValue);
				// When the source was trimmed, the from value is trimmed too, so a configured "AB
				// " still matches a source "AB  ".
				if (removedTrailingSpaces)
				{
					String orig = fromValue;
 					String trimmed =  Utils.trimUnicodeSpaces(orig, Utils.TrimLocation.TRAILING);
					if (trimmed.equals(orig) == false)
						dataConverter.setString(fromValueWrapper, trimmed);
 				}
			}
			else
			{
				// For N2V and unknown types the from wrapper is nulled, since their match does not
				// compare values.
				fromValueWrapper.setNull();
			}
	
			if (translationType.equals("V2V"))
			{
				// V2V and V2N share one rule: a non-null source equal to the from value by
				// compareTo. A null source never matches either.
				if ((srcDataForTranslation.isNull() == false) &&
					(srcDataForTranslation.compareTo(fromValueWrapper) == 0))
					matched = true;
				else
					matched = false;
			}
			else if (translationType.equals("V2N"))
			{
				//new is null
				if ((srcDataForTranslation.isNull() == false) &&
					(srcDataForTranslation.compareTo(fromValueWrapper) == 0))
					matched = true;
				else
					matched = false;
			}
			else if (translationType.equals("N2V"))
			{
				// N2V matches only when the source value is null.
				if (srcDataForTranslation.isNull() == true)
					matched = true;
				else
					matched = false;
			}
			else
			{
				// An unknown translation type never matches and the search moves on.
				matched = false;
			}
			
			if (matched)
				return translation;
		}

		return null;
	}
	
	
	
	/**
	 * All three conditions must hold: the global warning flag, at least one collected message, and
	 * no earlier warning for this column.
	 */
	public static boolean isWarningRequired(boolean[] warnings, int columnIndex, List<LocalizableString> implicitTransformWarning)
	{
		return IS_IMPLICIT_TRANSFORMATION_WARNING && implicitTransformWarning.size() > 0 && (! warnings[columnIndex]) ;
	}
	
	public static void logImplicitTransformationWarning(ColumnIF column, String targetTableName, String sourceName, List<LocalizableString> warningMessages)
	{
		String[] params = new String[3];
			
		// The product name, column name and target table fill the event parameters, and all
		// collected messages are chained into one cause.
		params[0] = TransformationServerProduct.getProductName();
		params[1] = column.getColumnName();
		params[2] = targetTableName;
			
		EventLogger.logTargetEvent(EventType.IMPLICIT_TRANSFORMATION_EXECUTED_WITH_WARNINGS, params,
				TSUtils.chainLocalizableString(warningMessages), sourceName, TargetImageBuilder.class);
	}
	/**
	 * Each call builds a new wrapper from the factory with DataOrigin.OTHER and sets it to null,
	 * so the pipeline's pooled wrappers are not touched.
	 */
	private static ReusableDataWrapper getLiveAuditBeforeImageWrapper(TargetMappingContext targetMappingContext,SourceColumn srcColumn){
		ReusableDataWrapperFactory wrapperFactory = new ReusableDataWrapperFactory();
		ReusableDataWrapper beforeImageWrapper = wrapperFactory.createDataWrapper(targetMappingContext,  srcColumn,DataOrigin.OTHER);
		beforeImageWrapper.setNull();
		return beforeImageWrapper;
	}

	/**
	 * Returns true only for MSSQL or Sybase with datatype id 7, or for UDB with DOUBLE, REAL or
	 * FLOAT; every other product and datatype returns false.
	 */
	public static boolean mustDoRangeCheck(Column column) 
	{
		boolean wouldDoRangeCheck = false;
		int tsDatatypeId = column.getTsDatatype().getId();
		if ((PRODUCT == TransformationServerProduct.TSMSSQL) || (PRODUCT == TransformationServerProduct.TSSYBASE))
		{
			if (tsDatatypeId == 7)
			{
				wouldDoRangeCheck = true;
			}
		}
		if (PRODUCT == TransformationServerProduct.TSUDB)
		{
			if ((tsDatatypeId == TsUdbDatatypes.DOUBLE) ||
			    (tsDatatypeId == TsUdbDatatypes.REAL) ||
			    (tsDatatypeId == TsUdbDatatypes.FLOAT))
			{
				wouldDoRangeCheck = true;
			}
		}
		return wouldDoRangeCheck;
	}

	/**
	 * Acts only for the TSDS product. A null journal timestamp yields an empty string, and any
	 * other timestamp is formatted with the pipeline's format in the timezone from getDSTimeZone;
	 * either result is stored on the operation.
	 */
	public static void formatJournalControlFields(TargetDataManipulationOperation dmlOp)
	{
		if (PRODUCT == TransformationServerProduct.TSDS)
		{
			Timestamp ts = dmlOp.getJcfTimstamp();
			String dsOutputTimestampStr = "";
			if (ts == null) {
				// no timestamp: an empty string is output
			}
			else 
			{
				TargetMappingContext targetMappingContext = dmlOp.getTargetMappingContext();
				
				SimpleDateFormat timestampFormat = targetMappingContext.getPipelineThreadSpecificContext().getDSTimestampFormat();

				TimeZone dsTimeZone = getDSTimeZone(targetMappingContext);
				// The timezone is set before every format call because the UTC flag can change
				// while the pipeline runs.
				timestampFormat.setTimeZone(dsTimeZone);
				
				dsOutputTimestampStr = timestampFormat.format(ts);
			}
			dmlOp.setDSOutputTimestampStr(dsOutputTimestampStr);
		}
	}

	private static TimeZone getDSTimeZone(TargetMappingContext targetMappingContext)
	{
		TimeZone dsTimeZone;
		
		// UTC is used while the flag is set; otherwise the publisher proxy's source timezone is
		// used.
		if(isDsTimestampUtc)
			dsTimeZone = TzRegionRegistry.getUtcTimezone().getTimezone();
		else
			dsTimeZone = targetMappingContext.getTargetPublisherProxy().getSourceTimeZone();
		
		return dsTimeZone;
	}
}
