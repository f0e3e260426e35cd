package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.communication.TCPConnectInfo;
import com.galtetix.ts.datamanagement.SubscriberProxyDM;
import com.galtetix.ts.engine.ReplicationProperties;
import com.galtetix.ts.engine.component.source.SourceDescribeSubscriptionController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.kafka.KafkaRestApiException;
import com.galtetix.ts.kafka.KafkaRestProxy;
import com.galtetix.ts.kafka.KafkaServiceFileException;
import com.galtetix.ts.kafka.KafkaServices;
import com.galtetix.ts.kafka.SchemaRestProxy;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.generated.TsSites;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtRestServices;
import com.galtetix.ts.metadata.generated.TsTgtRestServicesOptions;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsTgtRestServicesModel;
import com.galtetix.ts.metadata.model.TsTgtRestServicesOptionsModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.source.replication.ModeratorComponent;
import com.galtetix.ts.source.replication.TableRefresher;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.source.subscription.recovery.SubscriptionStatus;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The subscriber class for Kafka targets
 */
public class KafkaSubscriberProxy extends SubscriberProxy implements KafkaParallelBufferedQueue
{
	/**
	 * A Comparator for the topicBookmarks array which we maintain for each SubscriberProxy for a kafka targe.
	 */
	static class KafkaJournalBookmarkComparator implements Comparator<KafkaOperationBatch>,
			Serializable
	{
		/**
		 * Orders batches by commit position first, then by current position.
		 */
		private static final long serialVersionUID = 1L;
		final int journalId;

		public KafkaJournalBookmarkComparator(int journalId)
		{
			this.journalId = journalId;
		}

		@Override
		public int compare(KafkaOperationBatch o1, KafkaOperationBatch o2)
		{
			// The bookmark must be non-null for this journal in both batches. Otherwise the
			// compare fails on the dereference.
			JournalBookmark key1 = o1.getBatchBookmarkForJournal(journalId);
			JournalBookmark key2 = o2.getBatchBookmarkForJournal(journalId);
			CommitPosition commitPosition1 = key1.getCommitPosition();
			CommitPosition commitPosition2 = key2.getCommitPosition();
			if (commitPosition1.isAfter(commitPosition2))
			{
				return 1;
			}
			else if (commitPosition2.isAfter(commitPosition1))
			{
				return -1;
			}

			CurrentPosition currentPosition1 = key1.getCurrentPosition();
			CurrentPosition currentPosition2 = key2.getCurrentPosition();
			if (currentPosition1.isAfter(currentPosition2))
			{
				return 1;
			}
			else if (currentPosition2.isAfter(currentPosition1))
			{
				return -1;
			}
			else
			{
				// Returning 0 makes the TreeSet treat two batches with identical bookmarks as one
				// element. Adding the second batch is then a no-op.
				return 0;
			}
		}
	}

	private final List<KafkaRestProxy> kafkaServices = new ArrayList<KafkaRestProxy>();
	private final List<SchemaRestProxy> schemaServices = new ArrayList<SchemaRestProxy>();
	private KafkaSubscriptionController kafkaController;

	/**
	 * The subscription controller used for refresh runs of this subscription proxy.
	 */
	private KafkaRefreshSubscriptionController kafkaRefreshController;

	/**
	 * Describes a collection of topic queues, scanned in a round robin fashion.  The scanning thread places the
	 * scanned operations into these queues.  The output side reads from these queues then.
	 */
	private final ArrayList<KafkaWriterQueue> roundRobinList = new ArrayList<KafkaWriterQueue>();
	/**
	 * Must be replaced after every add or remove on roundRobinList, or next() throws
	 * ConcurrentModificationException. Read and replaced only under the roundRobinList lock.
	 */
	private Iterator<KafkaWriterQueue> roundRobinIter = roundRobinList.iterator();

	/**
	 * Per journal, the batches sorted (ascending) by their bookmark for that journal.
	 * The first element holds the smallest bookmark of all topics for the journal.
	 */
	private final SortedSet<KafkaOperationBatch>[] topicBookmarks;

	/**
	 * The stop request state of the output side.  Stored in order to maintain it when dynamically un- and re-registering topic queues.
	 */
	private StopRequestState outputStopRequestState;

