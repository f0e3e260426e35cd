/*
 * Converts a transform definition into an XML Schema DOM and writes it to a file. convert
 * validates its arguments, builds a fresh instance whose constructor creates an empty Document,
 * and calls buildSchema on the definition's document part. buildSchema emits the root schema
 * element and the top element declaration. buildType then recursively turns each element
 * definition with children or attributes into a named complexType holding a sequence of child
 * elements and string attributes. saveToFile serializes the finished Document.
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Trans2XSD{
     /**
      * Schema being built: created empty in the constructor, filled by buildSchema and buildType,
      * then written by saveToFile.
      */
     Document xmldoc;
     public Trans2XSD() throws Exception{
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        xmldoc = builder.newDocument();
     }
     public static void convert(TransDef def,File fSchema) throws Exception{
     	if(def==null)
     		throw new Exception("Need TransDef object in Trans2XSD.conver!");
     	if(fSchema==null)
     		throw new Exception("Need File object in Trans2XSD.convert!");
     	// Each call gets its own instance, so each conversion starts from an empty Document and
     	// nothing carries over between calls.
     	Trans2XSD tran  = new Trans2XSD();
     	tran.buildSchema(def.docDef, tran.xmldoc);
     	tran.saveToFile(fSchema);
     }
     private void buildSchema(BaseDef item,Node parent) throws Exception {
        if(item instanceof DocumentDef){
           Element em = xmldoc.createElement("xsd:schema");
           em.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
           // The comment is added to the Document node before the schema element, so in the output
           // it comes ahead of the root element.
           parent.appendChild(buildComment());
           xmldoc.appendChild(em);
           // A document definition with no top element yields a schema element with no
           // declarations.
           ElementDef ef = ((DocumentDef)item).getTopElementDef();
           if(ef!=null)
              buildSchema(ef, em);
        } else if (item instanceof CopyTextDef) {
        } else if (item instanceof ElementDef) {
           Element em = xmldoc.createElement("xsd:element");
           parent.appendChild(em);
           em.setAttribute("name", item.name);
           // Each element declaration gets its type from buildType, which may also add a
           // complexType to the schema root.
           buildType(em,(ElementDef)item);
        }
     }
     private void buildType(Element elmt,ElementDef item) throws Exception{
        // Leaf case, with no children and no attributes: the element is typed xsd:string only when
        // its value is empty; a leaf with a non-empty value gets no type attribute at all.
        if(item.childElements.size()==0&&item.attributes.size()==0){
					if(item.getValue().length()==0)
						elmt.setAttribute("type","xsd:string");
           return;
        }
        String name =item.name;
        name += "_Type";
        // Looks for an existing complexType named after the element, e.g. element "order" gives
        // "order_Type"; if one is found among the schema root's children it is reused, so
        // same-named elements share one type.
        NodeList list = xmldoc.getElementsByTagName("xsd:schema");
        Element schema = (Element)list.item(0);
        list = schema.getChildNodes();
        for(int count=0; count<list.getLength(); count++){
           Element each = (Element)list.item(count);
           if(each.getAttribute("name").equals(name)){
              elmt.setAttribute("type",name);
              return;
           }
        }
        // New complex types are appended straight under the schema root rather than nested, so
        // every generated type is global and referenced by name.
        Element parent = xmldoc.createElement("xsd:complexType");
        xmldoc.getDocumentElement().appendChild(parent);

        elmt.setAttribute("type", name);
        parent.setAttribute("name", name);

        if(item.childElements.size()>0)
        {  Element seq = xmldoc.createElement("xsd:sequence");
           parent.appendChild(seq);

           for(int i=0;i<item.childElements.size();i++){
              ElementDef ed = (ElementDef)item.childElements.get(i);
              Element child = xmldoc.createElement("xsd:element");
              seq.appendChild(child);

              child.setAttribute("name", ed.name);
              // Occurrence rules: a group repeats 0..unbounded, a non-zero optionalMode gives
              // 0..1, and anything else is exactly once.
              if(ed.isGroup){
                 child.setAttribute("minOccurs","0");
                 child.setAttribute("maxOccurs","unbounded");
              }
              else if(ed.optionalMode !=0){
                 child.setAttribute("minOccurs", "0");
                 child.setAttribute("maxOccurs","1");
              }else{
                 child.setAttribute("minOccurs", "1");
                 child.setAttribute("maxOccurs","1");
              }
              // Recursion builds the child's own type, or reuses one by name, before moving to the
              // next child.
              buildType(child,ed);
           }
        }
        // Every attribute is declared as xsd:string; optionalMode picks use="optional" when
        // non-zero and "required" otherwise.
        for(int i=0; i<item.attributes.size(); i++){
           AttrDef ad = (AttrDef)item.attributes.get(i);
           Element attr = xmldoc.createElement("xsd:attribute");
           attr.setAttribute("name",ad.name);
           attr.setAttribute("type","xsd:string");
           if(ad.optionalMode !=0)
              attr.setAttribute("use", "optional");
           else
              attr.setAttribute("use", "required");
           parent.appendChild(attr);
        }
     }
     public void saveToFile(File f) throws Exception{
        FileWriter writer = new FileWriter(f);
        // Serializes with a default OutputFormat through a FileWriter, which uses the platform
        // default encoding.
        XMLSerializer xmls = new XMLSerializer(writer, new OutputFormat());
        xmls.serialize(xmldoc);
        writer.close();
     }
     private Comment buildComment() {
     	  String buf = "";
     	  buf += "\n" + "Generated by DB/XML Transform" + "\n";
     	  buf += "Date: ";
          buf += new Date().toString();
          buf += "\n";
          buf += "Version: " +XApp.getEngVersion();
          buf += "\n";
          // The comment is created empty and its text is set afterwards via setNodeValue; the text
          // holds the generator name, the current date and the engine version.
          Comment comment = xmldoc.createComment("");
          comment.setNodeValue(buf);
          return comment;
     }
}
