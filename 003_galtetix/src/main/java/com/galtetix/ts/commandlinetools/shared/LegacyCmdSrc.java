package com.galtetix.ts.commandlinetools.shared;

import java.util.ArrayList;
import java.util.List;

public class LegacyCmdSrc {
    private String sourceFileName=null;
    /**
     * There is no setter; callers fill the list returned by getListOfLines in place.
     */
    private List listOfLines=new ArrayList();

    /**
     * Constructor
     * @param sourceFileName
     */
    public  LegacyCmdSrc(String sourceFileName){
        this.sourceFileName = sourceFileName;
    }

    /**
     * @return Source file name
     */
    public String getSourceFileName(){
        return sourceFileName;
    }

 
    /**
     * @return The list of snippet lines
     */
    public List getListOfLines(){
        return listOfLines;
    }
}
