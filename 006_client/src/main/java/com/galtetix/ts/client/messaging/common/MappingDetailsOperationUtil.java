/*
 * Translates a one-letter operation code into an integer operation value, separately for insert,
 * update, delete and clear. For each kind, two static maps are chained: letter to message text,
 * then message text to integer. getInstance creates the single instance on first call and builds
 * all eight maps before returning it. Letters or texts shared between kinds can give different
 * numbers. For example, "A" yields 1024 for insert, 512 for delete and 256 for clear.
 */
package com.galtetix.ts.client.messaging.common;

import com.galtetix.ts.client.resources.Messages;

import java.util.HashMap;

/**
 * Utility to map between operation characters, operation message texts and the integer value of the operation.
 * 
 *
 */
public class MappingDetailsOperationUtil {
	
	
	/**
	 * Set once by the first getInstance call; the private constructor leaves getInstance as the
	 * only way to obtain an instance.
	 */
	private static MappingDetailsOperationUtil operationUtil = null; 
	
	private MappingDetailsOperationUtil(){ }
	
	/**
	 * The four initialize calls run only on first use, so any instance handed out already has
	 * every map filled.
	 */
	public static MappingDetailsOperationUtil getInstance(){
		if (operationUtil == null){
			operationUtil = new MappingDetailsOperationUtil();
			operationUtil.initializeClearOperationMapping();
			operationUtil.initializeDeleteOperationMapping();
			operationUtil.initializeInsertOperationMapping();
			operationUtil.initializeUpdateOperationMapping();
		}
		return operationUtil;
	}
	
	
	/**
	 * Keyed by message text; the values are the integer operation codes returned by the
	 * get...OperationValue methods.
	 */
	private static HashMap insertTextIntMapping;
	private static HashMap updateTextIntMapping;
	private static HashMap deleteTextIntMapping;
	private static HashMap clearTextIntMapping;
	
