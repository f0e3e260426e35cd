package com.galtetix.ts.target.publication.xml;

import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.primitive.Assignment;
import com.galtetix.ts.primitive.XmlAssignmentIF;
import com.galtetix.ts.primitive.XmlMqConnectIF;
import com.galtetix.ts.primitive.XmlMqIF;
import com.galtetix.ts.primitive.XmlTableIF;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

//
// This class is used for use by the target table list
// (XmlTgtTableList) It encompases the 'generic' inforamtion the
// class requires as well as the 'extended' information keep accross
// sync under the control of the TgtTableObj class.

public class XmlTargetTableInfoExt {

	/** The assignments from the target table list metadata */
	private ArrayList m_TgtAssignments;

	/** the current xml assignment from m_Assignments */
	private XmlAssignmentIF m_XMLAssignment;

	/** the current XMLTable Entry, will be the only one for the tgtTableID */
	private HashMap	m_XMLTables;	// <PK> of XmlTableIF's
	/**
	 * getMQConnect and getMQ look up entries in these lists, which must be set through
	 * setXmlMQConns and setXmlMQs first.
	 */
	private ArrayList m_XMLMQConns;	// Requires the XmlAssignmentIF
	private ArrayList m_XMLMQs;	// Requires the XmlAssignmentIF

	// Current target table id and retry and wait time
	private Integer m_TgtTableID;
	/**
	 * Boxed values stay null until loadAssignment succeeds or a setter runs. getRetry and
	 * getWaitTime throw NullPointerException before that.
	 */
	private Integer m_Retry;
	private Integer m_WaitTime;

	public XmlTargetTableInfoExt() {
	}

	public int getSrcTableID() {
		return m_XMLAssignment.getSrcTableID();
	}
	 
	/** Obtain the assignment information for the current target table id
	 * 
	 * @return 0 (SUCESS) or -1 (FAIL)
	 */
	public int loadAssignment() {

		// Get the assignments from the XmlAssignment table
		XmlAssignmentIF xmlAssignment = getXmlAssignment();
		if (xmlAssignment == null)
			return -1;		// failed to retrieve

		// 0 is taken to mean the metadata fetch failed. On a -1 return the target table ID, retry
		// and wait time keep their previous values.
		int tgtTableID = xmlAssignment.getTgtTableID();
		// OK, if we have a valid tgtTableID - assign it
		// Otherwise, we failed on fetching the metadata.
		if (tgtTableID != 0) {

			m_TgtTableID = tgtTableID;

			// -- Set the retry information
			int retry = xmlAssignment.getRetry();
			m_Retry = retry;

			int waittime = xmlAssignment.getWaitTime();
			m_WaitTime = waittime;

			return 0;
		} else
			return -1;
	}

	/**
	 * Set the full list of assignments for this source / target table
	 * @param p_Assignments List of assignments ArrayList<AssignmentIF>
	 */
	public void setTgtAssignments(ArrayList p_Assignments) {
		m_TgtAssignments = p_Assignments;
	}

	/** Retrieve the full list of assignments for this source / target table
	 * @return  List of assignments ArrayList<AssignmentIF>
	 */
	public ArrayList getTgtAssignments() {
		return m_TgtAssignments;
	}
	public int getRetry() {
	    return m_Retry.intValue();
	}
	
	public int getWaitTime() {
	    return m_WaitTime.intValue();
	}
	
	/**
	 * @param retry
	 */
	public void setRetry(int retry) {
	    m_Retry = retry;
	}
	
	/**
	 * @param waitSec
	 */
	public void setWaitTime(int waitSec) {
		m_WaitTime = waitSec;
	}

	/**
	 * Set the current xml assignment definition from metadata
	 * @param p_XmlAssignment XML assignment to use
	 */
	public void setXmlAssignment(XmlAssignmentIF p_XmlAssignment) {
		m_XMLAssignment = p_XmlAssignment;
	}

	/**
	 * Obtain the current XML assignment data
	 * @return  Current XML assignment from metadata
	 */
	public XmlAssignmentIF getXmlAssignment() {
		return m_XMLAssignment;
	}

	/**
	 * Store a list of all the xml table definitions
	 * @param p_XmlTables List of XmlTableIF's
	 */
	public void setXmlTable(HashMap p_XmlTables) {
		m_XMLTables = p_XmlTables;
	}

	public void setXmlMQs(ArrayList p_XmlMQs) {
		m_XMLMQs = p_XmlMQs;
	}
	
	public void setXmlMQConns(ArrayList p_XmlMQConns) {
		m_XMLMQConns = p_XmlMQConns;
	}
	
