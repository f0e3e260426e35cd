/*
 * Builds the XML export document for a subscription and writes it to a file. exportSubscription
 * creates a "TS" root holding a file version and an export timestamp, then lets
 * SubscriptionIEDelegate add the subscription together with the optional table-mapping and
 * rule-set selections. exportSubscriptionToXMLFile hands that root to IEUtil for writing.
 * Selections must be set before exporting; any left unset are passed on as null.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.messaging.common.XMLMementoForFormatting;
import com.galtetix.ts.client.model.ModelUtilities;
import com.galtetix.ts.client.model.Subscription;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class Exporter {
	/**
	 * Null means no selection was given; the list is kept as passed in.
	 */
	private ArrayList selectedTableMappings = null;
	private ArrayList selectedRuleSets = null;


	public Exporter() {

	}
	
	public void setSelectedTableMappings(ArrayList tableMappings){
		selectedTableMappings = tableMappings;
	}

	public void setSelectedRuleSets(ArrayList ruleSets){
		selectedRuleSets = ruleSets;
	}
	
	/**
	 * The timestamp is taken when this method runs, so each call yields a new root.
	 */
	public XMLMementoForFormatting exportSubscription(Subscription subscription)	
	{
		//Create the root memento <TS>
		XMLMementoForFormatting root = XMLMementoForFormatting.createWriteRoot("TS");
		//Add a file version tag
		root.putString("fileVersion", "1.0.0");
		//Store the export timestamp
		String tmstp = ModelUtilities.getCalendarToString(Calendar.getInstance());
		root.putString("timestamp", tmstp);
		//Add the subscription and all its contents
		SubscriptionIEDelegate subDelegate = new SubscriptionIEDelegate();
		subDelegate.createSubscriptionMemento(subscription, root, selectedTableMappings, selectedRuleSets);

		return root;
	}

	public void exportSubscriptionToXMLFile(Subscription subscription, File xmlFile, IProgressIndicator progressIndicator) {
		// Builds the whole document in memory before anything is written to the file.
		XMLMementoForFormatting root = exportSubscription(subscription);
		writeToXML(root, xmlFile, progressIndicator);
	}

	private void writeToXML(XMLMementoForFormatting memento, File xmlFile, IProgressIndicator progressIndicator)	{
		IEUtil.writeRootMemento(xmlFile, memento, progressIndicator);
	}

}
