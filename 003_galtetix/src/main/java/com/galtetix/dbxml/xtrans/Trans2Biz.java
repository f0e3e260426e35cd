/*
 * Turns the document definition of a TransDef into an XML-Data schema and writes it to a file.
 * convert creates an instance, whose constructor makes an empty DOM document, then buildSchema
 * walks the definition tree from the DocumentDef down, adding a header comment, a Schema root and
 * one ElementType per distinct element name, all as direct children of that root. Each ElementType
 * gets AttributeType and attribute pairs from buildAttribute, then its name, content model and
 * child references from setContent and setElmAttr, and saveToFile serializes the finished DOM.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.BaseDef;
import com.galtetix.dbxml.xtrans.eng.doc.CopyTextDef;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Trans2Biz{
   Document xmldoc;
   
   public Trans2Biz() throws Exception{
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = factory.newDocumentBuilder();
      xmldoc=builder.newDocument();
   }
   /**
    * Writes an XML-Data schema for the transform's document definition to a file
    * @param tran
    * @param fSchema
    * @throws Exception
    */
      public static void convert(TransDef tran, File fSchema) throws Exception{
      //check input
      if(tran==null) throw new Exception("Need TransDef object in Trans2Biz.conver!");
      if(fSchema==null)throw new Exception("Need File object in Trans2Biz.convert!");
      
      // A fresh instance per call, so each schema starts from an empty document.
      Trans2Biz t2b = new Trans2Biz();
      //build schema document
      t2b.buildSchema(tran.docDef, t2b.xmldoc);
      //dump schema document to file
      t2b.saveToFile(fSchema);
   }
   
   //---- private functions    
   
   private void buildSchema(BaseDef item, Node parent) throws Exception{
      //document
      if(item instanceof DocumentDef){
         // For the DocumentDef, the comment and the Schema root are appended to the document node
         // and only the top element definition is followed; CopyTextDef items produce nothing.
         Element em = xmldoc.createElement("Schema");
         parent.appendChild(buildComment());
         parent.appendChild(em);
         em.setAttribute("xmlns","urn:schemas-microsoft-com:xml-data");
         em.setAttribute("xmlns:dt","urn:schemas-microsoft-com:datatypes");
         ElementDef ef=((DocumentDef)item).getTopElementDef();
         if(ef!=null){
            buildSchema(ef,em);
         }
      }
      //element
      else if(item instanceof CopyTextDef){}
      
      else if(item instanceof ElementDef){
         // Children are recursed with this same parent, not with the new ElementType, so every
         // ElementType sits directly under the Schema element.
         String name = item.name;
         
         Element em;
         //skip elements whose type is already defined
         NodeList list = parent.getChildNodes();
         // Dedup by name: if an ElementType with this name already exists under the parent, this
         // element and its subtree are skipped, so the first definition of a name wins.
         for(int i=0; i < list.getLength();i++){
            em=(Element) list.item(i);
            if(em.getAttribute("name").equals(name)) return;
         }
         
         //define element
         em = xmldoc.createElement("ElementType");
         // Appended before the recursion below, so a descendant with the same name as this element
         // finds it and is skipped.
         parent.appendChild(em);
         //define its attribute
         buildAttribute(em,(ElementDef)item);
         //set element content
         setContent(em, (ElementDef)item);
         //define child element schemas
         Iterator i = ((ElementDef)item).childElements.iterator();
         while(i.hasNext())
             buildSchema((ElementDef)i.next(), parent);
      }
   }
   //set content attributes
   private void setContent(Element em, ElementDef item) throws Exception{
         // With no children the content is textOnly when getValue is non-empty, else empty; with
         // any children it is mixed with order many and one element reference per child, in
         // definition order.
         int size=item.childElements.size(); //get children size: element or textonly
         em.setAttribute("name", item.name);
         switch(size){
         case 0:
            if(!item.getValue().equals(""))
               em.setAttribute("content", "textOnly");
            else
               em.setAttribute("content","empty");
            break;
         default:
            Element child;
            em.setAttribute("content","mixed");
            em.setAttribute("order","many");
            Iterator i = item.childElements.iterator();
            while(i.hasNext()){
               child = xmldoc.createElement("element");
               em.appendChild(child);
               setElmAttr(child,(ElementDef)i.next());
            }
      }
   }
   
   //build attributes for element 
   private void buildAttribute(Element parent, ElementDef item) throws Exception{
      // Each attribute produces an AttributeType declaration followed by an attribute reference to
      // it; optionalMode 0 gives required yes, any other value gives no.
      for(int i=0;i<item.attributes.size();i++){
         AttrDef ad = (AttrDef)item.attributes.get(i);
         Element attrType = xmldoc.createElement("AttributeType");
         Element attr = xmldoc.createElement("attribute");
         attrType.setAttribute("name",ad.name);
         attr.setAttribute("type",ad.name);
         if(ad.optionalMode != 0)
            attrType.setAttribute("required","no");
         else
            attrType.setAttribute("required","yes");
         parent.appendChild(attrType);
         parent.appendChild(attr);
      }
   }
   
   //build element 'element' item in the document.
   private void setElmAttr(Element em, ElementDef def) throws Exception{
      // Occurrence rules: a group repeats 0 to *, an element with optionalMode not 0 is 0 to 1,
      // otherwise exactly 1; isGroup is checked first, so an optional group is still 0 to *.
      em.setAttribute("type",def.name);
      if(def.isGroup){
         em.setAttribute("minOccurs","0");
         em.setAttribute("maxOccurs","*");
      }
      else if(def.optionalMode != 0){
         em.setAttribute("minOccurs","0");
         em.setAttribute("maxOccurs","1");
      }
      else{
         em.setAttribute("minOccurs","1");
         em.setAttribute("maxOccurs","1");
      }
   }
   //save schema doc 
   public void saveToFile(File f) throws Exception{
      // FileWriter writes with the platform default charset and replaces any existing file.
      FileWriter writer=new FileWriter(f);
      XMLSerializer xmls = new XMLSerializer(writer, new OutputFormat());
      xmls.serialize(xmldoc);
      writer.close();
   }
   //header comment for the schema document
   private Comment buildComment(){
          // Create the comment.
      String buf = "";
      // The comment text records the generation date and the engine version from
      // XApp.getEngVersion, each on its own line.
      buf += "\n" + "Generated by DB/XML Transform" + "\n";
      buf += "Date: ";
      buf += new Date().toString();
      buf+="\n";
      buf += "Version: " + XApp.getEngVersion() ;
      buf+="\n";
        Comment comment = xmldoc.createComment("");

        // Set content of comment node.
        comment.setNodeValue(buf);
        return comment;
   }
   
   
}