	/**
	 * Creates a new Kafka SubscriberProxy.
	 */
	public KafkaSubscriberProxy(SubscriberProxyDM subscriberProxyDM, MetadataModel metadataModel, TsTargets sub, TsSites site)
	{
		super(metadataModel, subscriberProxyDM, sub, site);
		int numJournals = ScrapedJournals.getScrapedJournals().getNumJournals();
		// Java forbids creating generic arrays, so a raw TreeSet array is used. There is one set
		// per journal, and the index is the journal id.
		topicBookmarks = new TreeSet[numJournals];
		for (int i=0; i < numJournals; i++) {
			KafkaJournalBookmarkComparator comparator = new KafkaJournalBookmarkComparator(i);
			topicBookmarks[i] = new TreeSet<KafkaOperationBatch>(comparator);
		}
	}

	public List<KafkaRestProxy> getKafkaServices()
	{
		return (Collections.unmodifiableList(kafkaServices));
	}

	public List<SchemaRestProxy> getSchemaServices()
	{
		return (Collections.unmodifiableList(schemaServices));
	}

	/**
	 * Collects the Kafka REST and schema services for this subscription.
	 * @return boolean - true if successful
	 */
	@Override
	protected boolean connect()
	{
		// Services from the properties-directory file are added before those from metadata.
		// getTopicPrefix returns the first non-blank prefix, so a prefix from the file wins. A bad
		// file is only traced and does not fail the connect.
		String propertyPath = TsProperties.getPropertiesFileDirectory();
		KafkaServices connectDetails = new KafkaServices(propertyPath);
		if (connectDetails.isConfigAvailable())
		{
			Trace.traceAlways("Using VCAP_SERVICES file for configuration.");
			try
			{
				URL restUrl = connectDetails.getKafkaRestUrl();
				URL schemaUrl = connectDetails.getKafkaSchemaUrl();
				String topicPrefix = connectDetails.getTopicPrefix();				
				kafkaServices.add(new KafkaRestProxy(restUrl,topicPrefix));
				schemaServices.add(new SchemaRestProxy(schemaUrl));
			}
			catch (KafkaServiceFileException e)
			{
				Trace.traceAlways(e);
			}
		}
		String protocol = "http";
		TsTgtRestServicesModel tsTgtRestServicesModel = metadataModel.getTsTgtRestServicesModel();
		TsTgtRestServicesOptionsModel optionsModel = metadataModel.getTsTgtRestServicesOptionsModel();

		// Rows with service id 1 become Kafka REST proxies. Rows with id 2, queried below, become
		// schema proxies.
		List<TsTgtRestServices> restServices = tsTgtRestServicesModel.queryBySubscriptionIdServiceId(getTgtID(),1);
		for (TsTgtRestServices service : restServices)
		{
			URL restUrl;
			try
			{
				// Resolves the host up front so an unknown host fails the connect with a logged
				// event. The first bad service returns false without checking the rest.
				InetAddress.getByName(service.getRemotehost());
				// https for encrypted services
				restUrl = new URL(service.getEncrypted() ? protocol + "s" : protocol, service.getRemotehost(), service.getRemoteport(), "");
			}
			catch (UnknownHostException e)
			{
				Object[] params = { service.getRemotehost() };
				LocalizableString message = new LocalizableString(ResourceKey.KafkaRestInvalidHostError, params, TSUtils.getLocalizableExceptionMessage(e));
				Exception eReport = new KafkaRestApiException(message);
				Trace.traceAlways(eReport);
				EventLogger.logSourceEvent(EventType.KafkaRestConnectError, null, message, this.getSubscriptionName(), eReport, getClass());
				return false;
			}
			catch (MalformedURLException MURLe)
			{
				Object[] params = { service.getRemotehost() };
				LocalizableString message = new LocalizableString(ResourceKey.KafkaRestInvalidHostError, params);
				Exception eReport = new KafkaRestApiException(message, MURLe);
				Trace.traceAlways(eReport);
				EventLogger.logSourceEvent(EventType.KafkaRestConnectError, null, message, this.getSubscriptionName(), eReport, getClass());
				return false;
			}
			// Stays empty unless a "topicName" option exists. Only the first such option is used,
			// trimmed.
			String topicPrefix = "";
			List<TsTgtRestServicesOptions> options = optionsModel.queryBySubscriptionIdRestId(service.getTargetid(), service.getRestid());
			for (TsTgtRestServicesOptions option : options)
			{
				if (option.getName().equals("topicName"))
				{
					topicPrefix = option.getValue().trim();
					break;
				}
			}			
			kafkaServices.add(new KafkaRestProxy(restUrl,topicPrefix));
		}

		List<TsTgtRestServices> schemaRestServices = tsTgtRestServicesModel.queryBySubscriptionIdServiceId(getTgtID(),2);
		for (TsTgtRestServices service : schemaRestServices)
		{
			URL schemaUrl;
			try
			{
				InetAddress.getByName(service.getRemotehost());
				// https for encrypted services
				schemaUrl = new URL(service.getEncrypted() ? protocol + "s" : protocol, service.getRemotehost(), service.getRemoteport(), "");
			}
			catch (UnknownHostException e)
			{
				Object[] params = { service.getRemotehost() };
				LocalizableString message = new LocalizableString(ResourceKey.KafkaRestInvalidHostError, params);
				Exception eReport = new KafkaRestApiException(message, e);
				Trace.traceAlways(eReport);
				EventLogger.logSourceEvent(EventType.KafkaRestConnectError, null, message, this.getSubscriptionName(), eReport, getClass());
				return false;
			}
			catch (MalformedURLException MURLe)
			{
				Object[] params = { service.getRemotehost() };
				LocalizableString message = new LocalizableString(ResourceKey.KafkaRestInvalidHostError, params);
				Exception eReport = new KafkaRestApiException(message, MURLe);
				Trace.traceAlways(eReport);
				EventLogger.logSourceEvent(EventType.KafkaRestConnectError, null, message, this.getSubscriptionName(), eReport, getClass());
				return false;
			}
			
			schemaServices.add(new SchemaRestProxy(schemaUrl));
		}

		// Both lists must end non-empty. When both are empty, only the REST error is logged.
		if (kafkaServices.isEmpty())
		{
            Object[] params = {getSubscriptionName()};
            LocalizableString message = new LocalizableString(ResourceKey.KafkaRestHostExistError, params);
            Exception eReport = new KafkaRestApiException(message);
            Trace.traceAlways(eReport);
            EventLogger.logSourceEvent(EventType.KafkaRestExistError, null, message, this.getSubscriptionName(), eReport, getClass());
            return false;
		}
		else if (schemaServices.isEmpty())
		{
			Object[] params = {getSubscriptionName()};
			LocalizableString message = new LocalizableString(ResourceKey.KafkaRestSchemaExistError, params);
			Exception eReport = new KafkaRestApiException(message);
			Trace.traceAlways(eReport);
			EventLogger.logSourceEvent(EventType.KafkaRestExistError, null, message, this.getSubscriptionName(), eReport, getClass());
			return false;
		}
        return true;
	}

