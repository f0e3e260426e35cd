/*
 * Handles a PUT that starts continuous mirroring for an activity's subscription, waits for its
 * source pipeline to come up, and returns where log reading starts along with the object ids in
 * scope. After the publisher start call, it polls every 100 ms first for the scrape controller and
 * then for the log parser, and stops polling if an immediate or abort stop is requested. It then
 * waits for log parser startup and checks the stop state again. On success the start position is
 * serialized to bytes and passed with the object-id sets to LiftStartReplicationResponse, which
 * turns the bytes into a Base64 bookmark and each ObjectId into a LiftObjectId before JSON output.
 * On any failure both response fields stay null.
 */
package com.ibm.dataworks.lift;

import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.source.AbstractSourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.engine.facade.lift.LiftToIidrMapper;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.cdc.AbstractLogParserComponent;
import com.galtetix.ts.source.publication.Publisher;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HttpContext;

public class LiftStartReplicationHttpRequestHandler extends AbstractLiftHttpRequestHandler {

	@Override
	public void handle(String activityId, String objectPath, HttpRequest httpRequest, HttpResponse httpResponse, HttpContext httpContext)
			throws HttpException, IOException, LiftHttpException {

		// Start failures are recorded here rather than thrown, so the caller still receives a JSON
		// body, with null fields.
		boolean subStarted = true;

		validateMethod("PUT", httpRequest, httpResponse);

		validateActivityId(activityId, httpResponse);

		String subscriptionName = LiftToIidrMapper.subscriptionNameFrom(activityId);

		Publisher publisher = ReplicationExecutive.getInstance().getPublisher();
		// A fresh model is made for each request, so no metadata state is shared with other
		// handlers.
		MetadataModel metadataModel = new MetadataModel();
		try {
			publisher.continuousMirrorASubSynch(subscriptionName, metadataModel);
		} catch (AgentException ae) {
			Trace.traceAlways("Failed to start lift activity " + subscriptionName, ae);
			subStarted = false;
		}

		// byte array that can be used to start journal reading activity
		byte[] startPositionByteArray = null;
		HashSet<ObjectId>[] objectIdSetArray = null;

		SourceMirrorSubscriptionController subscriptionController = null;
		// The controller is only looked up when the start call succeeded, and it is cast to the
		// source-mirror controller type.
		if (subStarted) {
			subscriptionController = (SourceMirrorSubscriptionController) ReplicationExecutive.getInstance()
					.getSourceSubscriptionController(subscriptionName);
		}
		
		// The wait is skipped entirely if a stop was already requested on the pipeline's first
		// component.
		if (subscriptionController != null && !subscriptionController.getPipelineStopRequestState()
				.getFirstComponent().isImmediateOrAbortStopRequested()) {

			// retrieve the scrape controller
			ScrapeController scrapeController = null;
			// Polls every 100 ms until the scrape controller exists or a stop is requested; an
			// interrupted sleep is ignored and polling goes on.
			while (scrapeController == null && !subscriptionController.getPipelineStopRequestState()
					.getFirstComponent().isImmediateOrAbortStopRequested()) {

				scrapeController = subscriptionController.getScraperController();
				if (scrapeController == null) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
			}

			// Now wait for the logparser
			AbstractLogParserComponent logParserComponent = null;
			// Same polling pattern for the scrape controller's log parser component.
			while (logParserComponent == null && !subscriptionController.getPipelineStopRequestState()
					.getFirstComponent().isImmediateOrAbortStopRequested()) {

				logParserComponent = (AbstractLogParserComponent) scrapeController.getLogParserComponent();
				if (logParserComponent == null) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
			}

			AbstractSourceMirrorPipelineController.synchronizeComponentStartup(logParserComponent, -1);
			// The stop state is checked again because the pipeline can stop while its components
			// are starting up.
			if (subscriptionController.getPipelineStopRequestState().getFirstComponent().isImmediateOrAbortStopRequested()) {
				Trace.traceAlways(
						"Lift activity pipeline for activity " + subscriptionName + " started, but stopped for some reason ");
				subStarted = false;
			} else {
				// serialize the log reader start position of the scrape controller
				MultiJournalCurrentPositionContainer mjCurrentPositionContainer = scrapeController.getLogReaderStartPosition();
				// The buffer is sized exactly to getByteSize, so after writeObject its array holds
				// the whole serialized position.
				ByteArrayDecoderBE buffer = ByteArrayDecoderBE.allocateBE(mjCurrentPositionContainer.getByteSize());
				mjCurrentPositionContainer.writeObject(buffer);
				startPositionByteArray = buffer.array();

				objectIdSetArray = scrapeController.getObjectIdsInScopeForLogReader();

			}
		} else {
			Trace.traceAlways("Lift activity pipeline for activity " + subscriptionName + " failed to start ");
			subStarted = false;
		}

		// On the failure paths both arguments are null and the constructor leaves the matching
		// fields unset.
		LiftStartReplicationResponse liftStartReplicationResponse = new LiftStartReplicationResponse(startPositionByteArray,
				objectIdSetArray);

		String responseJson = gson.toJson(liftStartReplicationResponse);
		HttpEntity responseEntity = new ByteArrayEntity(responseJson.getBytes(StandardCharsets.US_ASCII));

		httpResponse.setEntity(responseEntity);
	}