	/**
	 * Keyed by one-letter code; every value must also be a key in the matching text-to-int map, or
	 * the lookup in the getter throws NullPointerException.
	 */
	private static HashMap insertCharTextMapping;
	private static HashMap updateCharTextMapping;
	private static HashMap deleteCharTextMapping;
	private static HashMap clearCharTextMapping;
	
	
	/**
	 * Each initialize method builds its text and letter maps together under one null check, so
	 * repeated calls leave existing maps untouched.
	 */
	private void initializeInsertOperationMapping(){
		if (insertTextIntMapping == null){
		insertTextIntMapping = new java.util.HashMap();
		
		insertTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_STANDARD_INSERT, new Integer(0));
		insertTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_NO_ACTION_INSERT, new Integer(4));
		insertTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_AUDIT, new Integer(1024));
		insertTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_INSERT_UPDATE, new Integer(64));
		insertTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_UPDATE_IF_EXISTS, new Integer(8192));
	
		insertCharTextMapping = new java.util.HashMap();
		
		 // Letters are reused across kinds with different targets: "U" exists only for insert and
		 // update, and "D" only for delete.
		 insertCharTextMapping.put("N", Messages.ROW_LEVEL_OPERATION_PAGE_NO_ACTION_INSERT);
		 insertCharTextMapping.put("Y", Messages.ROW_LEVEL_OPERATION_PAGE_STANDARD_INSERT);
		 insertCharTextMapping.put("A", Messages.ROW_LEVEL_OPERATION_PAGE_AUDIT );
		 insertCharTextMapping.put("I", Messages.ROW_LEVEL_OPERATION_PAGE_INSERT_UPDATE );
		 insertCharTextMapping.put("U", Messages.ROW_LEVEL_OPERATION_PAGE_UPDATE_IF_EXISTS);
		}
	
	}

	private void initializeUpdateOperationMapping(){
		if (updateTextIntMapping == null){
		updateTextIntMapping = new java.util.HashMap();
		
		updateTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_STANDARD_UPDATE, new Integer(0));
		updateTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_NO_ACTION_UPDATE, new Integer(8));
		// Update splits audit into after and both, reachable by letters "A" and "B"; insert and
		// delete have a single audit entry.
		updateTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_AUDIT_AFTER, new Integer(2048));
		updateTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_AUDIT_BOTH, new Integer(4096));
		updateTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_INSERT_UPDATE, new Integer(128));
		updateTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_UPDATE_IF_EXISTS, new Integer(16384));
		
		updateCharTextMapping = new java.util.HashMap();
		
         updateCharTextMapping.put("N", Messages.ROW_LEVEL_OPERATION_PAGE_NO_ACTION_UPDATE);
         updateCharTextMapping.put("Y", Messages.ROW_LEVEL_OPERATION_PAGE_STANDARD_UPDATE);
         updateCharTextMapping.put("A", Messages.ROW_LEVEL_OPERATION_PAGE_AUDIT_AFTER);
         updateCharTextMapping.put("B", Messages.ROW_LEVEL_OPERATION_PAGE_AUDIT_BOTH);
         updateCharTextMapping.put("I", Messages.ROW_LEVEL_OPERATION_PAGE_INSERT_UPDATE);
         updateCharTextMapping.put("U", Messages.ROW_LEVEL_OPERATION_PAGE_UPDATE_IF_EXISTS);
		}
	
	}
	
	private void initializeDeleteOperationMapping(){
		if (deleteTextIntMapping == null){
		deleteTextIntMapping = new java.util.HashMap();
		
		deleteTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_STANDARD_DELETE, new Integer(0));
		// The same NO_ACTION_DELETE text maps to 2 here but to 1 in the clear map, so a text's
		// number depends on which map is asked.
		deleteTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_NO_ACTION_DELETE, new Integer(2));
		deleteTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_AUDIT, new Integer(512));
		deleteTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_INSERT_UPDATE, new Integer(32));	
		deleteTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_DELETE_IF_EXISTS, new Integer(16));
		
		deleteCharTextMapping = new java.util.HashMap();
		
		 deleteCharTextMapping.put("N", Messages.ROW_LEVEL_OPERATION_PAGE_NO_ACTION_DELETE);
		 deleteCharTextMapping.put("Y", Messages.ROW_LEVEL_OPERATION_PAGE_STANDARD_DELETE);
		 deleteCharTextMapping.put("A", Messages.ROW_LEVEL_OPERATION_PAGE_AUDIT );
		 deleteCharTextMapping.put("I", Messages.ROW_LEVEL_OPERATION_PAGE_INSERT_UPDATE );
		 deleteCharTextMapping.put("D", Messages.ROW_LEVEL_OPERATION_PAGE_DELETE_IF_EXISTS);
		}
		
	}
	
	private void initializeClearOperationMapping(){
		if (clearTextIntMapping == null){
		clearTextIntMapping = new java.util.HashMap();
		
		 clearTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_NO_ACTION_DELETE, new Integer(1));
		 // Both standard-clear texts map to 0, but only STANDARD_CLEAR has a letter ("Y"), so
		 // STANDARD_CLEAR_SELECTED is reachable only through getClearOperationIntMap.
		 clearTextIntMapping.put(Messages.TABLE_LEVEL_OPERATION_PAGE_STANDARD_CLEAR, new Integer(0));
		 clearTextIntMapping.put(Messages.TABLE_LEVEL_OPERATION_PAGE_STANDARD_CLEAR_SELECTED, new Integer(0));
		 clearTextIntMapping.put(Messages.ROW_LEVEL_OPERATION_PAGE_AUDIT, new Integer(256));
		
		clearCharTextMapping = new java.util.HashMap();
		
		 clearCharTextMapping.put("N", Messages.ROW_LEVEL_OPERATION_PAGE_NO_ACTION_DELETE);
		 clearCharTextMapping.put("Y", Messages.TABLE_LEVEL_OPERATION_PAGE_STANDARD_CLEAR);
		 clearCharTextMapping.put("A", Messages.ROW_LEVEL_OPERATION_PAGE_AUDIT);
		}
	
	}
	

	// The get...OperationValue methods return -1 when the character has no mapping
	public int getInsertOperationValue(String value){
		
		// Checking the text map also covers the letter map read next, because the initializer
		// creates both together.
		if (insertTextIntMapping == null){
			initializeInsertOperationMapping();
		}
		String mapKey = null;
		int operation = -1;
		// A letter with no entry, including null, since no null key is stored, leaves mapKey null
		// and the result stays -1. For example, "B" gives -1 here but 4096 from
		// getUpdateOperationValue.
		mapKey = (String)insertCharTextMapping.get(value);
		if (mapKey != null){
			operation = ((Integer)insertTextIntMapping.get(mapKey)).intValue();
		}
		
		return operation;
		
	}
	public int getUpdateOperationValue(String value){
		
		if (updateTextIntMapping == null){
			initializeUpdateOperationMapping();
		}
		String mapKey = null;
		int operation = -1;
		
		mapKey = (String)updateCharTextMapping.get(value);
		if (mapKey != null){
			operation = ((Integer)updateTextIntMapping.get(mapKey)).intValue();
		}
		
		return operation;
		
	}
	public int getDeleteOperationValue(String value){
		
		if (deleteTextIntMapping == null){
			initializeDeleteOperationMapping();
		}
		String mapKey = null;
		int operation = -1;
		
		mapKey = (String)deleteCharTextMapping.get(value);
		if (mapKey != null){
			operation = ((Integer)deleteTextIntMapping.get(mapKey)).intValue();
		}
		return operation;
	}
	public int getClearOperationValue(String value){
		
		if (clearTextIntMapping == null){
			initializeClearOperationMapping();
		}
		String mapKey = null;
		int operation = -1;
		
		// Clear accepts only "N", "Y" and "A"; for example, "Y" resolves to
		// TABLE_LEVEL_OPERATION_PAGE_STANDARD_CLEAR and then to 0.
		mapKey = (String)clearCharTextMapping.get(value);
		if (mapKey != null){
			operation = ((Integer)clearTextIntMapping.get(mapKey)).intValue();
		}
		
		return operation;
	}

	
	/**
	 * Returns the live static map, not a copy, so changes made by a caller alter the results of
	 * later getClearOperationValue calls.
	 */
	public HashMap getClearOperationIntMap(){
		return clearTextIntMapping;
	}
	
	public HashMap getDeleteOperationIntMap(){
		return deleteTextIntMapping;
	}
	public HashMap getUpdateOperationIntMap(){
		return updateTextIntMapping;
	}
	public HashMap getInsertOperationIntMap(){
		return insertTextIntMapping;
	}
	
}