	/**
	 * Waits for the expected control message, then disconnects the replication session and logs the stop.
	 *
	 * @param startedDataChannel
	 * @param commandType
	 */
	@Override
	protected void waitForCommandToComplete(boolean startedDataChannel, int commandType)
	{
		// Both parameters are ignored. If the control message never arrives, this is only logged,
		// and the session is disconnected anyway.
		boolean success = m_ReplicationSession.waitForExpectedControlMessage(sourcePipelineController);
		Assumption.logSourceAssumption(success, m_TgtName);

		m_ReplicationSession.disconnect(null);
		EventLogger.logSourceEvent(EventType.I_STOP_REPLICATION, new Object[]{TransformationServerProduct.getProductName()}, null, m_TgtName, getClass());

		return;
	}

	/*@see SubscriberProxy*/
	@Override
	protected boolean startDescribePipeline ()
	{
		EventLogger.logSourceEvent (EventType.I_DESCRIBE_BEGIN,
										new Object [] { getSrcSysID () },
											null, getTgtName (), getClass ());

		m_Property = new ReplicationProperties (true, m_SrcSysID);

		/*
		 * Create the source pipeline controller.
		 * This creates all the required components so that initialization
		 * and startup of these components may proceed
		 */
		SourceDescribeSubscriptionController controller = new SourceDescribeSubscriptionController (stopRequestState.getPipelineStopRequestState (),
																					getSubscriptionName (), this);
		sourcePipelineController = controller;

		// A stop is checked between steps only. A stop requested during startSubscription() does
		// not prevent it from running.
		try
		{
			/* Note: a stop request is checked after every step */

			if (stopRequestState.isImmediateOrAbortStopRequested ())
			{
				return false;
			}

			controller.createPipeline ();

			if (stopRequestState.isImmediateOrAbortStopRequested ())
			{
				return false;
			}

			controller.initializePipeline ();

			if (stopRequestState.isImmediateOrAbortStopRequested ())
			{
				return false;
			}

			controller.startSubscription ();
			return true;
		}
		catch (CdcException e)
		{
			Trace.traceAlways (e);
			EventLogger.logSourceEvent (EventType.CDC_DESCRIBE_EXCEPTION, null,
						e.getLocalizableMessage (), getSubscriptionName (), e, getClass());
			return false;
		}
		catch (SQLException e)
		{
			Trace.traceAlways (e);
			EventLogger.logSourceEvent (EventType.CDC_DESCRIBE_EXCEPTION, null, TSUtils.getLocalizableExceptionMessage(e),
											getSubscriptionName (), e, getClass());
			return false;
		}
	}

