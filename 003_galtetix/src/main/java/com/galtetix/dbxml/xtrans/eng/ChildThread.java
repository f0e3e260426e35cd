/*
 * A Thread holding a TransEng engine and its ProjectProperty settings in public fields.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.ProjectProperty;

public class ChildThread extends Thread {

    public TransEng m_currentEng;
    
    public ProjectProperty projectProps;

    public ChildThread(TransEng engine, ProjectProperty pp) {
    	m_currentEng = engine;
    	projectProps = pp;
    }

}
