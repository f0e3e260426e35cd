/*
 * Checks a table's MBCS automapping mode, and a column's requested encoding and data handling,
 * against stored metadata. A request that does not fit throws MalformedRequestAgentException or
 * AgentException with a localized message. The table checks read the mode byte from a subscribed
 * target table or a described source table and reject modes they do not allow. The two column
 * checks resolve the datatype and detected handling, require the request's column encoding to
 * equal the normalized stored coding scheme, and then route to ensureCanNotChange,
 * ensureNotApplicableCanNotChange or validateDataHandling. All methods are static and share no
 * state.
 */
package com.galtetix.ts.jdbcagent.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.i18n.UnsupportedEncodingException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.MalformedRequestAgentException;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsTgtColumns;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.util.TSUtils;

public final class AgentMbcsUtils {
	/**
	 * Uses the given subscription and table ids directly to find the subscribed table. It passes
	 * only when the decoded mode is neither ON nor UNKNOWN, for example OFF.
	 */
	public static void ensureMbcsAutomappingIsDisabled(int subscriptionId,
			String subscriptionName, int tableId, String schemaName,
			String tableName, MetadataModel metadataModel)
			throws AgentException, MalformedRequestAgentException {
		TsTgtTables subscribedTable = SourceAgentUtils.getSubscribedTable(
				subscriptionId, subscriptionName, tableId, schemaName,
				tableName, metadataModel);

		// The stored mode is narrowed to a byte before fromByteValue decodes it into the enum.
		MbcsAutoMapping mbcsAutoMapping = MbcsAutoMapping
				.fromByteValue((byte) subscribedTable.getMbcsAutomappingOn());

		// Table is in MBCS automapping mode; report it to the customer.
		if (mbcsAutoMapping == MbcsAutoMapping.ON) {
			throw new MalformedRequestAgentException(new LocalizableString(
					ResourceKey.DMMDAccessLayer_MetadataUpgradedToMbcsAutomapping,
					new String[] { tableName, schemaName, subscriptionName,
							TransformationServerProduct.getProductName() }));
		}

		// Table is in an unknown MBCS mode; report it to the customer.
		if (mbcsAutoMapping == MbcsAutoMapping.UNKNOWN) {
			throw new MalformedRequestAgentException(new LocalizableString(
					ResourceKey.DMMDAccessLayer_MetadataInUnknownMbcsMode,
					new String[] { tableName, schemaName, subscriptionName,
							TransformationServerProduct.getProductName() }));
		}
	}

	/**
	 * Unlike ensureMbcsAutomappingIsDisabled, this method first resolves the subscription id and
	 * the source table id from names, then fetches the subscribed table. It rejects OFF and
	 * UNKNOWN, so ON passes.
	 */
	public static void ensureSubscribedTableMbcsAutomappingIsEnabled(
			String subscriptionName, String schemaName, String tableName,
			MetadataModel metadataModel) throws AgentException,
			MalformedRequestAgentException {
		int subscriptionId = SourceAgentUtils.getSubscriptionId(
				subscriptionName, metadataModel);
		int tableId = SourceAgentUtils.getSourceStaticTableId(schemaName,
				tableName, metadataModel);

		TsTgtTables subscribedTable = SourceAgentUtils.getSubscribedTable(
				subscriptionId, subscriptionName, tableId, schemaName,
				tableName, metadataModel);

		MbcsAutoMapping mbcsAutoMapping = MbcsAutoMapping
				.fromByteValue((byte) subscribedTable.getMbcsAutomappingOn());

		// Table is in manual MBCS mode; report it to the customer.
		if (mbcsAutoMapping == MbcsAutoMapping.OFF) {
			throw new MalformedRequestAgentException(new LocalizableString(
					ResourceKey.DMMDAccessLayer_MetadataInManualMbcsMode,
					new String[] { tableName, schemaName, subscriptionName,
							TransformationServerProduct.getProductName() }));
		}

		// Table is in an unknown MBCS mode; report it to the customer.
		if (mbcsAutoMapping == MbcsAutoMapping.UNKNOWN) {
			throw new MalformedRequestAgentException(new LocalizableString(
					ResourceKey.DMMDAccessLayer_MetadataInUnknownMbcsMode,
					new String[] { tableName, schemaName, subscriptionName,
							TransformationServerProduct.getProductName() }));
		}

	}

