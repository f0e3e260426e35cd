package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Controller for the delete message destination process
 */
public class DeleteMessageDestinationCommand implements ModelChangeListener
{
	/**
	 * We keep track of the progress indicator because it is this aggregator which will update
	 * the progress for us as we make our way through any delete and deassign actions
	 */
	private IProgressIndicator progress;

	/**
	 * Subscription being processed
	 */
	private Subscription subscription;

	/**
	 * The list of mappings to deassign
	 */
	private ArrayList assignedList;

	/**
	 * The list of mappings to delete
	 */
	private ArrayList deleteList;

	/**
	 * Total number of delete tables that we are performing
	 */
	private int deleteTotal = 0;
	
	/**
	 * The current deletion number
	 */
	private int deleteCount = 0;
	
	/**
	 * Total number of tables that we are deassigning
	 */
	private int assignedTotal = 0;

	/**
	 * Number of table which have been deassigned
	 */
	private int assignedCount = 0;
	

	/**
	 * Constructor
	 */
	public DeleteMessageDestinationCommand()
	{
		// establish the model change listener so that we can track when delete completes
		ModelRoot.getInstance().registerNotification(this);
	}

	/**
	 * Removing XML destination table mappings
	 *
	 * @param mappingList ArrayList of assigned mapping
	 */
	public void deleteXmlDestinationTableMappings(ArrayList mappingList)
	{
		// An empty list sends no request and fires completion at once, with a null subscription.
		int numMappings = mappingList.size();

		assignedList = new ArrayList(numMappings) ;
		deleteList = new ArrayList(numMappings) ;

		
		// check if we have to deassign or delete any mappings
		int cnt = numMappings ;
		for (int i=0; i<cnt; i++)
		{
			TableMapping mapping = (TableMapping)mappingList.get(i);
			// The subscription is taken from the first mapping only. Later events are matched
			// against it, so every mapping in the list is expected to share it.
			if (i == 0)
			{
				subscription = mapping.getSubscription();
				// This is checked only when the JVM runs with assertions enabled.
				assert subscription != null : "Table mapping must have a subscription." ;
			}

			// deassign XML assigned table
			if (mapping.isXmlAssigned())
				assignedList.add(mapping);

			// delete table from Source if Data server target and the table not assigned to XML message
			if ((mapping.getSubscription().getSourceDataStore() != null) && (mapping.isAssigned() == false))
			{
				String srcTableName = mapping.getSourceTableName();

				if (srcTableName != null)
					deleteList.add(mapping);
			}
		}

		assignedTotal = assignedList.size();
		deleteTotal = deleteList.size();

		// Only the first deassign is started here. The others are chained one at a time from
		// modelChanged, so only one deassign request is outstanding at any moment.
		if (assignedTotal > 0)
		{
			ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
			TableMapping mapping = (TableMapping)assignedList.get(0);
			if (progress != null)
			{
				// The counter advances only when a progress indicator is set. The message shows it
				// against the total, e.g. 1 of 3.
				assignedCount++;
				String targetName  = mapping.getXmlDestinationName();
				String message = MessageFormat.format(Messages.DELETE_TABLE_MAPPING_COMMAND_DEASSIGNING, targetName, new Integer(assignedCount), new Integer(assignedTotal));
				progress.reportProgress(message);
			}

			// deassign the mapping
			builder.doDeassignXmlMessage(mapping);
		}
		else if (deleteTotal > 0)
		{
			// Nothing is assigned, so the source deletes start here; modelChanged chains the rest.
			ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
			TableMapping mapping = (TableMapping)deleteList.remove(0);
			if (progress != null)
			{
				deleteCount++;
				String sourceTableName  = mapping.getSourceTableName();
				String message = MessageFormat.format(Messages.DELETE_TABLE_MAPPING_COMMAND_REMOVING, sourceTableName, new Integer(deleteCount), new Integer(deleteTotal));
				progress.reportProgress(message);
			}

			builder.doDeleteTable(mapping.getSubscription(), mapping.getSourceDatabase(), mapping.getSourceUserName(), mapping.getSourceTableName());
		}
		else
		{
			// Nothing is assigned or to delete, so the command finishes here.
			fireCompletedNotification(true);
			dispose();
		}
	}