	/*@see SubscriberProxy*/
	@Override
	protected boolean startRefreshPipeline (boolean refreshAll)
	{
		// Failures surface only as a false return. The SQL and CDC exceptions here are neither
		// traced nor logged.
		boolean started = false;
		m_Property = new ReplicationProperties (true, m_SrcSysID);

		// The controller is assigned before the stop checks, so it is set even when this returns
		// false.
		sourcePipelineController = kafkaRefreshController = new KafkaRefreshSubscriptionController (
			stopRequestState.getPipelineStopRequestState (),
			getSubscriptionName (), this, refreshAll);

		try
		{
			if (stopRequestState.isImmediateOrAbortStopRequested ())
			{
				return started;
			}

			kafkaRefreshController.createPipeline ();

			if (stopRequestState.isImmediateOrAbortStopRequested ())
			{
				return started;
			}

			kafkaRefreshController.initializePipeline ();

			if (stopRequestState.isImmediateOrAbortStopRequested ())
			{
				return started;
			}

			kafkaRefreshController.startSubscription ();
			started = true;
		}
		catch (SQLException se)
		{
			started = false;
		}
		catch (CdcException ce)
		{
			started = false;
		}

		return started;
	}

	/**
	 * Creates pipeline controller based on transformation pipeline and encapsulates
	 * the pipeline object into a SubscriptionController object.
	 * @return boolean - true on success, false otherwise
	 *
	 * @see com.galtetix.ts.source.subscription.SubscriberProxy#startMirrorPipeline()
	 */
	@Override
	protected boolean startMirrorPipeline () {

		/*
		 * If a bookmark was set for this subscription, store it as the
		 * mirror bookmark of each journal.
		 */
		SubscriptionStatus recoveryStatus = getRecoveryStatus ();
		// A bookmark set for the subscription replaces the stored mirror bookmark of every journal
		// before the pipeline is built.
		if (recoveryStatus.isSetBookMark ())
		{
			MultiJournalBookmark setBookMark = recoveryStatus.getSetBookMark ();
			SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();
			for (SrcJournal currJrn : journals)
			{
				// setBookMark must hold a bookmark for every scraped journal, since its string is
				// read unconditionally when tracing.
				JournalBookmark bookmark = setBookMark.getJournalBookmark(currJrn.getId());

				if (Trace.isOn())
				{
					Trace.trace("Latest bookmark from the target: [" + bookmark.getString() + "]");
				}
				recoveryStatus.setSubscriptionMirrorBookmark (metadataModel, currJrn.getName(), bookmark);
			}
		}
		else
		{
			ArrayList<SrcSubscriptionBookmarks> subscriptionMirrorBookmarks = metadataModel.getSrcSubscriptionBookmarksModel()
					.queryBySubIdAndBookmarkType(getTgtID(), JournalBookmark.JournalBookmarkType.MIRROR.getBookmarkTypeValue());
			if (subscriptionMirrorBookmarks.size() == 0)
			{
			}
		}

		boolean started = false;
		m_Property = new ReplicationProperties (true, m_SrcSysID);

        // The mirror controller replaces any earlier pipeline controller, even if a stop request
        // makes this return false.
        sourcePipelineController = kafkaController = new KafkaSubscriptionController(metadataModel, this);

		try
		{
			if (stopRequestState.isImmediateOrAbortStopRequested ())
			{
				return started;
			}

			kafkaController.createPipeline ();

			if (stopRequestState.isImmediateOrAbortStopRequested ())
			{
				return started;
			}

			kafkaController.initializePipeline ();

			if (stopRequestState.isImmediateOrAbortStopRequested ())
			{
				return started;
			}

			kafkaController.startSubscription ();
			started = true;
		}
		catch (SQLException se)
		{
			started = false;
		}
		catch (CdcException ce)
		{
			started = false;
		}

		return started;
	}