	/**
	 * Only OFF is rejected here, so an UNKNOWN mode on a source table passes, unlike the
	 * subscribed-table check. The message uses the table name, table path and source system id
	 * instead of schema and subscription names.
	 */
	public static void ensureDescribedSourceTableMbcsAutomappingIsEnabled(
			TsSrcTables tsSrcTable, TsSources source) throws AgentException,
			MalformedRequestAgentException {

		MbcsAutoMapping mbcsAutoMapping = MbcsAutoMapping
				.fromByteValue((byte) tsSrcTable.getMbcsAutomappingOn());
		// Table is in manual MBCS mode; report it to the customer.
		if (mbcsAutoMapping == MbcsAutoMapping.OFF) {
			throw new MalformedRequestAgentException(
					new LocalizableString(
							ResourceKey.DMMDAccessLayer_MetadataInManualMbcsMode,
							new String[] { tsSrcTable.getTablename(),
									tsSrcTable.getTablepath(),
									source.getSrcsysid(),
									TransformationServerProduct.getProductName() }));
		}
	}

	/**
	 * Validates the requested encoding and data handling for the given column.
	 * 
	 * This will typically happen when a user is attempting to override the
	 * encoding on a given column.
	 * 
	 * @throws AgentException
	 *             if any invalid encoding is detected.
	 */
	public static void ensureValidMbcsColumnEncoding(TsColAssign tsColumnAssign,
			TsColumns tableTsColumn, String columnName, byte requestDataHandling, String requestColumnEncoding,
			String requestDataEncoding) throws AgentException {
		TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(tableTsColumn
				.getDatatype());

		// The detected handling starts from the target-column MBCS handling stored in the column
		// assignment. The datatype's getCalculatedMbcsHandlingOverride may then adjust it.
		MbcsAutoMappingDataHandling detectedDataHandling = datatype.getCalculatedMbcsHandlingOverride(MbcsAutoMappingDataHandling
				.fromByteValue((byte) tsColumnAssign.getTgtcolMbcsHandling()));

		String detectedColumnEncoding = tableTsColumn.getCodingscheme();

		// The request must echo the stored coding scheme exactly after normalization. The string
		// comparison is case-sensitive, so a request that differs only in case still fails.
		if (!requestColumnEncoding.equals(CharsetRegistry
				.normalizeEncoding(detectedColumnEncoding))) {
			throw new AgentException(
					new LocalizableString(
							ResourceKey.MsgSetSourceColumnEncodingsHandler_WrongFieldSetToOverrideEncoding,
							new String[] {
									columnName,
									CharsetRegistry
											.normalizeEncoding(detectedColumnEncoding),
									requestColumnEncoding,
									TransformationServerProduct
											.getProductName() }));
		}

		MbcsAutoMappingDataHandling requestedDataHandling = MbcsAutoMappingDataHandling
					.fromByteValue(requestDataHandling);
					
		

		// Datatypes that don't support MBCS overrides must keep the detected
		// data handling and must not get an encoding override.
		if (!datatype.isMbcsOverrideSupported()) {
			// This check does not return early. A datatype that passes it still goes through the
			// NOT_APPLICABLE or data-handling branch below.
			ensureCanNotChange(datatype, columnName, requestDataEncoding,
					detectedColumnEncoding, detectedDataHandling,
					requestedDataHandling);
		}

		// Ensure the user is not attempting to override an encoding that doesn't
		// need an override.
		if (detectedDataHandling == MbcsAutoMappingDataHandling.NOT_APPLICABLE) {
			ensureNotApplicableCanNotChange(columnName, requestDataEncoding,
					detectedColumnEncoding, detectedDataHandling,
					requestedDataHandling);
		} else {
			// Reached for any detected handling other than NOT_APPLICABLE. Which handlings the
			// request may ask for is then decided by validateDataHandling alone.
			validateDataHandling(columnName, requestColumnEncoding,
					requestDataEncoding, detectedColumnEncoding,
					requestedDataHandling);

		}
	}
	