	/**
	 * Handle model change
	 * @param event ModelChangeEvent
	 */
	public void modelChanged(ModelChangeEvent event)
	{
		String requestType = event.getNotificationType();

		if(requestType.equals("NOTIFY_XML_MESSAGE_DEASSIGNED"))
		{
			// The event must be for the head of the list, compared by identity. Deassigns
			// requested by anyone else are ignored.
			if ((assignedList.size() > 0) && (event.getData() == assignedList.get(0)))
			{
				if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					// deassign was successful
					TableMapping deletedMapping = (TableMapping)assignedList.remove(0);
					ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();                    

					if (assignedList.size() > 0)
					{
						TableMapping mapping = (TableMapping)assignedList.get(0);
						if (progress != null)
						{
							assignedCount++;
							String targetName  = mapping.getXmlDestinationName();
							String message = MessageFormat.format(Messages.DELETE_TABLE_MAPPING_COMMAND_DEASSIGNING, targetName, new Integer(assignedCount), new Integer(assignedTotal));
							progress.addMessage(0, new String[]{message});
						}

						// deassign the next mapping
						builder.doDeassignXmlMessage(mapping);
					}
					else
					{
						// delete Source tables if appropriate
						if (deletedMapping.getSubscription().getSourceDataStore() == null)
						{
							if (progress != null)
								progress.reportProgress(Messages.DELETE_TABLE_MAPPING_COMMAND_UPDATE_MAPPINGS);

							// With no source data store, the deletes and the describe are skipped.
							// The mappings reload, and the command completes when that reload
							// finishes.
							builder.doGetTableMappings(subscription);
						}
						else
						{
							if (progress != null)
								progress.reportProgress(Messages.DELETE_TABLE_MAPPING_COMMAND_ALL_TABLES_DELETED);

							if (deleteList.size() > 0)
							{
								TableMapping mapping = (TableMapping)deleteList.remove(0);
								if (progress != null)
								{
									deleteCount++;
									String sourceTableName  = mapping.getSourceTableName();
									String message = MessageFormat.format(Messages.DELETE_TABLE_MAPPING_COMMAND_REMOVING, sourceTableName, new Integer(deleteCount), new Integer(deleteTotal));
									progress.addMessage(0, new String[]{message});
								}

								builder.doDeleteTable(mapping.getSubscription(), mapping.getSourceDatabase(), mapping.getSourceUserName(), mapping.getSourceTableName());
							}
							else
							{
								// refresh the subscription description
								if (progress != null)
									progress.reportProgress(Messages.DELETE_TABLE_MAPPING_COMMAND_DESCRIBE_COMPLETED);

								builder.doDescribe(subscription);
							}
						}
					}
				}
				else
				{
					handleError(event.getRequestFailure().getInfo());
				}
			}
		}

