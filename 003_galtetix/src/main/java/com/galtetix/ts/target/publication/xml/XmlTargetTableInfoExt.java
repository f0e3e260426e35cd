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

/**
 * This class is responsible for stores target table information. 
 */
public class XmlTargetTableInfoExt {
	private ArrayList m_TgtAssignments;
	private HashMap m_TgtTables;
	private XmlAssignmentIF m_XMLAssignment;
	private HashMap m_XMLTables;
	private ArrayList m_XMLMQConns;
	private ArrayList m_XMLMQs;
	private Integer m_TgtTableID;
	private Integer m_Retry;
	private Integer m_WaitTime;

	/**
	 * XmlTargetTableInfoExt class default constructor
	 */
	public XmlTargetTableInfoExt() {
	}

	/**
	 *  This defines the source table ID.
	 * 
	 * @return 	the source table identifier
	 */
	public int getSrcTableID() {
		// Requires setXmlAssignment to have been called with a non-null assignment.
		return m_XMLAssignment.getSrcTableID();
	}

	/**
	 *  This loads assignment details.  
	 * 
	 * @return int 	0 on success, -1 if there is no XML assignment or target table
	 */
	public int loadAssignment() {
		int retry;
		int waittime;
		XmlAssignmentIF xmlAssignment = getXmlAssignment();
		// Returns -1 without changing any field when no assignment is set or its target table ID
		// is 0, so any previously loaded values stay.
		if (xmlAssignment == null) {
			return -1;
		}
		int tgtTableID = xmlAssignment.getTgtTableID();
		if (tgtTableID == 0) {
			return -1;
		}

		// Boxed because this value is the key that getMapFile uses to look up m_XMLTables.
		m_TgtTableID = new Integer(tgtTableID);

		retry = xmlAssignment.getRetry();
		m_Retry = new Integer(retry);

		waittime = xmlAssignment.getWaitTime();
		m_WaitTime = new Integer(waittime);
		return 0;
	}

	/**
	 *  This defines the target assignment.
	 * 
	 * @param p_Assignments 	sets the target assignment
	 */
	public void setTgtAssignments(ArrayList p_Assignments) {
		m_TgtAssignments = p_Assignments;
	}

	/**
	 * This returns the target assignment information.
	 * 
	 * @return  ArrayList 	returns target assignment array
	 */
	public ArrayList getTgtAssignments() {
		return m_TgtAssignments;
	}

	/**
	 * This returns number of attempts made.
	 * 
	 * @return int 	retry counter value
	 */
	public int getRetry() {
		// Unboxed on return, so setRetry or a successful loadAssignment must come first; before
		// that the field is null and this throws NullPointerException.
		return m_Retry;
	}

	/**
	 * This returns wait tme.
	 * 
	 * @return int 	wait time value.
	 */
	public int getWaitTime() {
		// Same precondition as getRetry: setWaitTime or a successful loadAssignment must come
		// first.
		return m_WaitTime;
	}

	/**
	 * This sets the retry count in case of connection failure.
	 * 
	 * @param retry 	sets number of tries.
	 */
	public void setRetry(int retry) {
		m_Retry = new Integer(retry);
	}

	/**
	 *  This defines wait time in case of connection failure.
	 * 
	 * @param waitSec 	wait time in seconds.
	 */
	public void setWaitTime(int waitSec) {
		m_WaitTime = new Integer(waitSec);
	}

	/**
	 *  This sets the target table information.
	 * 
	 * @param p_TgtTbls 	defines target table.
	 */
	public void setTgtTables(HashMap p_TgtTbls) {
		m_TgtTables = p_TgtTbls;
	}

	/**
	 *  This defines XML assignment object for the current assignment.
	 * 
	 * @param p_XmlAssignment 	defines XML assignment.
	 * 
	 */
	public void setXmlAssignment(XmlAssignmentIF p_XmlAssignment) {
		m_XMLAssignment = p_XmlAssignment;
	}

	/**
	 *  This returns XML assignment object.
	 * 
	 * @return 	returns XML assignment.
	 * 
	 */
	public XmlAssignmentIF getXmlAssignment() {
		return m_XMLAssignment;
	}

	/**
	 * This sets XML related tables  information.
	 * 
	 * @param p_XmlTables 	sets HashMap for XML tables.
	 */
	public void setXmlTable(HashMap p_XmlTables) {
		m_XMLTables = p_XmlTables;
	}

	/**
	 * This sets the MQ series information.
	 * 
	 * @param p_XmlMQs 	holds XML mq information.
	 */
	public void setXmlMQs(ArrayList p_XmlMQs) {
		m_XMLMQs = p_XmlMQs;
	}

	/**
	 * This sets the MQ connection information.
	 * 
	 * @param p_XmlMQConns 	sets the XML MQ connection.
	 */
	public void setXmlMQConns(ArrayList p_XmlMQConns) {
		m_XMLMQConns = p_XmlMQConns;
	}