	@Override
	public TableRefresher createTableRefresher(ModeratorComponent component)
	{
		return new KafkaTableRefresher(component);
	}

    /**
     * Returns the untrimmed prefix. Returns "" when no service has a non-blank one.
     */
    public String getTopicPrefix()
    {
        // The first non-blank topic prefix of the REST services is used
        for (KafkaRestProxy restProxy : kafkaServices)
        {
            if (restProxy.topicPrefix != null && !(restProxy.topicPrefix.trim().equals("")))
            {
                return restProxy.topicPrefix;
            }
        }
        return "";
    }

    @Override
	public final void setSiteIDWithInfo (int siteIdIn, String localHostIn, int localPortIn,
                                         String remoteHostIn, int remotePortIn)
	{
		// the remote host:port is ignored
		m_SiteId = siteIdIn;
		// The remote endpoint is cleared. Only the local endpoint is kept for Kafka targets.
		localConnectInfo = new TCPConnectInfo (localHostIn, localPortIn);
		remoteConnectInfo = null;
	}

    /**
     * Registers a topic queue with this subscriber proxy.
     *
     * @param topicQueue The KafkaWriterQueue object describing that topic and its operations.
     */
    public void registerKafkaTopicQueue(KafkaWriterQueue topicQueue) {
        // Asserts run only with -ea, so null is not rejected in production.
        assert topicQueue != null;
        synchronized (roundRobinList) {
            // May bind null if the output stop state has not been set yet.
            // bindTopicQueueOutputStopRequestState later rebinds every registered queue.
            topicQueue.bindOutputStopRequestState(outputStopRequestState);
            roundRobinList.add(topicQueue);
            // round robin list has changed due to appended element -> create new iterator
            roundRobinIter = roundRobinList.iterator();
        }
    }

    public void deregisterKafkaTopicQueue(KafkaWriterQueue topicQueue) {
        assert topicQueue != null;
        synchronized (roundRobinList) {
            // Removal matches by KafkaWriterQueue.equals. A queue that is not registered leaves
            // the list unchanged.
            roundRobinList.remove(topicQueue);
            // round robin list has changed due to removed element -> create new iterator
            roundRobinIter = roundRobinList.iterator();
        }
    }

	/**
	 * Returns the roundRobinList object.  Should only be called for keeping track of the table queues for stats display purposes.
	 * @return the roundRobinList
	 */
	@Override
	public ArrayList<KafkaWriterQueue> getRoundRobinList()
	{
		// Returns the live list, not a copy. Callers iterating it must synchronize on it, as the
		// methods here do.
		return roundRobinList;
	}

	/**
     * This function is called by the thread running the iterations of the target to get the next topic queue from which to
     * take operations to be written to the target.  The objects in the list are processed in a round robin fashion.  The objects
     * returned by this method are already locked for reading through the KafkaWriterQueue method setLockedForRead().  It has to be
     * unlocked after taking the operation out again with the method releaseTopicQueue().
     *
     */
    @Override
    public KafkaWriterQueue takeNextTopicQueue() {
        // We count the number of complete iterations through the round robin list without finding a new writer queue ready to take operations from.
        int fullIteration = 2;
        // Starting the counter at 2 guarantees one complete pass even when the iterator starts
        // mid-list. For example, with 3 queues and the iterator after queue 2, queue 3 is tried,
        // then 1, 2 and 3 again, and then null is returned. With an empty list, null comes after
        // two resets.
        while (true) {
            // Check-and-lock happens under the list lock, so two readers can never take the same
            // queue. The lock is released between candidates.
            synchronized (roundRobinList) {
                if (roundRobinIter.hasNext()) {
                    KafkaWriterQueue candidate = roundRobinIter.next();
                    boolean failsSizeThreshold = candidate.getEntryCount() == 0;
                    // No time threshold is applied: only empty queues are skipped
                    boolean failsTimeThreshold = true;
                    // A queue already being read, or holding no entries, is skipped.
                    if (candidate.isLockedForRead() || (failsSizeThreshold && failsTimeThreshold)) {
                        continue;
                    }
                    candidate.setLockedForRead(true);
                    return candidate;
                }
                // finished roundRobinList iteration

                // decrement complete iteration counter, and return null if we don't find any suitable topic queue
                fullIteration--;
                roundRobinIter = roundRobinList.iterator();
                if (fullIteration == 0) {
                    return null;
                }
            }
        }
    }