	/**
	 * Get the current map file for the TargetTableID
	 * @return Reader over the current map file definition
	 */
	public Reader getMapFile() {
		// Should only be one XML table ID per target table id,
		// fetch the first in the list in the list
		return new StringReader(((XmlTableIF) ((ArrayList) m_XMLTables
				.get(m_TgtTableID)).get(0)).getMapFile());
	}

	/** Obtain the XmlMQ (connection information) for the current target table id / xml assignment
	 *  from the (loaded metadata list).
	 * @return XmlMQConnectionIF definition for the xml assignment.
	 */
	public XmlMqConnectIF getMQConnect() {

		// match the connection corresponding to the assignment
		XmlMqConnectIF mqConnMatch = null;

		// getMQ returns null when no queue matches, and the next line then throws
		// NullPointerException.
		XmlMqIF mq = getMQ();
		int mqConnId = mq.getMqConnectId();
		Iterator iter = m_XMLMQConns.iterator();
		while (iter.hasNext()) {
			XmlMqConnectIF mqConn = (XmlMqConnectIF) iter.next();
			// The first connection with a matching ID wins, and null is returned when none
			// matches.
			if (mqConn.getMqConnectID() == mqConnId) {
				mqConnMatch = mqConn;
				break;
			}
		}

		return mqConnMatch;
	}

	/** Obtain the XmlMQ (with the specified name).
	 * @param mqConnectName - the connection (string)
	 * @return mqConnectionIF - the given connection details (both queue and connection)
	 */
	public XmlMqConnectIF getMQConnect(String mqConnectName) {

		// match the connection corresponding to the assignment
		XmlMqConnectIF mqConnMatch = null;

		Iterator iter = m_XMLMQConns.iterator();
		while (iter.hasNext()) {
			XmlMqConnectIF mqConn = (XmlMqConnectIF) iter.next();
			// Names compare without regard to case, and the first match is returned.
			if (mqConnectName.equalsIgnoreCase(mqConn.getMqConnectName())) {
				mqConnMatch = mqConn;
				break;
			}
		}

		return mqConnMatch;
	}

	/** Obtain the XmlMQ (queue) information for the current target table id & xml assignment
	 *  from the (loaded metadata list).
	 * @return mqConnectionIF - the given connection details (both queue and connection)
	 */
	public XmlMqIF getMQ() {

		// match the queue and connection corresponding to the assignment
		XmlMqIF mqMatch = null;
		
		// get the an assignment (should be current for the target table id)
		XmlAssignmentIF xmlAssignment = getXmlAssignment();
		// The XML assignment must be set first, or this throws NullPointerException.
		int mqid = xmlAssignment.getMqID();

		Iterator iter = m_XMLMQs.iterator();
		while (iter.hasNext()) {
			XmlMqIF mq = (XmlMqIF) iter.next();
			if (mq.getMqID() == mqid) {
				mqMatch = mq;
				break;
			}
		}

		return mqMatch;
	}

	/** Obtain the XmlMQ (with the specified name).
	 * @param mqConnectName - the connection (string)
	 * @param mqName - the queue name
	 * @return mqConnectionIF - the given connection details (both queue and connection)
	 */
	public XmlMqIF getMQ(String mqConnectName, String mqName) {

		// match the connection corresponding to the assignment
		XmlMqIF mqMatch = null;

		// get the connection using the given name
		XmlMqConnectIF mqConn = getMQConnect(mqConnectName);
		// Throws NullPointerException when no connection has the given name.
		int mqConnId = mqConn.getMqConnectID();
	
		Iterator iter = m_XMLMQs.iterator();
		while (iter.hasNext()) {
			XmlMqIF mq = (XmlMqIF) iter.next();
			// The queue must belong to the named connection and match the queue name, ignoring
			// case.
			if (mq.getMqConnectId() == mqConnId && mqName.equalsIgnoreCase(mq.getMqName())) {
				mqMatch = mq;
				break;
			}
		}

		return mqMatch;
	}

	/**
	 * @return Assignment that is the XmlAssignment type stored in the list
	 */
	public Assignment getTgtXmlAssignment() {

		Assignment xmlAssign = null;
		if(m_TgtAssignments != null)
		{  
		  // Returns the first XML_ASSIGN entry, or null when the list is unset or has none.
		  for (int i = 0; i < m_TgtAssignments.size(); i++) 
		  {
			Assignment assign = (Assignment)(Assignment) m_TgtAssignments.get(i);
			if (assign.getAssignType() == TsAssignment.Assigntype.XML_ASSIGN) {
			  xmlAssign = assign;
			  break;
			}
		  }
		}
		
		return xmlAssign;
	}
}