		else if(requestType.equals("NOTIFY_TABLE_DELETED"))
		{
			// Table deletes are matched by subscription rather than by mapping, so the deletes
			// must run one after another.
			if (event.getData() == subscription)
			{
				if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					// delete was successful
					ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();

					if (deleteList.size() > 0)
					{
						TableMapping mapping = (TableMapping)deleteList.remove(0);
						if (progress != null)
						{
							deleteCount++;
							String sourceTableName  = mapping.getSourceTableName();
							String message = MessageFormat.format(Messages.DELETE_TABLE_MAPPING_COMMAND_REMOVING, sourceTableName, new Integer(deleteCount), new Integer(deleteTotal));
							progress.addMessage(0, new String[]{message});
						}

						builder.doDeleteTable(mapping.getSubscription(), mapping.getSourceDatabase(), mapping.getSourceUserName(), mapping.getSourceTableName());
					}
					else
					{
						// refresh the subscription description
						if (progress != null)
							progress.reportProgress(Messages.DELETE_TABLE_MAPPING_COMMAND_DESCRIBE_COMPLETED);

						builder.doDescribe(subscription);
					}
				}
				else
				{
					handleError(event.getRequestFailure().getInfo());
				}
			}
		}
		else if(requestType.equals("NOTIFY_DESCRIBE_COMPLETED"))
		{
			if (event.getData() == subscription)
			{
				if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					// Describe completed successfully - get latest mappings
					if (progress != null)
						progress.reportProgress(Messages.DELETE_TABLE_MAPPING_COMMAND_UPDATE_MAPPINGS);

					ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
					builder.doGetTableMappings(subscription);
				}
				else
				{
					handleError(event.getRequestFailure().getInfo());
				}
			}
		}
		else if(requestType.equals("NOTIFY_TABLE_MAPPINGS_LOADED"))
		{
			// Only a mappings load for this subscription ends this command.
			if (event.getData() == subscription)
			{
				if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					if (progress != null)
						progress.reportProgress(Messages.DELETE_TABLE_MAPPING_COMMAND_COMPLETED);
						
					fireCompletedNotification(true);
					dispose();
				}
				else
				{
					handleError(event.getRequestFailure().getInfo());
				}
			}
		}
	}

	/**
	 * Handle model state change
	 * @param event ModelChangeEvent
	 */
	public void stateChanged(ModelChangeEvent event)
	{
	}

	/**
	 * Fire a NOTIFY_DELETE_XML_MESSAGE_COMPLETE notification
	 * @param success true if succeeded otherwise false
	 */
	private void fireCompletedNotification(boolean success)
	{
		PropertyMap results = new PropertyMap();

		Integer status = ModelConstants.RESULT_SUCCESS;
		if(success == false)
		{
			status = ModelConstants.RESULT_FAILED;
		}

		// Listeners read the outcome from the "RESULT_STATUS" key.
		results.put("RESULT_STATUS", status);

		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(subscription, "NOTIFY_DELETE_XML_MESSAGE_COMPLETE", results);
	}

	/**
	 * Handle an error while deleting mappings
	 * 
	 * @param info Error information
	 */
	private void handleError(String[] info)
	{
		// Without a progress indicator, errors go to a dialog. With one, each info line is
		// reported to it.
		if (progress == null)
			DmUtilities.getUIReporter().openError(Messages.ERROR_DELETE_TABLE_MAPPING, info);

		if(info != null)
		{
			if (progress != null)
			{
				for(int i=0; i<info.length; i++)
				{
					progress.reportError(info[i]);
				}
			}
		}
		
		// The notification has to go out before dispose, because dispose clears the subscription
		// it is fired on.
		fireCompletedNotification(false);
		dispose();
	}
	
	/**
	 * Complete the command disposing of any resources which we require
	 */
	private void dispose()
	{
		// no longer interested in model change messages
		ModelRoot.getInstance().unregisterNotification(this);
		
		// dispose of any resources which we hold
		subscription = null;
		
		// Only call this after the final notification. modelChanged dereferences these lists, and
		// they are null from here on.
		if (assignedList != null)
		{
			assignedList.clear();
		}
		assignedList = null;
			
		if (deleteList != null)
		{
			deleteList.clear();
		}
		deleteList = null;
		
	}

	/**
	 * Call this before deleteXmlDestinationTableMappings. If it is left null, progress is not
	 * reported and errors open a dialog.
	 */
	public void setProgress(IProgressIndicator progressIndicator)
	{
		progress = progressIndicator;
	}

	public static int getRequiredExecutionSteps()
	{
		/**
		 * Required to inform the machinery how many different steps we require during the
		 * execution of the command
		 */
		return 8;
	}

}
