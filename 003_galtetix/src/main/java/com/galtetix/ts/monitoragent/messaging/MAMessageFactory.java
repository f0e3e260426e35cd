/*
 * Maps message IDs to message classes and builds message objects from raw bytes or from an ID. A
 * static block reads the ids bundle once and resolves each value to a class in this package,
 * falling back to GenericMessage when no such class exists. Each factory then keeps one prototype
 * instance per key. The createMessage methods return a fresh copy made by the prototype's
 * newInstance. The getMessage methods return the shared prototype itself.
 */
package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.common.util.BytesArrayConverter;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/*
 * MAMessageFactory
 */
public class MAMessageFactory {


	/**
	 * This table is filled once by the static block, and every constructor reads it to build that
	 * factory's prototypes.
	 */
	private static HashMap<String, Class<?>> s_MessageClasses;
	private HashMap<String, MADynamicMessageIF> m_BoundMessages = new HashMap<String, MADynamicMessageIF>();
	/**
	 * The bundle is kept so that trace output can show the class name mapped to an ID rather than
	 * the bare number.
	 */
	private static ResourceBundle s_Temp; 
	static {
		ResourceBundle l_MessageIDs = null;
		try {
			l_MessageIDs = ResourceBundle.getBundle("com.galtetix.ts.monitoragent.messaging.ids");
		} catch (MissingResourceException e) {
			// A missing bundle fails class initialization, so no factory can ever be created.
			throw new NecessityException(e);
		}
		Enumeration<String> enumeration = l_MessageIDs.getKeys();
		s_MessageClasses = new HashMap<String, Class<?>>();
		Class<?> l_MessageClass = null;
		s_Temp = l_MessageIDs;
		while (enumeration.hasMoreElements()){
			String key = enumeration.nextElement();
			key =  key.toLowerCase();
			key =  key.trim();
			// Keys are lower-cased and trimmed first, and entries keyed rem get no class and no
			// prototype.
			if (key.equalsIgnoreCase("rem")){
				continue;
			}
			try {
				String messageIdByKey = l_MessageIDs.getString(key);
				if (Trace.isOn()){
					Trace.traceBinary(" messageID ", " ", key,  " ", messageIdByKey);
				}
				l_MessageClass = Class.forName("com.galtetix.ts.monitoragent.messaging.".concat(messageIdByKey) );
			}
			// Class not found, it can be a GenericMessage type
			catch (ClassNotFoundException cnfe){
				Trace.traceAlways(cnfe);
				// An unknown class name still produces an entry, and that entry is handled as a
				// GenericMessage.
				l_MessageClass = GenericMessage.class ;
			}
			s_MessageClasses.put(key, l_MessageClass);
		}
	}

	public  MAMessageFactory(){
		Enumeration<String> enumeration = Collections.enumeration(s_MessageClasses.keySet());
		while (enumeration.hasMoreElements()){
			String key = enumeration.nextElement();
			try {
				// If instantiation fails, the key gets no prototype, and later lookups by that ID
				// return null.
				m_BoundMessages.put(key, (MADynamicMessage) s_MessageClasses.get(key).newInstance());
			} catch (InstantiationException ie) {
				Trace.traceAlways(ie);
			} catch (IllegalAccessException iae) {
				Trace.traceAlways(iae);
			}
		}
	}

	public  MADynamicMessageIF createMessage(byte p_MessageBody[]) throws IOException{	

		MADynamicMessageIF retVal = null;

		if (p_MessageBody != null){	
			String messageType = getMessageID(p_MessageBody);
			if (Trace.isOn()){
				Trace.traceBinary("Monitor message received: " , s_Temp.containsKey(messageType) ? s_Temp.getString(messageType) : messageType, " " , p_MessageBody);
			}
			MADynamicMessageIF factoryMessage = m_BoundMessages.get(messageType);
			// An ID with no entry returns null, which the caller answers as unrecognised.
			if (factoryMessage == null) {
				return null;
			}

			// Copying through newInstance leaves the shared prototype's body untouched.
			retVal = factoryMessage.newInstance();
			retVal.setBody(p_MessageBody);		
		}

		return retVal;
	}

	public MADynamicMessageIF createMessage( String p_MessageType) {

		if (CompatibleTrace.isOn()){
			CompatibleTrace.trace("Preparing to send : " + s_Temp.getString(p_MessageType));
		}
		MADynamicMessageIF retVal = null;
		retVal = m_BoundMessages.get(p_MessageType);

		return retVal.newInstance();
	}
	
	public  MADynamicMessageIF createMessage(int p_MessageType){
		return createMessage(Integer.toString(p_MessageType));
	}
	public  MADynamicMessageIF getMessage(byte p_MessageBody[]) throws IOException{

		MADynamicMessageIF retVal = null;

		if (p_MessageBody != null){	
			String messageType = getMessageID(p_MessageBody);
			retVal = m_BoundMessages.get(messageType);
			// The shared prototype itself takes the body, so the next getMessage call for the same
			// ID overwrites it.
			retVal.setBody(p_MessageBody);
		}

		return retVal;
	}
	public MADynamicMessageIF getMessage(String p_MessageType) {

		MADynamicMessageIF retVal = null;
		retVal = m_BoundMessages.get(p_MessageType);

		return retVal;
	}
	public String getMessageID(byte p_MessageBody[]){
		// The unsigned short at offset 0 becomes a decimal key; for example, a value of 57011
		// yields the key "57011".
		return Integer.toString (BytesArrayConverter.getUnsignedShort(p_MessageBody, 0));
	}

	public  MADynamicMessageIF createGenericMessage(byte p_MessageBody[]) throws IOException{	

		MADynamicMessageIF retVal = null;
		retVal = new GenericMessage();
		// This method skips the ID table, so any body is parsed as a GenericMessage.
		retVal.setBody(p_MessageBody);
		return retVal;
	}
}
