package com.galtetix.ts.properties;

/**
 * Checks "sub:id[,id...];sub:..." lists. Only the IDs after the colon must parse as longs; the
 * part before it is not checked.
 */
public class SubNameCommaSeparatedLongsValidator implements TsPropertyValidator
{
    /**
     * Constructs a SubNameCommaSeparatedLongsValidator which checks if a property value 
     * is the desired format.
     */
    SubNameCommaSeparatedLongsValidator()
    {
    }
    
    /**
     * This method checks if the input value (which should be a list of subscriptions
     * with their numeric IDs) can be set to a TsPropertyDef.
     * @param  propertyDef    The TsPropertyDef object to which validation is applied
     * @param  value          The value to validate
     * @throws InvalidTsPropertyValueException if the value cannot be set.
     */
    public void validate(TsPropertyDef propertyDef, String value) throws InvalidTsPropertyValueException 
    {
        try {
            // specificID_list = subID1:specTSID1[,specTSID2,specTSID3...];subID2:...;...  
            String delims = "[;]";
            // split() drops trailing empty strings, so a trailing ";" is tolerated. An empty value
            // yields one empty entry, which fails the colon check.
            String[] specificIdList = value.split(delims);
            for (int i = 0; i < specificIdList.length; i++) {
                String subDelims = "[:]";
                String[] subSpecificList = specificIdList[i].split(subDelims); //subID1:specTSID1[,specTSID2,specTSID3...]  
                // Exactly one colon per entry: "a:1:2" and "a" are both rejected, as is "a:"
                // because its empty ID list is dropped.
                if( subSpecificList.length != 2){
                    throw new InvalidTsPropertyValueException(propertyDef, value);
                }
                String idDelims = "[,]";
                String[] idList = subSpecificList[1].split(idDelims); 
                for (String id : idList) {
                    // An empty ID as in "a:1,,2" fails parsing and is rejected.
                    Long.parseLong(id);
                }
            }
        } catch (NumberFormatException e) {
            throw new InvalidTsPropertyValueException(propertyDef, value);
        } 

    }   
}
