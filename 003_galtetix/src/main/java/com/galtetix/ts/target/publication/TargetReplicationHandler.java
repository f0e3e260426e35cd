/*
 * Base for target-side replication handlers. It holds the publisher proxy and reaches the
 * subscription controller through it to push operations onto the head of the pipeline's output
 * queue. Subclasses supply startPipeline, and terminate enqueues a TERMINATE signal only while the
 * pipeline is not stopped. Static helpers decide whether the optimizer is used and count
 * fragmented LOB columns in a row message. traceTableId gathers per-table mapping details into a
 * binary trace record, and the nested TableIdTraceDecoder reads that record back in the same field
 * order.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.CompressedEngineCapabilities;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.generated.RowDataOperationMessageParser;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.mbcs.Workload;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF;
import com.galtetix.ts.util.trace.BinaryTraceData;
import com.galtetix.ts.util.trace.BinaryTraceDecoder;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.trace.Utf8Converter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class TargetReplicationHandler implements SubscriberConstsIF {

	protected TargetPublisherProxy targetPublisherProxy;
	protected TargetMappingContext mappingContext;

	/**
	 * Read once at class load and shared by every handler instance, unlike bypassTarget, which is
	 * read each time a handler is constructed.
	 */
	protected static long timeoutInMills = TsProperties.getBlockingCallTimeoutInMillis();

	protected boolean bypassTarget = TsProperties.isBypassTarget();

	// Construction
	protected TargetReplicationHandler(TargetPublisherProxy targetPublisherProxy) {
		this.targetPublisherProxy = targetPublisherProxy;
	}

	public abstract void startPipeline() throws TargetReplicationException, CriticalTargetReplicationException;

	public void terminate() {
		// The TERMINATE signal is skipped once the pipeline has stopped. Otherwise it is queued
		// with true for both the flush and waitForFlush arguments, as putEntryInOutputQueue names
		// them.
		if (!targetPublisherProxy.getSubscriptionController().isPipelineStopped()) {
			TargetOperationIf operation = TargetOperationFactory.createSignalOperation(OperationType.TERMINATE,
					null, false, targetPublisherProxy, true);

			targetPublisherProxy.getSubscriptionController().putEntryInPipelineHeadOutputQueue(operation, true, true);
		}
	}

	protected void putEntryInOutputQueue(TargetOperationIf operation, boolean flush, boolean waitForFlush) {
		targetPublisherProxy.getSubscriptionController().putEntryInPipelineHeadOutputQueue(operation,
				flush, waitForFlush);
	}

	/**
	 * Uses the parameter, not the field of the same name. Parallel apply is refused when the
	 * row-level action at index 3 is anything other than 'Y', 'A' or 'N', or when a derived
	 * expression needs a database connection; for example, 'X' at index 3 gives false. The array
	 * must hold at least four entries.
	 */
	protected boolean allowParallelPipeline(TargetMappingContext mappingContext) {
		boolean allowParallel = true;
		if ((mappingContext.getRowLevelActionArr()[3] != 'Y')
				&& (mappingContext.getRowLevelActionArr()[3] != 'A')
				&& (mappingContext.getRowLevelActionArr()[3] != 'N')) {
			allowParallel = false;
		} else if (mappingContext.containsDerivedExpressionWithDatabaseConnection()) {
			allowParallel = false;
		}

		return allowParallel;
	}

	protected boolean isUsingOptimizer() {
		return isUsingOptimizer(targetPublisherProxy);
	}

	/**
	 * True if any of three checks holds, tested in this order with short-circuit: the
	 * optimizer-thread property, Netezza parallel apply, then a user exit that asks for the
	 * optimizer. The user exit is consulted only when the first two are false.
	 */
	public static boolean isUsingOptimizer(TargetPublisherProxy inTargetPublisherProxy) {
		return TsProperties.getTargetUseOptimizerThread()
				|| isNetezzaParallelApply(inTargetPublisherProxy.getSubscriptionName())
				|| isFastApplyUserExitExistingAndRequiresOptimizer(
						inTargetPublisherProxy.getAdvancedSubscriptionUserExit());
	}

	private static boolean isFastApplyUserExitExistingAndRequiresOptimizer(
			AdvancedSubscriptionUserExitIF advancedSubscriptionUserExitIF) {

		// A missing user exit counts as not requiring the optimizer.
		return (advancedSubscriptionUserExitIF != null) && advancedSubscriptionUserExitIF.useOptimizer();
	}

	private static boolean isNetezzaParallelApply(String subName) {
		// A configured thread count of exactly 1 leaves this false even on Netezza.
		return TransformationServerProduct.isNetezza()
				&& (TsProperties.getNumberOfParallelApplyThreads(subName) > 1);
	}

	public String getSubscriptionName() {
		return targetPublisherProxy.getSubscriptionName();
	}

	public boolean isBypassTarget() {
		return bypassTarget;
	}

	protected final void traceTableId(final int networkTableId) {
		// Every lookup is skipped when tracing is off. The values are copied into finals at call
		// time because the anonymous writer may only capture effectively final locals.
		if (Trace.isOn()) {
			TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(networkTableId);
			final SourceTable sourceTable = mappingContext.getSourceTable();
			final int mdTableId = sourceTable.getTableId();
			final int flags = mappingContext.getSourceTable().getFlags();
			final byte[] sourceCapabilities = targetPublisherProxy.getReplicationSession()
					.getReplicationProperties().getRemoteCapabilities();
			final String dataEncoding = targetPublisherProxy.getReplicationSession().getDataEncodingScheme()
					.getEncodingName();
			final Workload workload = mappingContext.getWorkload();
			final short[] columnsSentAsUtf8 = mappingContext.getColumnsSentAsUtf8();
			final byte[] utcOffset = targetPublisherProxy.getUtcOffsetFromReportUtcOffsetMessage();
			Trace.traceBinary(new BinaryTraceData() {

				@Override
				protected byte[] getUtf8DecoderClassName() {
					return TableIdTraceDecoder.DECODER_CLASS_NAME;
				}

				@Override
				protected void write(OutputStream os) throws IOException {
					writeInt(os, networkTableId);
					writeInt(os, mdTableId);
					writeInt(os, flags);
					writeByteArray(os, sourceCapabilities);
					writeString(os, dataEncoding);
					// os.write keeps only the low 8 bits, so the -1 written for an absent workload
					// is read back by the decoder as byte -1.
					os.write((workload == null) ? -1 : workload.toByteValue());
					// Null arrays are written as empty ones so the decoder always has an array to
					// read; the decoder prints an empty utcOffset as "null".
					if (columnsSentAsUtf8 != null)
						writeShortArray(os, columnsSentAsUtf8);
					else
						writeShortArray(os, new short[0]);
					if (utcOffset != null)
						writeByteArray(os, utcOffset);
					else
						writeByteArray(os, new byte[0]);
				}

			});
		}

	}

	/**
	 * Reads fields in exactly the order write emits them: three ints, a byte array, a string, a
	 * byte, a short array and a byte array. Any change to the writer must be mirrored here.
	 * DECODER_CLASS_NAME is the UTF-8 class name the trace record carries to select this decoder.
	 */
	public static class TableIdTraceDecoder extends BinaryTraceDecoder {

		public static final byte[] DECODER_CLASS_NAME = Utf8Converter
				.getUtf8Bytes(TableIdTraceDecoder.class.getName());

		@Override
		public String decode(byte[] bytes, int start, int length) {
			BinaryTraceDecoder.Offset offset = new BinaryTraceDecoder.Offset(start);
			final int networkTableId = readInt(bytes, offset);
			int mdTableId = readInt(bytes, offset);
			int flags = readInt(bytes, offset);
			byte[] sourceCapabilities = readByteArray(bytes, offset);
			String dataEncoding = readString(bytes, offset);
			byte workload = readByte(bytes, offset);
			short[] columnsSentAsUtf8 = readShortArray(bytes, offset);
			byte[] utcOffset = readByteArray(bytes, offset);
			StringBuilder sb = new StringBuilder();

			sb.append("Table ID=").append(networkTableId).append(" received from the source is mapped to ")
					.append(mdTableId).append("; flags=").append(flags).append("; data channel encoding=")
					.append(dataEncoding).append("; workload=").append(workload).append("; UTF8 columns=[");
			// Each id is followed by a comma, so columns 3 and 7 print as "[3,7,]".
			for (short columnId : columnsSentAsUtf8) {
				sb.append(columnId).append(",");
			}
			sb.append("]; remote capabilities=[");
			// The compressed capabilities are expanded only here, when decoding, not when tracing.
			HashMap<EngineCapability, String> caps = new CompressedEngineCapabilities(true)
					.decompress(sourceCapabilities);
			for (Map.Entry<EngineCapability, String> entry : caps.entrySet()) {
				sb.append(entry.getKey().getName()).append("=").append(entry.getValue()).append(",");
			}
			sb.append("]; utcOffset=");
			if (utcOffset.length == 0)
				sb.append("null");
			else
				sb.append(
						EngineMessageUtils.getValueAsInteger(utcOffset, 0, utcOffset.length));

			return sb.toString();
		}

	}

	public enum RefreshType {
		STANDARD, FIXUP, FIXUP_AND_LOG, LOG_ONLY, TARGET_DRIVEN_INTERNAL
	}

	/**
	 * Counts the columns flagged as fragmented LOBs and records the count on the operation.
	 *
	 * @return the number of fragmented LOB columns, or 0 if no column flags are available
	 */
	public static int countFragmentedLobColumns(RowDataOperationMessageParser baseMessage,
			TargetOperationIf operation) {
		// Mask 10 is binary 1010, so a flag byte with bit 1 or bit 3 set counts the column once:
		// 2, 8 and 10 each count 1, while 5 counts 0.
		int BEFORE_OR_AFTER_IMAGE_FRAGMENTED_FLAG = 10;
		int numFragmentedLobColumns = 0;
		// Without column flags, 0 is returned and the operation is left untouched. With flags, the
		// operation is cast, so it must then be a TargetDataManipulationOperation.
		if (baseMessage.isColumnFlagsAvailable()) {
			byte[] columnFlags = baseMessage.getColumnFlags();
			for (byte columnFlag : columnFlags) {
				numFragmentedLobColumns += ((columnFlag & BEFORE_OR_AFTER_IMAGE_FRAGMENTED_FLAG)) != 0 ? 1 : 0;
			}
			((TargetDataManipulationOperation) operation).setNumberOfFragmentedLobs(numFragmentedLobColumns);
		}
		return numFragmentedLobColumns;
	}
}
