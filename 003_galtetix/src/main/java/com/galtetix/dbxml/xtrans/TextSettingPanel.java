/*
 * Swing panel that edits the text-reader options of a transform: a file type index (0 uses a
 * delimiter and quote, 1 uses field widths, 2 uses a structure definition file, each with its own
 * card), a header flag, the encoding, an external header text and the rejected-record log.
 * readFromElement copies a TextReaderDef into the controls and writeToElement copies them back,
 * and in both directions the type index decides which fields are touched. itemStateChanged keeps
 * the visible card and the enabled state of the header and external-header controls in step with
 * the file type and the header box, while the log type combo enables or disables the log location
 * controls.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TComboBox;
import com.galtetix.dbxml.framework.TEditorPane;
import com.galtetix.dbxml.framework.TTextField;
import com.galtetix.dbxml.util.CSV;
import com.galtetix.dbxml.util.FileUtils;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.eng.RejectedLogSetting;
import com.galtetix.dbxml.xtrans.eng.TextReaderDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Holds no TextReaderDef of its own; the edited values live only in the Swing controls until
 * writeToElement copies them out.
 */
public class TextSettingPanel extends JPanel implements ItemListener
{
   //user interface
   char[]    quotations=new char[]{'\0','\'','\"'};
   char[]    delimiters=new char[]{',',';','\t','|'};
   /**
    * Parallel to quotations and delimiters: the combo index of a description is the index of its
    * character, so the getters look the char up by selected index, e.g. selecting "Tab" (index 2)
    * yields '\t' and the "None" quote yields '\0'.
    */
   String[]  quotationsDesc=new String[]{"None","Single Quote {'}","Double Quote {\"}" };
   String[]  delimitersDesc=new String[]{"Comma","Semicolon","Tab","Vertical Bar"};
      
   /**
    * Its items come from TextReaderDef.FILE_TYPES, the same strings used as card names, so the
    * selected item's text can be passed straight to cardLayut.show; the selected index is the
    * m_fileType value 0, 1 or 2.
    */
   TComboBox  cbFileType=new TComboBox(TextReaderDef.FILE_TYPES);
   TComboBox  cbQuotations=new TComboBox(quotationsDesc);
   TComboBox  cbDelimiters=new TComboBox(delimitersDesc);
   JCheckBox  cbHasHeader=new JCheckBox("Has Header");
   TTextField tfFieldWidth=new TTextField();
   JPanel     cardPanel   =new JPanel();
   CardLayout cardLayut   =new CardLayout();
   /**
    * Holds the external header text; it is read into readerDef.m_externalDef only for types 0 and
    * 1.
    */
   protected TEditorPane    m_extJEP=null;
   protected JButton        m_loadDefFile=null;
   protected JButton        m_setFixedLen=null;
   protected JPanel         m_ext = new JPanel();
   
   //for importer options
   protected String[]       m_encodingVal=null;
   protected TComboBox            m_encodingList=null;
   /**
    * Disabled in the constructor so the user cannot type a path; its text is set through
    * setStrucDefFile.
    */
   protected TTextField     m_strucDefFilePath=new TTextField();
   
   //for log settings
   protected TTextField     m_logJTF       =new TTextField();
   protected JButton        m_setLogBtn    =null;
   protected TComboBox            m_rejectLogTypeList = new TComboBox( RejectedLogSetting.LOG_TYPES);
      