    @Override
    public void releaseTopicQueue(KafkaWriterQueue queue) {
        // Not synchronized on roundRobinList. The flag alone returns the queue to the rotation.
        queue.setLockedForRead(false);
    }

    /**
     * This method is invoked by the target iteration thread for each batch that commits to the target.
     * For each journal the batch is re-sorted in the bookmark set, and if the minimum bookmark advances
     * the current bookmark and the earliest mirror bookmark are updated.
     *
     * @param batch The batch for which we want to update the minimum bookmark.
     */
    public void updateBookmarksForBatch(KafkaOperationBatch batch) {
        // Holds the list lock so bookmark updates never interleave with queue registration or
        // selection.
        synchronized (roundRobinList) {
            for (int journalID = 0; journalID < topicBookmarks.length; journalID++) {
                JournalBookmark bookmark = batch.getBatchBookmarkForJournal(journalID);
                // Journals with no operation in this batch keep their current position in the set.
                if (bookmark == null) {
                    continue;
                }
                Iterator<KafkaOperationBatch> iterator = topicBookmarks[journalID].iterator();
                // Every batch must have been added through processStartOperation first. An empty
                // set for a journal is treated as fatal.
                if (!iterator.hasNext()) {
                    // No bookmark for the operations in this batch, so report an error.
                    System.out.println("ERROR: topicBookmarks does not have this topic registered: " + batch.getTopicName());
                    throw new NecessityException("Topic batch for which there is no topic bookmark received!");
                } else {
                    KafkaOperationBatch topicWithMinBookmark = iterator.next();
                    if (topicWithMinBookmark.equals(batch)) {
                        // Removes the first element through the iterator, with no comparator
                        // lookup, before reinserting the batch with its new bookmark.
                        iterator.remove();
                        // The TreeSet places the batch by its current bookmark for this journal.
                        topicBookmarks[journalID].add(batch);
                        JournalBookmark newMin = topicBookmarks[journalID].first().getBatchBookmarkForJournal(journalID);
                        // Advance the current bookmark to the new minimum, which is never before the previous one
                        setCurrentBookmark(journalID, newMin.getBytes());

                        // Also setting the earliest bookmark shared by all subscriptions, so that source log cleanup can perform accordingly.
                        EarliestBookmarkTracker tracker = EarliestBookmarkTracker.getInstance();

                        // Starts from this subscription's existing earliest bookmarks so that
                        // only this journal's entry changes.
                        MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();
                        tracker.fillEarliestBookmarkForSubscription(this.getTgtID(), bookmarkContainer);
                        bookmarkContainer.setJournalBookmark(journalID, newMin);
                        tracker.setMirrorBookmark(this.getTgtID(), bookmarkContainer.getView());
                    } else {
                        // re-sort the batch to keep the first element the smallest; its key has
                        // already changed, so it is found by walking the set, not by lookup
                        while (iterator.hasNext()) {
                            if (iterator.next().equals(batch)) {
                                iterator.remove();
                                break;
                            }
                        }
                        topicBookmarks[journalID].add(batch);
                    }
                }
            }
        }
    }

    /**
     * Sets the stop request state for the output part of the source pipeline.
     *
     * @param outputStopRequestState The stop request state of the output side.
     */
    @Override
    public void bindTopicQueueOutputStopRequestState(StopRequestState outputStopRequestState) {
        // Stored before taking the lock. Queues registered afterwards pick it up in
        // registerKafkaTopicQueue.
        this.outputStopRequestState = outputStopRequestState;
        synchronized (roundRobinList) {
            for (KafkaWriterQueue queue : roundRobinList) {
                queue.bindOutputStopRequestState(outputStopRequestState);
            }
        }
    }

    /**
     * Adds the batch to the bookmark set of the given journal.
     *
     * @param batch the batch to track
     * @param journalId the journal of the batch bookmark
     */
    public void processStartOperation(KafkaOperationBatch batch, int journalId) {
        // The batch must already carry a bookmark for journalId, because the comparator
        // dereferences it. This call does not take the roundRobinList lock.
        topicBookmarks[journalId].add(batch);
    }
}
