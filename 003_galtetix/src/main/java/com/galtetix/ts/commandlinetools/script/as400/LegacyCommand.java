/*
 * Builds the source text of a legacy command definition as a list of lines held in a LegacyCmdSrc.
 * The lines are written in a fixed order. First comes the CMD PROMPT statement, then five constant
 * parameters, then the PARM statements of each option set, then the caller's returned parameters,
 * and finally, when needed, one shared QUAL definition. A statement that ends in " +" is continued
 * on the next line, so each constant parameter takes two lines.
 */
package com.galtetix.ts.commandlinetools.script.as400;

import com.galtetix.ts.commandlinetools.shared.LegacyCmdSrc;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;

import java.util.List;

public class LegacyCommand {
 
    
    /**
     * Appended to the trimmed command name. For example, "DSPCDCVER " becomes "DSPCDCVER.CMDSRC".
     */
    private static final String CMDSRC_EXTENSION = ".CMDSRC"; 
       
       
    /**
     * setsOfParameters must hold CmdTagOptionSet objects, because each element is cast to that
     * type. Both list arguments are walked or added in full.
     */
    public LegacyCmdSrc formatLegacyCmdSource(String legacyCommandName, 
            String javaCommandName, String legacyCmdPromptMessageId, char legacyInvocationMode, 
            char legacyInstanceIndicator, List setsOfParameters, List listOfReturnedLegacyParms) {
        // the source name uses the trimmed command name; the CMDNAME parameter keeps the padded one
        LegacyCmdSrc legacyCmdSrc = new LegacyCmdSrc( legacyCommandName.trim() + CMDSRC_EXTENSION);
       
        // Lines are appended to the list that legacyCmdSrc holds, so the returned object carries
        // everything added below.
        List listOfLines = legacyCmdSrc.getListOfLines();
        
        // Set to true if any option set is qualified. This way the QUAL definition is written once
        // at the end, however many sets use it.
        boolean needQual = false;
        
        String legacyCmdPromptMsgId = legacyCmdPromptMessageId;
        String legacyCmdStatement = "CMD PROMPT("+legacyCmdPromptMsgId+")";
        listOfLines.add(legacyCmdStatement);
        
        //add dummy parms with contents do not matter but still necessary
        addDummyLegacyParams(listOfLines, setsOfParameters, javaCommandName, legacyCommandName, 
                legacyInvocationMode, legacyInstanceIndicator);
        
        // The option sets add their PARM statements in list order, after the constant parameters.
        for(int i = 0; i < setsOfParameters.size(); i++){
            CmdTagOptionSet optionSet = (CmdTagOptionSet)setsOfParameters.get(i);
            List parmStatement = optionSet.formatParmStatements();
            
            listOfLines.addAll(parmStatement);
            
            boolean isQual = optionSet.isQual();
            if(isQual){
                needQual = true;
            }            
        }
         
        // The returned parameters come after every option set's statements and before the QUAL
        // definition.
        listOfLines.addAll(listOfReturnedLegacyParms);
        
        if(needQual){
            addQualDefinition(listOfLines);
        }
        
        return legacyCmdSrc;
    }
    
    private void addDummyLegacyParams(List listOfLines, List listOfSets, 
            String javaCommandName, String legacyCommandName, char legacyInvocationMode, 
            char legacyInstanceIndicator) {        
            //1.JCMDNAME. It indicates the java command name
            //2.CMDNAME. the legacy command name
            //3.MODE, the invocation mode
            //4.INSTIND. means instance indicator 
            //5.BUFLEN, the total legacy buffer length of all option sets
                        
            String name = javaCommandName;
            // LEN matches the actual name length. For example, a nine-character Java name gives
            // LEN(9).
            String line = "PARM KWD(JCMDNAME) TYPE(*CHAR) LEN("+name.length()+") +";
            listOfLines.add( line );
            line = "CONSTANT('"+name+"') MIN(1)";
            listOfLines.add( line ); 
            
            name = legacyCommandName;
            // Because the padded legacy name is kept, a name from CommandNameMapping always yields
            // LEN(10) here.
            line = "PARM KWD(CMDNAME) TYPE(*CHAR) LEN("+name.length()+") +";
            listOfLines.add( line );
            line = "CONSTANT('"+name+"') MIN(1)";
            listOfLines.add( line );  
            
            line = "PARM KWD(MODE) TYPE(*CHAR) LEN(1) +";
            listOfLines.add( line );
            line = "CONSTANT('"+legacyInvocationMode+"') MIN(1)";
            listOfLines.add( line );
            
            line = "PARM KWD(INSTIND) TYPE(*CHAR) LEN(1) +";
            listOfLines.add( line );
            line = "CONSTANT('"+legacyInstanceIndicator+"') MIN(1)";
            listOfLines.add( line );   
            
            int bufLen = getTotalLegacyBufLen(listOfSets);
            // This statement needs no continuation line and takes a single line. For example, two
            // option sets with buffer lengths 12 and 30 give CONSTANT(42).
            line = "PARM KWD(BUFLEN) TYPE(*INT2) CONSTANT("+bufLen+") MIN(1)";
            listOfLines.add( line );
    }
    
    /**
     * Adds up each option set's legacy buffer length. An empty list gives 0.
     */
    private int getTotalLegacyBufLen(List listOfSets){
        int totalBufLen = 0;
        
        for(int i = 0; i < listOfSets.size(); i++){
            CmdTagOptionSet optionSet = (CmdTagOptionSet)listOfSets.get(i);
            totalBufLen = totalBufLen + optionSet.getLegacyBufLen();
        }
        return totalBufLen;
    }
    
    /**
     * The label QUAL on the first element lets qualified parameters refer to this definition. The
     * second element holds the library name and is prompted with the LIBRARY_NAME message id.
     */
    private void addQualDefinition(List listOfLines){
        listOfLines.add("QUAL: QUAL TYPE(*NAME) LEN(10) MIN(1)");
        listOfLines.add("QUAL TYPE(*NAME) LEN(10) MIN(1) PROMPT("+
                           Constants.COMMAND_PROMPT_KEYS.LIBRARY_NAME+")");
    }

}