   /**
    * Lays out rows top to bottom: file type, header box, encoding, the card panel, the external
    * header panel and the rejected-record log panel. sourceViewer is only handed to
    * XTransApp.res.getButton when the buttons are created.
    */
   TextSettingPanel(XTransForm sourceViewer) throws Exception{
      setLayout(new GridBagLayout());
      add(new JLabel("File Type:"), GBCHelp.createSimple(0,0));
      add(cbFileType, GBCHelp.createHGrow(1,0) );
      cbFileType.addItemListener(this);
      
      add(new JLabel("Header:"), GBCHelp.createSimple(0,1));
      cbHasHeader.addItemListener(this);
      add(cbHasHeader, GBCHelp.createHGrow(1,1));
      
      JPanel encoding = new JPanel();
      // The encoding choices come from the comma-separated resource string TextSource.Encodings;
      // the combo is editable so a name missing from that list can still be typed in.
      m_encodingVal = StringUtils.stringToStringArray(XTransApp.res.getString("TextSource.Encodings"), ',');
      m_encodingList =new TComboBox(m_encodingVal);
      m_encodingList.setEditable(true);
      encoding.add(m_encodingList);
      String title = XTransApp.res.getString("TextSettingPanel.Encoding");
      Border etched = BorderFactory.createEtchedBorder();
      Border titled = new TitledBorder(etched, title);
      encoding.setBorder(titled);
      
      add(encoding, GBCHelp.createHVGrow(0,2,2,1, GBCHelp.NORTH, GBCHelp.HFILL));
     
      add(cardPanel, GBCHelp.createHVGrow(0,3,2,1, GBCHelp.NORTH, GBCHelp.HFILL));
      cardPanel.setLayout(cardLayut);      
      m_ext = new JPanel();
      m_extJEP = new TEditorPane();
      m_extJEP.setEditable(true);
      m_extJEP.setBackground(Color.white);
      JScrollPane viewExternalDefJSP = new JScrollPane(m_extJEP);
      TitledBorder externalHeaderTitle  = new TitledBorder(BorderFactory.createEtchedBorder(), " External Header ");
      m_ext.setBorder( externalHeaderTitle);
      m_ext.setLayout(new GridBagLayout());
      m_loadDefFile = XTransApp.res.getButton(sourceViewer, "TxtSourceViewer.LoadDef");
      m_ext.add(m_loadDefFile, GBCHelp.createSimple(0,2));
      m_ext.add(viewExternalDefJSP, GBCHelp.createHVGrow(0,3));

      JPanel csvPanel=new JPanel();
      csvPanel.setLayout(new GridBagLayout());
      csvPanel.add(new JLabel("Delimiter:"),GBCHelp.createSimple(0,0));
      csvPanel.add(cbDelimiters,GBCHelp.createHGrow(1,0));

      csvPanel.add(new JLabel("Text Qualifier:"),GBCHelp.createSimple(0,1));
      csvPanel.add(cbQuotations,GBCHelp.createHGrow(1,1));
      
      // Each card is registered under FILE_TYPES[n], the same string that item n of cbFileType
      // shows, which is what lets the selected item pick the card.
      csvPanel.setBorder(new TitledBorder(TextReaderDef.FILE_TYPES[0] ));
      cardPanel.add(csvPanel,TextReaderDef.FILE_TYPES[0]);
      
      JPanel flPanel=new JPanel();
      flPanel.setLayout(new GridBagLayout());
      flPanel.add(new JLabel("Field Width:"),GBCHelp.createSimple(0,0));
      flPanel.add(tfFieldWidth,GBCHelp.createHGrow(0,1));
      m_setFixedLen = XTransApp.res.getButton(sourceViewer, "TxtSourceViewer.SetLength");
      m_setFixedLen.setEnabled(false);
      flPanel.add(m_setFixedLen, GBCHelp.createHGrow(0,2));
      TipsPanel tips = new TipsPanel();
      tips.setText( XTransApp.res.getString("TextSettingPanel.FLTip"));
      flPanel.add(tips, GBCHelp.createHVGrow(0,3, 2, 1));
      
      flPanel.setBorder(new TitledBorder( TextReaderDef.FILE_TYPES[1]));
      cardPanel.add(flPanel,TextReaderDef.FILE_TYPES[1]);
      
      JPanel strucPanel = new JPanel();
      strucPanel.setLayout(new GridBagLayout());
      strucPanel.add(new JLabel("Structure Definition File:"), GBCHelp.createSimple(0,0));
      this.m_strucDefFilePath.setEnabled(false);
      strucPanel.add(this.m_strucDefFilePath, GBCHelp.createHGrow(0,1));
      strucPanel.add(XTransApp.res.getButton(sourceViewer, "TxtSourceViewer.LoadStrucDef"), GBCHelp.createSimple(0,2));
      strucPanel.setBorder(new TitledBorder( TextReaderDef.FILE_TYPES[2]));
      cardPanel.add(strucPanel, TextReaderDef.FILE_TYPES[2]);
      
      // Shows the card for the initial selection, since the item listener was not yet registered
      // when the combo made that selection.
      cardLayut.show(cardPanel,cbFileType.getSelectedItem().toString());
      add(m_ext, GBCHelp.createVGrow(0,4,2,1));
      
      m_setLogBtn = XTransApp.res.getButton(sourceViewer, "TxtSourceViewer.SetLog");
      
      JPanel rejectPanel = new JPanel();
      rejectPanel.setLayout(new GridBagLayout());
      TitledBorder rejectHeaderTitle  = new TitledBorder(BorderFactory.createEtchedBorder(), " Rejected Record Log ");
      rejectPanel.setBorder( rejectHeaderTitle);
      JLabel rejectLogTypeLabel = new JLabel("Type: ");
      JLabel rejectLogLocationLabel = new JLabel("Location: ");
      rejectPanel.add(rejectLogTypeLabel, GBCHelp.createSimple(0,0));
      rejectPanel.add(m_rejectLogTypeList, GBCHelp.createSimple(1,0));
      rejectPanel.add(rejectLogLocationLabel,GBCHelp.createSimple(0,1));
      rejectPanel.add(m_logJTF, GBCHelp.createHGrow(1,1));
      rejectPanel.add(m_setLogBtn, GBCHelp.createSimple(2,1));
      // The location field and its button are enabled only while the entry at index 1 of the log
      // type list is selected.
      m_rejectLogTypeList.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            TComboBox cb = (TComboBox)e.getSource();
            boolean activate =  cb.getSelectedIndex() == 1;
            m_logJTF.setEnabled( activate);
            m_setLogBtn.setEnabled( activate);
         }
      });
      add(rejectPanel, GBCHelp.createVGrow(0, 5, 2, 1));

   }

   /**
    * The index doubles as the TextReaderDef.m_fileType value, so the order of FILE_TYPES must
    * match the cards and the branches in readFromElement and writeToElement.
    */
   public int getType(){
     return cbFileType.getSelectedIndex();
   }
   
   public String getLogType(){
      return m_rejectLogTypeList.getSelectedItem().toString();
   }
   
   public void setType(int type){
      cbFileType.setSelectedIndex(type);
      // Needed when type equals the current index: setSelectedIndex then changes nothing and may
      // fire no item event, so itemStateChanged would not switch the card.
      cardLayut.show(cardPanel,cbFileType.getSelectedItem().toString());
   }
   
   public void setLogType(String type){
      m_rejectLogTypeList.setSelectedItem( type);
      // Enablement is decided from the name here: any type other than "None" (compared ignoring
      // case) enables the location field and button, whatever the combo's action listener set on
      // selection.
      if( type.equalsIgnoreCase("None")){
         m_logJTF.setEnabled( false);
         m_setLogBtn.setEnabled( false);
      }
      else{
         m_logJTF.setEnabled( true);
         m_setLogBtn.setEnabled( true);
      }  
      
   }
   
   public boolean hasHeader(){
     return cbHasHeader.isSelected();
   }
   
   /**
    * Index 2 is the structure-definition-file type, the same value readFromElement and
    * writeToElement branch on.
    */
   public boolean hasStructure() {
      return cbFileType.getSelectedIndex() == 2;
   }
   
   public void setHasHeader(boolean b){
     cbHasHeader.setSelected(b);
   }
   
   public void setStrucDefFile(String file) {
      m_strucDefFilePath.setText(file);
   }
   
   public String getStrucDefFile() {
    return m_strucDefFilePath.getText();   
   }

   public char getDelimiter(){
     return delimiters[cbDelimiters.getSelectedIndex()];
   }
   
   public void setDelimiter(char ch){
     // Selects the entry of delimiters equal to ch; a character not in the table leaves the
     // current selection unchanged. setQuotationChar works the same way, with '\0' selecting
     // "None".
     for (int i=0;i<delimiters.length;i++){
       if (delimiters[i]==ch)
         cbDelimiters.setSelectedIndex(i);
     }
   }
   
   public char getQuotationChar(){
     return quotations[cbQuotations.getSelectedIndex()];
   }
     
   public void setQuotationChar(char ch){
      for (int i=0;i<quotations.length;i++){
        if (quotations[i]==ch)
          cbQuotations.setSelectedIndex(i);
      }
   }
  
   public String getFieldWidth(){
    return tfFieldWidth.getText();
   }
   
   public void setFieldWidth(String str){
    tfFieldWidth.setText(str);
   }

   public void setEnableLog(boolean enable){
      m_logJTF.setEnabled( enable);
      m_setLogBtn.setEnabled( enable);
      m_rejectLogTypeList.setEnabled( enable);
   }
   
   public String getEncodingType(){
      return m_encodingList.getSelectedItem().toString();
   }
   
   /**
    * Matching ignores case, so "utf-8" selects an item "UTF-8". When nothing matches, i ends equal
    * to the item count, which is the index the appended item gets: with two items, an unknown name
    * is added and selected at index 2. A null or empty type leaves the selection unchanged.
    */
   public void setEncodingType(String type){
      boolean found = false;
      int i;
      for( i = 0; i < m_encodingList.getItemCount(); i ++){
         if( m_encodingList.getItemAt(i).toString().equalsIgnoreCase(type)){
            found = true;
            break;   
         }
      }
      if( found){
         m_encodingList.setSelectedIndex(i);
      }
      else if( type!= null && type.length() > 0){
         m_encodingList.addItem( type);
         m_encodingList.setSelectedIndex(i++);  
      }
   }
   
   /**
    * Type 2 sets only the structure file; types 0 and 1 set the header flag, the external header
    * and either the field widths or the delimiter and quote. Encoding, log type and log location
    * are set for every type.
    */
   public void readFromElement(TextReaderDef readerDef) throws Exception {
      
      if (readerDef.m_fileType==2) {
         this.setType(2);
         this.setStrucDefFile(readerDef.m_structureDef);
      }
      //fixedField or CSV field
      else {
         boolean isFixed = (readerDef.m_fileType==1);
         this.setType((isFixed)?1:0);      
         this.setHasHeader(readerDef.m_hasHeader);
         if (isFixed) {
            // Widths are joined by CSV.toString with a comma separator, the form writeToElement
            // splits on ','.
            this.setFieldWidth(CSV.toString(readerDef.m_fieldsWidth,',','\0'));
         }
         else {
            this.setDelimiter(readerDef.m_delimiter);
            this.setQuotationChar(readerDef.m_quoteChar);
         }
         setExternalHeader(readerDef.m_externalDef);
      }
      
      setEncodingType( readerDef.m_encoding);
      setLogType( readerDef.m_logType);
      this.m_logJTF.setText( readerDef.m_logURL);
   }
   
   /**
    * Writes only the fields of the selected type, so values belonging to the other types stay as
    * they were in readerDef; e.g. switching from type 0 to type 2 keeps the old delimiter.
    */
   public void writeToElement(TextReaderDef readerDef) throws Exception {
      // Stored first, so the type is already written even if width parsing below throws.
      readerDef.m_fileType=getType();
      if (getType()==2) {
         readerDef.m_structureDef=m_strucDefFilePath.getText();
      } else {
         readerDef.m_hasHeader = hasHeader();
         if (getType()== 1) {
            // An empty width text leaves m_fieldsWidth unchanged; otherwise "5,10,3" becomes {5,
            // 10, 3}.
            String widStr = getFieldWidth();
            if( widStr!= null && widStr.length()!= 0){
               String[] widthList = StringUtils.stringToStringArray(widStr, ',');
               // The new array is assigned before parsing, so when an entry fails readerDef
               // already holds this array with only the earlier entries filled.
               readerDef.m_fieldsWidth = new int[widthList.length];
               for( int i=0; i< widthList.length; i ++){
                  try{
                     // Any parse failure, such as "10a", is rethrown as an exception carrying only
                     // the TextSettingPanel.InvalidWidth resource message.
                     readerDef.m_fieldsWidth[i] = Integer.parseInt( widthList[i]);
                  }
                  catch( Exception ex)
                  {    throw new Exception(XTransApp.res.getString("TextSettingPanel.InvalidWidth"));                   
                  }
               } //-- end for loop to parsing width list
            }//-- end if width list is not empty
         }//end if fixed length file  
         else {
            readerDef.m_delimiter = getDelimiter();
            readerDef.m_quoteChar = getQuotationChar();
         }
        readerDef.m_externalDef = m_extJEP.getText();
      }//end if !hasStructure
      
      readerDef.m_encoding = getEncodingType();
      
      readerDef.m_logType = getLogType();
      // Trimmed so blanks around the typed location are not stored.
      readerDef.m_logURL = this.m_logJTF.getText().trim();
 
   }

   /**
    * Maps the '\0' placeholder (the "None" quote) to an empty string and any other char to a
    * one-character string.
    */
   String toString(char ch){
     if(ch=='\0') 
       return "";
     else{
       char[] buf={ch};
       return new String(buf);
     }
   }

   String getBoolStr(boolean b){
     return b?"true":"false";
   }
   
   /**
    * Sets external header
    */
   void setExternalHeader( String header){
      // A null header keeps the current text; content type and caret are reset either way so the
      // pane shows plain text from the top.
      if( header != null)
         m_extJEP.setText( header);
      m_extJEP.setContentType( "text/plain");
      m_extJEP.setCaretPosition(0);
   }
   /**
    * Gets external header
    */
   String getExternalHeader(){
      return m_extJEP.getText();
   }
   
   /**
    * loads external header definition file
    * @param file
    */
   public boolean displayDefinition( File file) {
      try{
        //show the external definition header
        String enc = getEncodingType();
        // The file is decoded with the encoding TransDef.getEncoding gives for the currently
        // selected encoding name; choosing another encoding afterwards does not reload the text.
        String text = FileUtils.fileToString( file.getAbsolutePath(), TransDef.getEncoding( enc));
        this.setExternalHeader( text);
        return true;
      }catch (NullPointerException npe){
      }catch (Exception e){
         // A NullPointerException, e.g. from a null file, returns false without a dialog; any
         // other failure is shown with DialogError before returning false.
         DialogError.show( this, e);
         
      }
      
      return false;
   }

   //item state change
   //enables/disables textfeilds when "cbhasHeader" or filetype changes
   
   public void itemStateChanged(ItemEvent event) {
      Object source = event.getItemSelectable();
      // A combo selection change arrives as a DESELECTED event for the old item followed by a
      // SELECTED event for the new one; both switch the card, and since the new item comes last
      // the final card and enablement match the new selection.
      if (source == cbFileType){
         String cardName;
         cardName = event.getItem().toString();
         this.cardLayut.show(cardPanel, cardName);
         //click to select "structure definition file"
         if( event.getItem() != null && event.getItem().toString().equals( TextReaderDef.FILE_TYPES[2])) {
            // The structure-file type disables the header box and both external header controls.
            cbHasHeader.setEnabled(false);
            m_loadDefFile.setEnabled( false);
            m_extJEP.setEnabled( false);
         }
         else {
            cbHasHeader.setEnabled(true);
            // For the other types the external header can be loaded or edited only while the
            // header box is unchecked.
            m_loadDefFile.setEnabled( !this.cbHasHeader.isSelected());
            m_extJEP.setEnabled( !this.cbHasHeader.isSelected());
         }
      }
      else if (source == cbHasHeader){
         // Checking the header box disables external header loading and editing; unchecking
         // enables them again.
         if (event.getStateChange() == ItemEvent.SELECTED){
            m_loadDefFile.setEnabled( false);
            m_extJEP.setEnabled( false);
         }
         else if( event.getStateChange() == ItemEvent.DESELECTED){            
            m_loadDefFile.setEnabled( true);
            m_extJEP.setEnabled( true);
         }
      }
   }
}
