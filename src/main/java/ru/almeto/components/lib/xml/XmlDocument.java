/*
 * Reads XML text from a file, a string, a Reader or an InputStream into a tree of Node objects
 * with a pull parser, and writes that tree back out with the platform serializer. The single root
 * element is kept in documentNode. The encoding found while loading is reused as the declared
 * encoding when saving. A tree can also be built from scratch by calling createDocumentNode and
 * then adding children.
 */
package ru.almeto.components.lib.xml;

import android.util.Xml;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlDocument {
	public static final String UTF_8 = "UTF-8";
	public static final String UTF_16 = "UTF-16";
	private Node documentNode;
	/**
	 * Stays null unless given to the constructor or found during a load; save passes it to
	 * startDocument.
	 */
	private String encoding;
	
	public XmlDocument(){		
		this.encoding = null;
	}
	
	public XmlDocument(String encoding){
		this.encoding = encoding;
	}

	public void load(String file) throws XmlPullParserException, FileNotFoundException, IOException, InvalidXMLException{
		FileReader fReader = new FileReader(file);
		try {
			// Records the reader's character encoding, but the parse loop replaces it with the
			// parser's input encoding after the first event.
			encoding = fReader.getEncoding();
			load(fReader);
		} finally {
			fReader.close();
		}
	}

	public void loadXML(String xml) throws XmlPullParserException, IOException, InvalidXMLException{
		StringReader sReader = new StringReader(xml);
		load(sReader);
		sReader.close();
	}
	
	public void load(Reader reader) throws XmlPullParserException, IOException, InvalidXMLException{
		load(reader, null);
	}
	
	public void load(InputStream inputStream) throws XmlPullParserException, IOException, InvalidXMLException{
		load(null,inputStream);
	}
	
	
	/**
	 * Exactly one of reader and inputStream is non-null. A Reader is passed to the parser without
	 * an encoding, while a stream is decoded with the current encoding field.
	 */
	private void load(Reader reader, InputStream inputStream) throws XmlPullParserException, IOException, InvalidXMLException{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xpp = factory.newPullParser();
		if(reader != null){
			xpp.setInput(reader);
		}else{
			xpp.setInput(inputStream, encoding);
		}
		
		int eventType = xpp.getEventType();
		// Tracks the element whose children are being read. It moves down on each start tag and
		// back up through getParentNode on each end tag, so it is null again once the root closes.
		Node currentNode = null;
		boolean encodingSaved = false;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			
			case XmlPullParser.START_TAG:
				Node n=new Node(xpp.getName());
				if(currentNode==null){
					// Any further root element is rejected, including one met when load is called
					// again on an instance that already has a root from an earlier load or from
					// createDocumentNode.
					if(documentNode!=null)throw new InvalidXMLException();
					documentNode=n;	
				}else{
					currentNode.add(n);
				}
				if(xpp.getAttributeCount()>0){
					for(int i=0;i<xpp.getAttributeCount();i++){
						n.setAttribute(xpp.getAttributeName(i), xpp.getAttributeValue(i));
					}
				}
				currentNode=n;
				break;
				
			case XmlPullParser.END_TAG:
				currentNode=currentNode.getParentNode();
				break;
			case XmlPullParser.TEXT:
				// Each text event replaces the current node's text. Text that comes after a child
				// element, such as whitespace before the closing tag, therefore overwrites text
				// that came before it.
				currentNode.setTextContent(xpp.getText());
				break;
			default:
				break;
			}
			eventType = xpp.next();
			
			// On the first pass the encoding is always taken from the parser. After that the loop
			// keeps asking the parser on every event only while that encoding is still null.
			if(encoding != null && encodingSaved) continue;			
			
			encoding = xpp.getInputEncoding();
			encodingSaved = true;			
		}
		
	}
	
	public Node getDocumentNode(){
		return documentNode;
	}
	
	public Node createDocumentNode(String nodeName){
		documentNode = new Node(nodeName);
		return documentNode;
	}

	public void save(String file) throws IOException{
		FileWriter fWriter = new FileWriter(file);
		try {
			save(fWriter);
		} finally {
			fWriter.close();
		}
	}
	
	/**
	 * Exceptions from writing are printed and swallowed, so the caller gets whatever text was
	 * written before the failure. That can be an empty string.
	 */
	public String getXML(){
		StringWriter sWriter = new StringWriter();
		try {
			save(sWriter);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String xml = sWriter.toString(); 
		try {
			sWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xml;
	}

	private void save(Writer writer) throws IllegalArgumentException, IllegalStateException, IOException{
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(writer);
		// Declares the document standalone. A root must exist beforehand, from load or
		// createDocumentNode.
		serializer.startDocument(encoding, true);
		documentNode.save(serializer);
		serializer.endDocument();
		serializer.flush();
	}

}
