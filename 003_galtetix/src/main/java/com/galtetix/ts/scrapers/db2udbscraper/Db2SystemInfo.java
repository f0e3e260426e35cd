package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.scrapers.ScrapedJournals;

import java.util.ArrayList;

/**
 * This class allows access to the list of partitions in a DPF system
 */
public class Db2SystemInfo {
	
	private Db2NodeInfo[] listOfNodes;
	
	/* Constructor to take the info from the journals data */
	public Db2SystemInfo() {	
		SrcJournal[] scraperJournalData = ScrapedJournals.getScrapedJournals().getJournals();
		// One node per scraped journal, in journal order. An empty journal list gives zero nodes,
		// so isDpf() is false and getNodeInfoAt always throws.
		listOfNodes = new Db2NodeInfo[scraperJournalData.length];
		
		for(int i = 0; i < scraperJournalData.length; i++) {
			SrcJournal aNodeJournal = scraperJournalData[i];
			// The journal's object id is narrowed to int and becomes the node number; values
			// outside int range wrap.
			listOfNodes[i] = new Db2NodeInfo((int) aNodeJournal.getObjectId(), aNodeJournal.getId() );
		}
	}
	
	/**
	 * Each index of the listOfNodes array should correspond to a member of the DPF
	 * @param index of the Db2NodeInfo
	 * @return object describing that Db2 member
	 */
	public Db2NodeInfo getNodeInfoAt(int index) {
		return listOfNodes[index];	
	}
	
	/**
	 * Returns whether this installation of Db2 is DPF or not
	 * @return true if the db2 instance has more than one node configured
	 */
	public boolean isDpf() {
		return listOfNodes.length > 1;
	}

	public int getCountOfNodes() {
		return listOfNodes.length;
	}
	
	/**
	 * Every node is returned with no activity filter. The list is new on each call, but the node
	 * objects are shared.
	 */
	public java.util.ArrayList<Db2NodeInfo> getArrayListOfActiveNodes() {
		ArrayList<Db2NodeInfo> alist = new java.util.ArrayList<Db2NodeInfo>();
		
		for(Db2NodeInfo node : listOfNodes) {
			alist.add(node);
		}
		
		return alist;
	}
	
	/**
	 * Replaces the journal-derived nodes with numbers 0 to nodeCount-1. A negative count throws
	 * NegativeArraySizeException.
	 */
	public void initializeFakePartitions(int nodeCount) {
		listOfNodes = new Db2NodeInfo[nodeCount];
		for(int i = 0; i < nodeCount; i++) {
			listOfNodes[i] = new Db2NodeInfo(i, 0);
		}	
	}
}