	/**
	 * Validates the requested encoding and data handling for the given column,
	 * using the source MBCS handling of the target column.
	 * @param tableTsColumn
	 * @param tableTgtColumn
	 * @param columnName
	 * @param requestDataHandling
	 * @param requestColumnEncoding
	 * @param requestDataEncoding
	 * @throws AgentException
	 */
	public static void ensureValidMbcsColumnEncoding(TsColumns tableTsColumn,
			TsTgtColumns tableTgtColumn, String columnName, byte requestDataHandling, String requestColumnEncoding,
			String requestDataEncoding) throws AgentException {
		// This overload takes the detected handling from the target column's source MBCS handling.
		// It does not check isMbcsOverrideSupported, so every datatype goes straight to the two
		// branches below.
		TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(tableTsColumn.getDatatype());
		String detectedColumnEncoding = tableTsColumn.getCodingscheme();
		MbcsAutoMappingDataHandling detectedDataHandling = datatype.getCalculatedMbcsHandlingOverride(MbcsAutoMappingDataHandling
				.fromByteValue((byte) tableTgtColumn.getSrcMbcsHandling()));

		if (!requestColumnEncoding.equals(CharsetRegistry
				.normalizeEncoding(detectedColumnEncoding))) {
			throw new AgentException(
					new LocalizableString(
							ResourceKey.MsgSetSourceColumnEncodingsHandler_WrongFieldSetToOverrideEncoding,
							new String[] {
									columnName,
									CharsetRegistry
											.normalizeEncoding(detectedColumnEncoding),
									requestColumnEncoding,
									TransformationServerProduct
											.getProductName() }));
		}

		MbcsAutoMappingDataHandling requestedDataHandling = MbcsAutoMappingDataHandling
					.fromByteValue(requestDataHandling);
					
		// Ensure the user is not attempting to override an encoding that doesn't
		// need an override.
		if (detectedDataHandling == MbcsAutoMappingDataHandling.NOT_APPLICABLE) {
			ensureNotApplicableCanNotChange(columnName, requestDataEncoding,
					detectedColumnEncoding, detectedDataHandling,
					requestedDataHandling);
		} else {
			validateDataHandling(columnName, requestColumnEncoding,
					requestDataEncoding, detectedColumnEncoding,
					requestedDataHandling);
		}
	}

	private static void ensureCanNotChange(TsDatatype datatype,
			String columnName, String requestDataEncoding,
			String detectedColumnEncoding,
			MbcsAutoMappingDataHandling detectedDataHandling,
			MbcsAutoMappingDataHandling requestedDataHandling)
			throws AgentException {

		// The request must repeat the detected handling exactly. Any other value, even a valid
		// one, is rejected for these datatypes.
		if (requestedDataHandling != detectedDataHandling) {
			throw new AgentException(
					new LocalizableString(
							ResourceKey.MsgSetSourceColumnEncodingsHandler_NoDataHandlingOverridePermitted,
										new String[] {
											columnName,
											TransformationServerProduct.getProductName() }));
		}
		
		// A null or empty data encoding both count as no override. Anything else is rejected.
		if (requestDataEncoding != null && !requestDataEncoding.equals("")) {
			throw new AgentException(
					new LocalizableString(
							ResourceKey.MsgSetSourceColumnEncodingsHandler_NoEncodingOverridePermitted,
										new String[] {
											columnName,
											CharsetRegistry
													.normalizeEncoding(detectedColumnEncoding),
											requestDataEncoding,
											TransformationServerProduct.getProductName() }));
		}

	}