	/**
	 *  This fetches the map file information.
	 * 
	 * @return Reader 	returns the map file information.
	 */
	public Reader getMapFile() {
		XmlTableIF xmlTable;

		// Only the first table listed for the loaded target table ID is used. loadAssignment must
		// have succeeded, and that table list must be non-empty.
		xmlTable = (XmlTableIF) (((ArrayList) m_XMLTables.get(m_TgtTableID)).get(0));
		return (new StringReader(xmlTable.getMapFile()));
	}

	/**
	 * This method gets the connection information for the queue.
	 *   
	 * @return XmlMqConnectIF 	returns XMLMQConnect object.
	 */
	public XmlMqConnectIF getMQConnect() {
		XmlMqConnectIF mqConn;
		XmlMqConnectIF mqConnMatch = null;
		XmlMqIF mq;
		int mqConnId;

		mq = getMQ();
		// Requires getMQ to find a match; a null result throws here.
		mqConnId = mq.getMqConnectId();

		Iterator iter = m_XMLMQConns.iterator();

		// The first connection with a matching ID wins; null is returned when none matches.
		while (iter.hasNext()) {
			mqConn = (XmlMqConnectIF) iter.next();
			if (mqConn.getMqConnectID() == mqConnId) {
				mqConnMatch = mqConn;
				break;
			}
		}

		return mqConnMatch;
	}

	/**
	 *	This method reads the connection information
	 * 
	 * @param	mqConnectName 	name of the connection.
	 * @return  XmlMqConnectIF	this object contains MQ Connection Information
	 */
	public XmlMqConnectIF getMQConnect(String mqConnectName) {
		XmlMqConnectIF mqConn;
		XmlMqConnectIF mqConnMatch = null;

		Iterator iter = m_XMLMQConns.iterator();

		while (iter.hasNext()) {
			mqConn = (XmlMqConnectIF) iter.next();
			// Names compare case-insensitively; the first match wins, and null is returned if none
			// matches.
			if (mqConnectName.equalsIgnoreCase(mqConn.getMqConnectName())) {
				mqConnMatch = mqConn;
				break;
			}
		}

		return mqConnMatch;
	}

	/**
	 * This method reads the MQ information [assignment level]
	 *   
	 * @return XmlMqIF 	returns the XmlMqIF object.
	 */
	public XmlMqIF getMQ() {
		XmlMqIF mq;
		XmlMqIF mqMatch = null;
		int mqid;

		XmlAssignmentIF xmlAssignment;

		xmlAssignment = this.getXmlAssignment();
		mqid = xmlAssignment.getMqID();

		Iterator iter = m_XMLMQs.iterator();

		// Matched on the assignment's MQ ID; the first match wins, and null is returned when none
		// matches.
		while (iter.hasNext()) {
			mq = (XmlMqIF) iter.next();
			if (mq.getMqID() == mqid) {
				mqMatch = mq;
				break;
			}
		}

		return mqMatch;
	}

	/**
	 * Return the MQSeries by mq connect name and mq name
	 * 
	 * @param mqConnectName 	the MQ connect name
	 * @param mqName 	the MQ name
	 * 
	 * @return XmlMqIF 	returns the MQ information
	 * 
	 */
	public XmlMqIF getMQ(String mqConnectName, String mqName) {
		XmlMqIF mq;
		XmlMqIF mqMatch = null;
		XmlMqConnectIF xmlMqConn = null;
		int mqConnId;

		xmlMqConn = this.getMQConnect(mqConnectName);
		// The connection name must exist; otherwise getMQConnect returns null and this call throws
		// NullPointerException.
		mqConnId = xmlMqConn.getMqConnectID();

		Iterator iter = m_XMLMQs.iterator();

		while (iter.hasNext()) {
			mq = (XmlMqIF) iter.next();
			// An MQ matches only if it belongs to that connection and its name matches, ignoring
			// case.
			if (mq.getMqConnectId() == mqConnId && mqName.equalsIgnoreCase(mq.getMqName())) {
				mqMatch = mq;
				break;
			}
		}
		return mqMatch;
	}

	/**
	 * getTgtXmlAssignment method is a getter method for target XML assignment.
	 * 
	 * @return Assignment
	 */
	public Assignment getTgtXmlAssignment() {
		Assignment assign;
		Assignment xmlAssign = null;

		// Returns null when no assignment list is set or no entry has type XML_ASSIGN; the first
		// XML assignment wins.
		if (m_TgtAssignments != null) {
			int i = 0;

			while (i < m_TgtAssignments.size()) {
				assign = (Assignment) m_TgtAssignments.get(i);
				if (assign.getAssignType() == TsAssignment.Assigntype.XML_ASSIGN) {
					xmlAssign = assign;
					break;
				}
				i++;
			}

		}
		return xmlAssign;
	}

}
