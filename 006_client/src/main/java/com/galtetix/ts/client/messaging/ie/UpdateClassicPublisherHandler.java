package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;

import java.util.ArrayList;

/*
 * Handler for importing publisher settings for a classic subscription
 */
public class UpdateClassicPublisherHandler implements ModelChangeListener
{
	private Subscription subscription;
	/**
	 * Mappings whose flag has been set but not yet loaded back; the import completes when this
	 * list empties.
	 */
	private ArrayList tableMappingList;
	private PropertyMap subscriptionProperties;

	/**
	 * @param subProperties
	 * @param subscription
	 *            is the classic subscription being modified
	 */
	public UpdateClassicPublisherHandler(Subscription subscription,
			PropertyMap subProperties)
	{
		this.subscription = subscription;
		this.subscriptionProperties = subProperties;
		tableMappingList = new ArrayList();
	}

	/*
	 * 
	 * @see com.galtetix.ts.client.model.ModelChangeListener#modelChanged(com.galtetix.ts.client.model.ModelChangeEvent)
	 */
	@Override
	public void modelChanged(ModelChangeEvent event)
	{
		String notificationType = event.getNotificationType();
		if (notificationType
				.equals("NOTIFY_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG_SAVED"))
		{
			// A failure reply for any mapping ends the whole import, whether or not that mapping
			// is tracked.
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				TableMapping mapping = (TableMapping) event.getData();
				// Replies for mappings this handler did not create are ignored.
				if (tableMappingList.contains(mapping))
				{
					// the flag was saved, now load it back for this mapping
					ModelRoot
							.getInstance()
							.getModelBuilder()
							.doGetClassicEventPublisherSendBeforeImageFlag(
									mapping);
				}
			}
			else
			{
				done(false, event.getRequestFailure().getInfo());
			}

		}
		else if (notificationType
				.equals("NOTIFY_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG_LOADED"))
		{
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				TableMapping mapping = (TableMapping) event.getData();
				if (tableMappingList.contains(mapping))
				{
					// Success is reported only after the last tracked mapping has loaded its flag
					// back.
					tableMappingList.remove(mapping);
					if (tableMappingList.size() == 0)
					{
						done(true, null);
					}
				}
			}
			else
			{
				done(false, event.getRequestFailure().getInfo());
			}
		}
	}

	/**
	 * Return the status of success or fail
	 * @param success
	 * @param info
	 */
	private void done(boolean success, String[] info)
	{
		PropertyMap results = new PropertyMap();
		Integer status = ModelConstants.RESULT_SUCCESS;
		if (!success)
		{
			status = ModelConstants.RESULT_FAILED;
			// RESULT_INFO is sent only on failure and only when failure details exist.
			if (info != null)
			{
				results.put("RESULT_INFO", info);
			}
		}
		results.put("RESULT_STATUS", status);
		ModelRoot.getInstance().fireNotification(subscription,
				"NOTIFY_IMPORT_TABLE_MAPPING_DETAILS_COMPLETE",
				results);
		// Runs after the notification is fired; it drops all state and unregisters, so later
		// replies are not handled.
		cleanup();
	}

	/**
	 * Remove collections and unregister notification
	 */
	private void cleanup()
	{
		subscription = null;
		tableMappingList = null;
		subscriptionProperties = null;
		ModelRoot.getInstance().unregisterNotification(this);
	}

	/*
	 * 
	 * @see com.galtetix.ts.client.model.ModelChangeListener#stateChanged(com.galtetix.ts.client.model.ModelChangeEvent)
	 */
	@Override
	public void stateChanged(ModelChangeEvent event)
	{
	}

	/**
	 * If there are no table mappings then complete. Otherwise set the send
	 * before image flag of each table mapping from the imported properties
	 */
	public void publisherSettingImportStart()
	{
		// set the send before image flag for each table mapping of this
		// classic subscription
		PropertyMap[] tableMappings = (PropertyMap[]) subscriptionProperties
				.get("tableMappingList");
		// Registration comes before the requests are sent, so no reply can arrive unheard.
		if (tableMappings.length > 0)
		{
			ModelRoot.getInstance().registerNotification(this);
			ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
			for (int i = 0; i < tableMappings.length; i++)
			{
				TableMapping mapping = new TableMapping(subscription,
						tableMappings[i]);
				// Each mapping is tracked before its request goes out, so a quick reply still
				// finds it in the list.
				tableMappingList.add(mapping);
				boolean flag = tableMappings[i]
						.getBoolean("sendBeforeImage");

				builder.doSetClassicEventPublisherSendBeforeImageFlag(mapping,
						flag, null);
			}
		}
		else
		{
			// With no table mappings the import completes at once, without registering for
			// notifications.
			done(true, null);
		}
	}
}