	/**
	 * Flattened copy of an ObjectId for JSON output, holding the object's id and type and
	 * optionally its parent's. The constructor without a parent stores -1L and a null type to mark
	 * that no parent exists.
	 */
	static class LiftObjectId {

		private long objectId;
		private ObjectIdType objectType;
		private long parentObjectId;
		private ObjectIdType parentObjectType;

		protected LiftObjectId(long objectId, ObjectIdType objectType) {
			this(objectId, objectType, -1L, null);
		}

		protected LiftObjectId(long objectId, ObjectIdType objectType, long parentObjectId, ObjectIdType parentObjectType) {
			this.objectId = objectId;
			this.objectType = objectType;
			this.parentObjectId = parentObjectId;
			this.parentObjectType = parentObjectType;
		}

		/**
		 * Combines the four fields with multiplier 31, folding each long by XOR of its high and
		 * low 32 bits, consistent with equals so equal ids share a HashSet bucket.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (int) (objectId ^ (objectId >>> 32));
			result = prime * result + ((objectType == null) ? 0 : objectType.hashCode());
			result = prime * result + (int) (parentObjectId ^ (parentObjectId >>> 32));
			result = prime * result + ((parentObjectType == null) ? 0 : parentObjectType.hashCode());
			return result;
		}

		/**
		 * Equal only for the same class with all four fields equal; converted ids that match
		 * therefore collapse into one entry of their set.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			LiftObjectId other = (LiftObjectId) obj;
			if (objectId != other.objectId)
				return false;
			if (objectType != other.objectType)
				return false;
			if (parentObjectId != other.parentObjectId)
				return false;
			if (parentObjectType != other.parentObjectType)
				return false;
			return true;
		}
	}

	// Return Json response document
	static class LiftStartReplicationResponse {
		private String base64Bookmark;
		private HashSet<LiftObjectId>[] objectIds;

		/**
		 * Either input may be null, and then the matching field stays null.
		 */
		protected LiftStartReplicationResponse(byte[] startPositionByteArray, HashSet<ObjectId>[] objectIds) {
			if (startPositionByteArray != null) {
				base64Bookmark = Base64.encodeBase64String(startPositionByteArray);
			}
			if (objectIds != null) {
				this.objectIds = convertToLiftObjectIds(objectIds);
			}
		}

		final String getBase64Bookmark() {
			return base64Bookmark;
		}

		final HashSet<LiftObjectId>[] getObjectIds() {
			return objectIds;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((base64Bookmark == null) ? 0 : base64Bookmark.hashCode());
			// Arrays.hashCode uses each set's own hashCode, which depends on its elements, keeping
			// this consistent with the Arrays.equals check below.
			result = prime * result + Arrays.hashCode(objectIds);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			LiftStartReplicationResponse other = (LiftStartReplicationResponse) obj;
			if (base64Bookmark == null) {
				if (other.base64Bookmark != null)
					return false;
			} else if (!base64Bookmark.equals(other.base64Bookmark))
				return false;
			if (!Arrays.equals(objectIds, other.objectIds))
				return false;
			return true;
		}

		/**
		 * Keeps array positions: for example [{a, b}, {}] becomes [{a', b'}, {}], each set being
		 * converted element by element into a new HashSet.
		 */
		private HashSet<LiftObjectId>[] convertToLiftObjectIds(HashSet<ObjectId>[] objectIds) {
			HashSet<LiftObjectId>[] convertedSetArray = new HashSet[objectIds.length];
			HashSet<LiftObjectId> convertedHashSet;

			int i = 0;
			for (HashSet<ObjectId> set : objectIds) {
				convertedHashSet = new HashSet<LiftObjectId>();

				for (ObjectId objectId : set) {
					convertedHashSet.add(convert(objectId));
				}
				convertedSetArray[i++] = convertedHashSet;
			}

			return convertedSetArray;
		}

		/**
		 * Copies the parent's id and type when the ObjectId has a parent; otherwise the
		 * two-argument constructor supplies the no-parent markers.
		 */
		private LiftObjectId convert(ObjectId objectId) {
			LiftObjectId liftObjectId = null;
			if (objectId.getParentObjectId() != null) {
				liftObjectId = new LiftObjectId(objectId.getObjectId(), objectId.getObjectType(),
						objectId.getParentObjectId().getObjectId(), objectId.getParentObjectId().getObjectType());
			} else {
				liftObjectId = new LiftObjectId(objectId.getObjectId(), objectId.getObjectType());
			}

			return liftObjectId;
		}
	}

}