	private static void ensureNotApplicableCanNotChange(String columnName,
			String requestDataEncoding, String detectedColumnEncoding,
			MbcsAutoMappingDataHandling detectedDataHandling,
			MbcsAutoMappingDataHandling requestedDataHandling)
			throws AgentException {
		// Both conditions must hold: the request must also say NOT_APPLICABLE, and it must carry
		// an empty data encoding.
		if (detectedDataHandling == MbcsAutoMappingDataHandling.NOT_APPLICABLE) {
			if (requestedDataHandling != MbcsAutoMappingDataHandling.NOT_APPLICABLE) {
				throw new AgentException(
						new LocalizableString(
								ResourceKey.MsgSetSourceColumnEncodingsHandler_ColumnMustBeNotApplicable,
								new String[] {
										columnName,
										String.valueOf(MbcsAutoMappingDataHandling.NOT_APPLICABLE
												.toByteValue()),
										TransformationServerProduct
												.getProductName() }));
			}

			if (!requestDataEncoding.equals("")) {
				throw new AgentException(
						new LocalizableString(
								ResourceKey.MsgSetSourceColumnEncodingsHandler_ColumnDoesNotSupportEncoding,
								new String[] {
										columnName,
										CharsetRegistry
												.normalizeEncoding(detectedColumnEncoding),
										TransformationServerProduct
												.getProductName() }));
			}
		}
	}

	/***
	 * Validates the {@code dataHandling} value and, if the {@code dataHandling}
	 * is {@code USE_SPECIFIED_ENCODING}, checks the encodings.
	 */
	private static void validateDataHandling(String columnName,
			String requestColumnEncoding, String requestDataEncoding,
			String detectedColumnEncoding,
			MbcsAutoMappingDataHandling requestedDataHandling)
			throws AgentException {
		// Only USE_SPECIFIED_ENCODING and USE_AS_IS are accepted. Every other handling falls to
		// default and is rejected, with its name in the message.
		switch (requestedDataHandling) {
		case USE_SPECIFIED_ENCODING:
			// Fails only when neither the request nor the stored column supplies an encoding. With
			// request data "" and detected "UTF-8", the request passes and the column's own
			// encoding applies.
			if (requestDataEncoding.equals("")
					&& detectedColumnEncoding.equals("")) {
				throw new AgentException(
						new LocalizableString(
								ResourceKey.MsgSetSourceColumnEncodingsHandler_ColumnRequiresEncodingOverride,
								new Object[] {
										columnName,
										TransformationServerProduct
												.getProductName() }));
			}

			// The support check runs only for a real override. For example, column "UTF-8" with
			// data "UTF-8" skips it, while data "ISO-8859-1" is checked against CharsetRegistry.
			if (isOverridden(requestColumnEncoding, requestDataEncoding)) {
				if (!CharsetRegistry.isEncodingSupported(requestDataEncoding)) {
					// The UnsupportedEncodingException supplies the localized detail text and is
					// attached as the cause of the AgentException.
					UnsupportedEncodingException unsupportedEncodingException = new UnsupportedEncodingException(
							requestDataEncoding);

					throw new AgentException(
							new LocalizableString(
									ResourceKey.MsgSetSourceColumnEncodingsHandler_ErrorColumn,
									new String[] { columnName },
									TSUtils.getLocalizableExceptionMessage(unsupportedEncodingException)),
							unsupportedEncodingException);

				}
			}
			break;

		case USE_AS_IS:
			// Data used as is cannot also name an encoding, so any non-empty data encoding fails.
			if (!requestDataEncoding.equals("")) {
				throw new AgentException(
						new LocalizableString(
								ResourceKey.MsgSetSourceColumnEncodingsHandler_BinaryColumnDoesNotSupportEncodingOverride,
								new String[] {
										columnName,
										CharsetRegistry
												.normalizeEncoding(detectedColumnEncoding),
										TransformationServerProduct
												.getProductName() }));
			}
			break;
		default:
			throw new AgentException(
					new LocalizableString(
							ResourceKey.MsgSetSourceColumnEncodingsHandler_ErrorColumn_UnexpectedHandling,
							new String[] {
									TransformationServerProduct
											.getProductName(),
									columnName, detectedColumnEncoding,
									requestDataEncoding,
									requestedDataHandling.toString() }));
		}
	}

	/**
	 * True only when the data encoding is non-null, non-empty and differs from the column
	 * encoding. For example: ("UTF-8", "") gives false, ("UTF-8", "UTF-8") gives false, and
	 * ("UTF-8", "ISO-8859-1") gives true.
	 */
	private static boolean isOverridden(String requestColumnEncoding,
			String requestDataEncoding) {
		return requestDataEncoding != null
				&& !requestDataEncoding.equals("")
				&& !requestColumnEncoding.equals(requestDataEncoding);
	}

}
