/*
 * Holds one UPDATE row for the mirror table as a flat array of fields: six flag bitmaps come
 * first, then before and current journal control values, then source before and after images, then
 * target before and after images. getFieldIndex and getDataCellFlagsIndex turn an image type and
 * column index into a slot in that layout, and inherited accessors use those slots to read and
 * write values. isKeyChanged and the identity checks compare target before and after values
 * through reusable wrappers from the mapping context's pipeline thread specific context, so each
 * call overwrites those wrappers. Journal control values can be marked not present or copied in
 * from another DML operation, and toString prints every image column by column.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetTableKeys;

import java.util.List;

/**
 * 
 * 
 *  Target UPDATE operation class to represent one  UPDATE operation in the mirror table.
 *  In extension of base class, provide accessor to the location of the specific column in
 *  the byte array. This class is a wrapper of the byte array to abstract the content of the 
 *  byte array from the user.
 *  
 *  
 **/

public class TargetUpdateOperation
    extends TargetDataManipulationOperation {
    
    /**
     * Slots for this class start right after the base class's own fields, so each level of the
     * hierarchy adds its field count to find where the next level begins.
     */
    public static final int FIRST_FIELD_OFFSET = TargetDataManipulationOperation.FIRST_FIELD_OFFSET +
            TargetDataManipulationOperation.NUM_CLASS_FIELDS;
    
    /**
     * Counter used only during static initialization. Each flag constant below takes the next
     * slot, so their textual order fixes their positions, and NUM_CLASS_FIELDS must stay after the
     * last of them to count all six.
     */
    private static int fieldOffset = FIRST_FIELD_OFFSET;
    
    /**
     * Bitmap slot for the before journal control fields; the constructor sets its width to the
     * number of those fields.
     */
    private static final int FLAGS_JOURNAL_CONTROL_FIELDS_BEFORE_POSITION = fieldOffset++;

    private static final int FLAGS_JOURNAL_CONTROL_FIELDS_POSITION = fieldOffset++;

    private static final int FLAGS_SOURCE_IMAGE_BEFORE_POSITION = fieldOffset++;

    private static final int FLAGS_SOURCE_IMAGE_AFTER_POSITION = fieldOffset++;

    private static final int FLAGS_TARGET_IMAGE_BEFORE_POSITION = fieldOffset++;

    private static final int FLAGS_TARGET_IMAGE_AFTER_POSITION = fieldOffset++;

    /**
     * Evaluates to 6, one slot for each flag bitmap above.
     */
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
    
    private static final int actualDataFixedEstimate = 0;

    /**
     * The field count passed to the base is the six bitmap slots, plus one slot per before and per
     * current journal control field, plus two slots (before and after) per source and per target
     * column. For example, 1 before field, 2 current fields, 3 source and 4 target columns give 6
     * + 1 + 2 + 6 + 8 = 23.
     */
    protected TargetUpdateOperation(TargetMappingContext mappingContext,
            byte[] bookmark,
            String bookmarkJournalName){

        super(NUM_CLASS_FIELDS + mappingContext.getPreservedBeforeJournalControlFields().size() + mappingContext.getPreservedJournalControlFields().size() + (mappingContext.getSourceColumns().size() * 2 + mappingContext.getTargetColumns().size() * 2), // size - one before image and one after value for every source and target
        		   mappingContext,
                   bookmark,
                   bookmarkJournalName);
        
        int nrSourceColumns = mappingContext.getSourceColumns().size();
        int nrTargetColumns = mappingContext.getTargetColumns().size();
        int nrPreservedBeforeJournalControlFields = mappingContext.getPreservedBeforeJournalControlFields().size();
        int nrPreservedJournalControlFields = mappingContext.getPreservedJournalControlFields().size();

        // Zero out various pieces of the byte array that will contain bitmaps
        putZeroBinary(FLAGS_JOURNAL_CONTROL_FIELDS_BEFORE_POSITION, nrPreservedBeforeJournalControlFields);
        putZeroBinary(FLAGS_JOURNAL_CONTROL_FIELDS_POSITION, nrPreservedJournalControlFields);
        putZeroBinary(FLAGS_SOURCE_IMAGE_BEFORE_POSITION, nrSourceColumns);
        putZeroBinary(FLAGS_SOURCE_IMAGE_AFTER_POSITION, nrSourceColumns);
        putZeroBinary(FLAGS_TARGET_IMAGE_BEFORE_POSITION, nrTargetColumns);
        putZeroBinary(FLAGS_TARGET_IMAGE_AFTER_POSITION, nrTargetColumns);
        // The operation starts out marked as permitted by the user exit, after its bitmaps are
        // cleared.
        setApplyPermittedByUserExit();
    }

    /**
     * Data slots follow the six bitmaps in this order: before journal control, current journal
     * control, source before, source after, target before, target after. Each case adds the sizes
     * of the sections ahead of it. With 1 before field, 2 current fields, 3 source and 4 target
     * columns, TARGET_AFTER column 1 maps to FIRST_FIELD_OFFSET + 6 + 1 + 2 + 6 + 4 + 1, which is
     * FIRST_FIELD_OFFSET + 20. columnIndex must stay below its section's size, or the slot falls
     * into the next section.
     */
    @Override
    public int getFieldIndex(int columnIndex, 
                             ImageType imageType){

        switch (imageType) {
	        case JOURNAL_CONTROL_BEFORE:
	            return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS + columnIndex;
	        case JOURNAL_CONTROL:
	            return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS + numberOfBeforeJournalControlFields + columnIndex;
            case SOURCE_BEFORE:
                return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS + numberOfBeforeJournalControlFields + numberOfJournalControlFields + columnIndex;
            case SOURCE_AFTER:
                return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS + numberOfBeforeJournalControlFields + numberOfJournalControlFields + numberOfSourceColumns + columnIndex;
            case TARGET_BEFORE:
                return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS + numberOfBeforeJournalControlFields + numberOfJournalControlFields + numberOfSourceColumns * 2 + columnIndex;
            case TARGET_AFTER:
                return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS + numberOfBeforeJournalControlFields + numberOfJournalControlFields + numberOfSourceColumns * 2 + numberOfTargetColumns + columnIndex;
                
            default:
                // Image types other than these six have no section in an UPDATE layout.
                throw new NecessityException("Unsupported image type requested in TargetUpdateOperation " + imageType);
        }
       }

    /**
     * Returns the fixed bitmap slot for the given image, as assigned by the static initializers.
     */
    @Override
    public int getDataCellFlagsIndex(ImageType imageType){

        switch (imageType) {
        	case JOURNAL_CONTROL_BEFORE:
        		return FLAGS_JOURNAL_CONTROL_FIELDS_BEFORE_POSITION;
            case JOURNAL_CONTROL:
        		return FLAGS_JOURNAL_CONTROL_FIELDS_POSITION;
	        case SOURCE_BEFORE:
	            return FLAGS_SOURCE_IMAGE_BEFORE_POSITION;
	        case SOURCE_AFTER:
	            return FLAGS_SOURCE_IMAGE_AFTER_POSITION;
	        case TARGET_BEFORE:
	            return FLAGS_TARGET_IMAGE_BEFORE_POSITION;
	        case TARGET_AFTER:
	            return FLAGS_TARGET_IMAGE_AFTER_POSITION;
	        default:
	            throw new NecessityException("Unsupported image type requested in TargetUpdateOperation " + imageType);
        }
    }

    /**
     * Only target images map back to a source image, before to before and after to after. Journal
     * control and source types are rejected.
     */
    @Override
    public ImageType getSourceImageType(ImageType targetImageType){

        switch (targetImageType) {
	        case TARGET_BEFORE:
	            return ImageType.SOURCE_BEFORE;
	        case TARGET_AFTER:
	            return ImageType.SOURCE_AFTER;
	        default:
	            throw new NecessityException("Unsupported image type requested in TargetUpdateOperation " + targetImageType);
        }
    }

    @Override
    public OperationType getFormalOpType(){

        return OperationType.UPDATE;
    }
    
    /**
     * An update user action of 'N' stops the apply even when the base checks allow it.
     */
    @Override
    public boolean isOperationToBeApplied(){
    	
    	return super.isOperationToBeApplied() && 'N' != mappingContext.getUpdateUserAction();
    }
    
    
    /**
     * Tests this operation's own before and after images.
     */
    @Override
    public boolean isKeyChanged(){
    	
    	return isKeyChanged(this);
     }
    
    /**
     * Reports a key change only when the target table has a key and the computed assignment type
     * is summarization, one-to-one or one-to-many consolidation, or adaptive apply. Every other
     * case returns false without reading any data. Values are read from dmlOpIf rather than from
     * this object, so another operation can be tested.
     */
    @Override
    public boolean isKeyChanged(TargetDmlOpIf dmlOpIf){
       	
        TargetTableKeys targetTableAllKeys = mappingContext.getTargetTableAllKeys();

        boolean isKeyChanged = false;

        TsAssignment.Assigntype computedAssignmentType = getComputedAssignmentType();

        if (targetTableAllKeys.isThereKey() &&
                (TsAssignment.Assigntype.SUMMARIZATION == computedAssignmentType ||
                        TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_ONE == computedAssignmentType ||
                        TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_MANY == computedAssignmentType ||
                        TsAssignment.Assigntype.ADAPTIVE_APPLY == computedAssignmentType)){
  
        	// if there is no key, return default value (false)
        	int[] key = mappingContext.getKeyWithCdrColumns();
        	
        	if (key == null){
        		return isKeyChanged;
        	}
        	
            int size = key.length;
            
            // The wrappers are shared per pipeline thread and indexed by target column index.
            // Reading into them replaces whatever they held before.
            List<ReusableDataWrapper> beforeWrappers = mappingContext.getPipelineThreadSpecificContext().getDataWrappers(ImageType.TARGET_BEFORE);
            List<ReusableDataWrapper> afterWrappers = mappingContext.getPipelineThreadSpecificContext().getDataWrappers(ImageType.TARGET_AFTER);
             
            for (int i = 0; i < size; i++){
            	
                int columnIndex = key[i];
                
            	// Key columns flagged as identical are skipped without reading their values.
            	boolean isAfterIdenticalToBefore = dmlOpIf.isAfterIdenticalToBefore(columnIndex, ImageType.TARGET_AFTER);
                
            	if (!isAfterIdenticalToBefore){
                    ReusableDataWrapper before = beforeWrappers.get(columnIndex);
                    ReusableDataWrapper after = afterWrappers.get(columnIndex);
                    
                    dmlOpIf.readReusableDataWrapper(columnIndex, ImageType.TARGET_BEFORE, before);
                    dmlOpIf.readReusableDataWrapper(columnIndex, ImageType.TARGET_AFTER, after);

                	// A before value that is not available never counts as a change. The first key
                	// column that differs ends the loop. Example: for key columns {0, 2}, where
                	// column 2 has before 5 and after 7, the result is true on the second
                	// iteration.
                	if (before.isAvailable() && before.compareTo(after) != 0){
                		isKeyChanged = true;
                    
               			break;
                	} 

            	}
            }
        } 
        
       	return isKeyChanged;
     }
    
	/**
	 * Identity data is reported as needing an update only when omitting the identity on insert was
	 * not requested, in addition to the table having an identity column and its value changing.
	 */
	@Override
	public boolean isIdentityDataUpdatedNeeded() {
		return mappingContext.getTargetTable().getColumnSet().containsIdentityColumn()
				&& !mappingContext.isOmitIdentityInInsertRequested()
				&& isIdentityDataChanged();
	}
	
    /**
     * The identity value counts as changed only if its target after value is available and not
     * flagged identical to the before value. A table without an identity column gives false. The
     * availability check uses the pipeline's shared after wrapper at the identity column index.
     */
    private boolean isIdentityDataChanged(){
    	boolean isIdentityDataChanged = false;
    	
		AbstractColumnSet<Column> columnSet = mappingContext.getTargetTable().getColumnSet();
		if (columnSet.containsIdentityColumn()){
	    	int identityColumnIndex = columnSet.getIdentityColumnIndex();
	    	List<ReusableDataWrapper> targetAfterDataWrappers = getTargetMappingContext().getPipelineThreadSpecificContext().getDataWrappers(ImageType.TARGET_AFTER);
	    	ReusableDataWrapper afterDataWrapper = targetAfterDataWrappers.get(identityColumnIndex);
	        Column targetColumn = getTargetColumn(identityColumnIndex);

	        if (isAvailable(targetColumn, ImageType.TARGET_AFTER, afterDataWrapper) && !isAfterIdenticalToBefore(identityColumnIndex, ImageType.TARGET_AFTER)){
	        	isIdentityDataChanged = true;
	        }
		}
		return isIdentityDataChanged;
	}
    
    /**
     * Without a mapping context only the base description is printed, because each image section
     * needs the context's column lists.
     */
    @Override
    public String toString(){
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append(super.toString());
        if (mappingContext != null) {
            strBuffer.append(" JOURNAL CONTROL FIELDS BEFORE: ");
            appendBeforeJournalControlImage(strBuffer);
            strBuffer.append(" JOURNAL CONTROL FIELDS: ");
            appendJournalControlImage(strBuffer);
            strBuffer.append("\n UPDATE SOURCE BEFORE IMAGE: ");
            appendSourceBeforeImage(strBuffer);
            strBuffer.append("\n UPDATE SOURCE AFTER IMAGE: ");
            appendSourceAfterImage(strBuffer);
            strBuffer.append("\n UPDATE TARGET BEFORE IMAGE: ");
            appendTargetBeforeImage(strBuffer);
            strBuffer.append("\n UPDATE TARGET AFTER IMAGE: ");
            appendTargetAfterImage(strBuffer);
            
        }
        return strBuffer.toString();
    }
       
    /**
     * Each field is printed in the first state that matches: not initialized, not present, null,
     * or else its value. Fields are addressed by their position in the preserved before list.
     */
    private void appendBeforeJournalControlImage(StringBuilder strBuffer){
       	ImageType imageType = ImageType.JOURNAL_CONTROL_BEFORE;
       	List<PreservedJournalControlField> preservedJournalControlFields = mappingContext.getPreservedBeforeJournalControlFields();
       	for(int journalControlFieldIndex = 0; journalControlFieldIndex < preservedJournalControlFields.size(); journalControlFieldIndex++){
       		PreservedJournalControlField journalControlFieldDef = preservedJournalControlFields.get(journalControlFieldIndex);
       		String journalControlName = journalControlFieldDef.getJournalControlField().getName();
       		if(!isInitialized(journalControlFieldIndex, imageType)){
       			appendNotInitialized(strBuffer, journalControlName);
       		} else if(isNotPresent(journalControlFieldIndex, imageType)){
       			appendNotPresent(strBuffer, journalControlName);
       		} else if(isNull(journalControlFieldIndex, imageType)){
       			appendNull(strBuffer, journalControlName);
       		} else {
    				Object obj = getObject(journalControlFieldIndex, imageType);
    				appendValue(strBuffer, journalControlName, obj);
    		}
    	}
    }

    /**
     * Source columns marked as journal control fields are skipped. Each remaining column is
     * addressed by its own column index rather than its list position.
     */
    private void appendSourceBeforeImage(StringBuilder strBuffer){
        for (SourceColumn column : mappingContext.getSourceColumns()) {
            if (column.isJournalControlField()) {
                continue;
            }
            int columnIndex = column.getColumnIndex();
            if (!isInitialized(columnIndex, ImageType.SOURCE_BEFORE)) {
                appendNotInitialized(strBuffer, column.getColumnName());
            } else if (isNotPresent(columnIndex, ImageType.SOURCE_BEFORE)) {
                appendNotPresent(strBuffer, column.getColumnName());
            } else if (isNull(columnIndex, ImageType.SOURCE_BEFORE)) {
                appendNull(strBuffer, column.getColumnName());
            } else {
                Object obj = getObject(columnIndex, ImageType.SOURCE_BEFORE);
                appendValue(strBuffer, column.getColumnName(), obj);
            }
        }
    }
    
    /**
     * Uses the same state order as the before image, but reads SOURCE_AFTER slots.
     */
    private void appendSourceAfterImage(StringBuilder strBuffer){
        for (SourceColumn column : getSourceColumns()) {
            if (column.isJournalControlField()) {
                continue;
            }
            int columnIndex = column.getColumnIndex();
            if (!isInitialized(columnIndex, ImageType.SOURCE_AFTER)) {
                appendNotInitialized(strBuffer, column.getColumnName());
            } else if (isNotPresent(columnIndex, ImageType.SOURCE_AFTER)) {
                appendNotPresent(strBuffer, column.getColumnName());
            } else if (isNull(columnIndex, ImageType.SOURCE_AFTER)) {
                appendNull(strBuffer, column.getColumnName());
            } else {
                Object obj = getObject(columnIndex, ImageType.SOURCE_AFTER);
                appendValue(strBuffer, column.getColumnName(), obj);
            }
        }
    }

    
    /**
     * Every target column is printed; no journal control filtering applies to target images.
     */
    private void appendTargetBeforeImage(StringBuilder strBuffer){
        for (Column column : getTargetColumns()){
            int columnIndex = column.getColumnIndex();
            if (!isInitialized(columnIndex, ImageType.TARGET_BEFORE)){
                appendNotInitialized(strBuffer, column.getColumnName());
            } else if (isNotPresent(columnIndex, ImageType.TARGET_BEFORE)){
                appendNotPresent(strBuffer, column.getColumnName());
            } else if (isNull(columnIndex, ImageType.TARGET_BEFORE)){
                appendNull(strBuffer, column.getColumnName());
            } else {
                Object obj = getObject(columnIndex, ImageType.TARGET_BEFORE);
                appendValue(strBuffer, column.getColumnName(), obj);
            }
        }
    }
    
    
    /**
     * Uses the same state order as the target before image, reading TARGET_AFTER slots.
     */
    private void appendTargetAfterImage(StringBuilder strBuffer){
        for (Column column: getTargetColumns()){
            int columnIndex = column.getColumnIndex();
            if (!isInitialized(columnIndex, ImageType.TARGET_AFTER)){
                appendNotInitialized(strBuffer, column.getColumnName());
            } else if (isNotPresent(columnIndex, ImageType.TARGET_AFTER)){
                appendNotPresent(strBuffer, column.getColumnName());
            } else if (isNull(columnIndex, ImageType.TARGET_AFTER)){
                appendNull(strBuffer, column.getColumnName());
            } else {
                Object obj = getObject(columnIndex, ImageType.TARGET_AFTER);
                appendValue(strBuffer, column.getColumnName(), obj);
            }
        }
    }
 
    /**
     * The estimate is computed once and cached, with -1 meaning not yet computed. The long base
     * estimate is narrowed to int before rounding.
     */
    @Override
    public long              getMemoryEstimate(){
        
        if(memoryEstimate == -1){
            
            int computedSize = (int) (super.getMemoryEstimate());
            // Adds zero, so the result is the rounded base estimate.
            computedSize += actualDataFixedEstimate; 
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        
        return memoryEstimate;
    }

	/**
	 * Marks every preserved current and before journal control field as not present, in both
	 * journal control images, addressing each field by its journal control field index.
	 */
	public void clearJournalControlFields(){
       	
    	List<PreservedJournalControlField> jcfs = mappingContext.getPreservedJournalControlFields();
    	for(PreservedJournalControlField jcf : jcfs){
    		int columnIndex = jcf.getJournalControlFieldIndex();
            ImageType imageType = ImageType.JOURNAL_CONTROL;
            
    		setNotPresent(columnIndex, imageType);
    	}
     
    	jcfs = mappingContext.getPreservedBeforeJournalControlFields();
    	
    	for(PreservedJournalControlField jcf : jcfs){
    		int columnIndex = jcf.getJournalControlFieldIndex();
            ImageType imageType = ImageType.JOURNAL_CONTROL_BEFORE;
            
    		setNotPresent(columnIndex, imageType);
    	}
	}
	
    /**
     * Copies journal control values from dmlOp into this operation through the pipeline's shared
     * wrappers, current fields first and then before fields. Each wrapper is filled from dmlOp and
     * then stored into this operation's matching slot.
     */
    public void copyJournalControlFieldsFromDmlOp(TargetDmlOpIf dmlOp){
    	
        ImageType imageType = ImageType.JOURNAL_CONTROL;
        
    	TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext.getPipelineThreadSpecificContext();

    	List<ReusableDataWrapper> dataWrappers = pipelineContext.getDataWrappers(imageType);
		List<PreservedJournalControlField> jcfs = mappingContext.getPreservedJournalControlFields();
		
		for(PreservedJournalControlField jcf : jcfs){
			int columnIndex = jcf.getJournalControlFieldIndex();
    		ReusableDataWrapper dataWrapper = dataWrappers.get(columnIndex);
    		
    		dmlOp.readReusableDataWrapper(columnIndex, imageType, dataWrapper);
    		setReusableDataWrapper(columnIndex, imageType, dataWrapper);
    	}

        imageType = ImageType.JOURNAL_CONTROL_BEFORE;
        
    	dataWrappers = pipelineContext.getDataWrappers(imageType);
		jcfs = mappingContext.getPreservedBeforeJournalControlFields();
		
		for(PreservedJournalControlField jcf : jcfs){
			
			int columnIndex = jcf.getJournalControlFieldIndex();
    		ReusableDataWrapper dataWrapper = dataWrappers.get(columnIndex);
    		
    		// An update has its own before journal control image to read from. Any other operation
    		// supplies the current value of the field with the same name, found by a name lookup
    		// in the mapping context, and that value becomes the before value here.
    		if (dmlOp.isUpdate()){
        		dmlOp.readReusableDataWrapper(columnIndex, imageType, dataWrapper);
    		} else {
    			PreservedJournalControlField alternateJcf = mappingContext.getPreservedJournalControlField(jcf.getJournalControlField().getName());
    			int alternateColumnIndex = alternateJcf.getJournalControlFieldIndex();
    			ImageType alternateImageType = ImageType.JOURNAL_CONTROL;
    			
    			dmlOp.readReusableDataWrapper(alternateColumnIndex, alternateImageType, dataWrapper);
    		}
    		// The wrapper is stored in this operation's JOURNAL_CONTROL_BEFORE slot whichever
    		// branch filled it.
    		setReusableDataWrapper(columnIndex, imageType, dataWrapper);
    	}
    }

    
}
