package com.galtetix.dbxml.xtrans;

/**
 * "Source" page in the source view.
 */
abstract class SourceViewerForm extends XTransForm {
    protected XTransDoc doc;
    /* This flag blocks the removing and adding actions fired by changing
     * Input Format combox, when sourceViewer initiation. */
    public boolean m_isChange = false;


    /**
     * Limit the maximum source file length to be loaded, in order not to
     * exceed a limited memory usage.
     */
    public static final long LOAD_FILE_SIZE = 1024 * 1024;

    /**
     * LOAD_FILE_SIZE works out to 1024 * 1024 = 1,048,576 bytes.
     */
    SourceViewerForm(XTransDoc doc) {
        this.doc = doc;
    }
    abstract StreamLocation getStreamLocation();
}
