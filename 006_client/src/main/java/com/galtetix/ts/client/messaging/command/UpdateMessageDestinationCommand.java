package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.JMSConnection;
import com.galtetix.ts.client.model.MessageDestination;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.model.XmlDefinitionDocument;
import com.galtetix.ts.client.resources.Messages;

/**
 * A chain driven by model notifications: load source columns, load target columns, assign the XML
 * message, then reload the table mappings. It listens from construction until it completes or hits
 * its first reported error.
 */
public class UpdateMessageDestinationCommand implements ModelChangeListener {

	private IProgressIndicator progressIndicator;
	private MessageDestination messageDestination;
	private int retry;
	private int interval;
	private TableMapping tableMapping;

	public UpdateMessageDestinationCommand() {
		// Until dispose runs, this instance receives every model notification. An instance whose
		// chain never reaches an end stays registered.
		ModelRoot.getInstance().registerNotification(this);
	}

	public void updateMessageDestination(TableMapping mapping, MessageDestination messageDestination, int retry, int interval) {

		// Save reference to the destination and set retry properties
		this.messageDestination = messageDestination;
		this.retry = retry;
		this.interval = interval;
		this.tableMapping = mapping;
		
		// Update the progress to say we are getting current settings
		if ( progressIndicator != null ) {
			progressIndicator.reportProgress(Messages.UPDATE_MESSAGE_DESTINATION_GET_DETAILS_PROGRESS);
		}

		// Get the mapping source and target columns and update the message destination
		ModelRoot modelRoot = ModelRoot.getInstance();
		// Status 0 starts from source columns and 2 goes straight to target columns. Any other
		// status sends nothing and removes the listener.
		int status = mapping.getSubscription().getConnectionStatus();
		if (status == 0) {
			modelRoot.getModelBuilder().doGetMappingSourceColumns(mapping);
		}
		else if (status == 2) {
			modelRoot.getModelBuilder().doGetMappingTargetColumns(mapping);
		}
		else {
			dispose();
		}
	}

	public void setProgress(IProgressIndicator progressIndicator) {
		this.progressIndicator = progressIndicator;
	}

	@Override
	public void modelChanged(ModelChangeEvent event) {
		
		String requestType = event.getNotificationType();
		// Column-load events for another mapping are ignored; other events are matched by type
		// only, so any matching notification in the model advances this chain.
		if ((requestType.equals("NOTIFY_MAPPING_SOURCE_COLUMNS_LOADED")
				|| requestType.equals("NOTIFY_MAPPING_TARGET_COLUMNS_LOADED"))
				&& event.getData() != tableMapping) {
			return;
		}
		if (requestType.equals("NOTIFY_MAPPING_SOURCE_COLUMNS_LOADED")) {

			// If successful, enqueue command for target columns
			if ( event.getResultStatus() == ModelConstants.RESULT_SUCCESS ) {
				TableMapping mapping = (TableMapping) event.getData();
				ModelRoot modelRoot = ModelRoot.getInstance();
				modelRoot.getModelBuilder().doGetMappingTargetColumns(mapping);
			}
			else {
				// Report and display any error messages
				handleError(event.getRequestFailure().getInfo());
			}
		}
		else if (requestType.equals("NOTIFY_MAPPING_TARGET_COLUMNS_LOADED")) {
			if ( event.getResultStatus() == ModelConstants.RESULT_SUCCESS ) {

				// Update the mapping with message information
				TableMapping mapping = (TableMapping) event.getData();
				// The destination's parent is cast to JMSConnection, and its name identifies the
				// connection for the assign.
				String connectionName = ((JMSConnection)messageDestination.getParent()).getName();
				String destinationName = messageDestination.getName();
				
				// Get current selected message document
				XmlDefinitionDocument documentDefinition = mapping.getXmlDefinitionDocument();
				// Without an XML definition document, an empty string is sent as the content.
				String xmlDefinitionContent = "";
				if ( documentDefinition != null ) {
					xmlDefinitionContent = documentDefinition.toString();
				}
				
				// Update the message destination
				if ( progressIndicator != null ) {
					progressIndicator.reportProgress(Messages.UPDATE_MESSAGE_DESTINATION_SEND_UPDATE_PROGRESS);
				}
				ModelRoot modelRoot = ModelRoot.getInstance();
				modelRoot.getModelBuilder().doAssignXmlMessage(mapping, connectionName, destinationName, retry, interval, xmlDefinitionContent);
			}
			else {
				// Report and display any error messages
				handleError(event.getRequestFailure().getInfo());
			}
		}
		else if (requestType.equals("NOTIFY_XML_MESSAGE_ASSIGNED")) {
			if ( event.getResultStatus() == ModelConstants.RESULT_SUCCESS ) {

				// Report that the table mappings are being reloaded
				if ( progressIndicator != null ) {
					progressIndicator.reportProgress(Messages.UPDATE_MESSAGE_DESTINATION_RELOAD_TABLE_MAPPING_PROGRESS);
				}
				TableMapping mapping = (TableMapping) event.getData();

				// Read the entire set of table mappings
				ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
				// Every table mapping of the subscription is reloaded, not only this one.
				builder.doGetTableMappings(mapping.getSubscription());
			}
			else {

				// Report and display any error messages
				handleError(event.getRequestFailure().getInfo());
			}
		}
		else if (requestType.equals("NOTIFY_TABLE_MAPPINGS_MODEL_UPDATED")) {
			if ( event.getResultStatus() == ModelConstants.RESULT_SUCCESS ) {

				// Table mapping list been updated with the assign message change
				if ( progressIndicator != null ) {
					progressIndicator.reportProgress(Messages.UPDATE_MESSAGE_DESTINATION_COMPLETE_PROGRESS);
					// taskEnd is only called on this success path. handleError reports the errors
					// but does not end the task.
					progressIndicator.taskEnd();
				}

				// Command completed with no errors
				dispose();
			}
			else {

				// Report and display any error messages
				handleError(event.getRequestFailure().getInfo());
			}
		}
	}

	@Override
	public void stateChanged(ModelChangeEvent event) {
	}

	private void handleError(String[] info) {
		
		// Display error message to the user if no progress window
		if ( progressIndicator == null ) {
			DmUtilities.getUIReporter().openError(Messages.UPDATE_MESSAGE_DESTINATION_ERROR_DIALOG_TITLE, info);
		}
		
		// Report the failure to progress dialog
		if ( info != null && progressIndicator != null ) { 
			for ( int i = 0 ; i < info.length ; i++ ) {
				progressIndicator.reportError(info[i]);
			}
		}

		// Cleanup after an error
		dispose();
	}

	private void dispose() {

		// Remove listener when completed update
		ModelRoot.getInstance().unregisterNotification(this);
	}

	/**
	 * This is a constant used to size the progress bar. It does not vary with connection status or
	 * with the path taken.
	 */
	public static int getRequiredExecutionSteps() {

		// Return the number of steps executed for progress bar updates
		return 3;
	}
}
