/*
 * MDI child window that shows a document in a read-only editor pane and follows activated
 * hyperlinks inside that same pane, reporting any load failure in an error dialog.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.MDIChild;
import com.galtetix.dbxml.framework.TEditorPane;
import com.galtetix.dbxml.util.StringUtils;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class TextView extends MDIChild implements HyperlinkListener{
   String filePath;
   String fileName;
   
   TEditorPane textJEP = new TEditorPane();
   TextView() {      
      textJEP.setEnabled(true);
      textJEP.setEditable(false);
      setLayout(new BorderLayout());
      JScrollPane viewJSP = new JScrollPane(textJEP);
      add(viewJSP, BorderLayout.CENTER);
      textJEP.addHyperlinkListener(this);
      textJEP.setEnabled(true);
      textJEP.setEditable(false);   
   }
   
   /**
    * Always allows closing, since the view holds nothing the user can edit.
    */
   public boolean canClose() {
      return true;
   }
   
   public String getShortName() {
	   return fileName;
   }
   
   public String getLongName() {
	   return filePath;
   }

   //hyperlink update
   public void hyperlinkUpdate(HyperlinkEvent e){
      HyperlinkEvent.EventType type=e.getEventType();
      try{
        //get target url
        URL url=e.getURL();
        // Events without a URL are ignored.
        if(url==null) return;
        //update content
        String page=url.toString();
        // Collapses a doubled docs\docs\ path segment into a single docs\ before the page is used.
        page = StringUtils.replaceSubstr(page, "docs\\docs\\","docs\\");
        if (type == HyperlinkEvent.EventType.ACTIVATED){
        	//external web links are not followed
        	if (page.startsWith("http://")){
        		return;
        	}
           TEditorPane jep=textJEP;
           // The linked page replaces the current content and the caret is moved back to the
           // start.
           jep.setPage(page);
           jep.setCaretPosition(0);
           jep.repaint();
        }
        if (type == HyperlinkEvent.EventType.ENTERED){
        }
      }catch(Exception ex){
         DialogError.show(this, "DB/XML Transform Error", ex);
      }
    }
   
}
