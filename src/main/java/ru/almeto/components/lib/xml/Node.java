/*
 * An XML element that is also the list of its own child elements, so children can be added,
 * removed and walked through the standard List methods. Every list method that adds or removes
 * children also updates a per-name index of children and sets the parent link that XmlDocument
 * follows when it closes a tag. save writes the element, its attributes and then either its
 * children or its text through an XmlPullParser serializer.
 */
package ru.almeto.components.lib.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class Node implements List<Node> {
	/**
	 * Set by the adding methods of the new parent and never cleared here, so a removed child still
	 * points at its old parent.
	 */
	private Node parentNode;
	private String nodeName;
	private String textContent;
	private List<Node> childNodes;
	/**
	 * Index from tag name to the children with that name, kept in step with childNodes by
	 * addToHash and removeFromHash.
	 */
	private Hashtable<String, List<Node>> childHash;
	private Hashtable<String,String> attributes;
	
	public Node(String nodeName){
		this.nodeName = nodeName;
		childNodes = new ArrayList<Node>();
		childHash = new Hashtable<String, List<Node>>();
		attributes = new Hashtable<String, String>();
	}
	
	public Node getParentNode(){
		return parentNode;
	}
	
	public void setTextContent(String text){
		textContent = text;
	}
	public String getTextContent(){
		return textContent;
	}
	
	public String getNodeName(){
		return nodeName;
	}
	
	public void setAttribute(String attrName, String attrValue){
		attributes.put(attrName, attrValue);		
	}
	
	public boolean hasAttribute(String attrName){
		if(attributes.containsKey(attrName)) return true; else return false;
	}
	
	public String getAttribute(String attrName){
		return attributes.get(attrName);
	}
	
	/**
	 * A node with children writes only its children and drops its own text, so mixed text and
	 * elements cannot be written. Attribute order follows Hashtable iteration, not the order
	 * setAttribute was called in.
	 */
	public void save(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException{
		serializer.startTag(null, this.nodeName);
		for (Map.Entry<String, String> attr : attributes.entrySet()) {
		    serializer.attribute(null, attr.getKey(), attr.getValue());
		}		
		if (this.size() > 0){
			for (Node n:childNodes){
				n.save(serializer);	
			}
		}else{
			if(textContent != null)serializer.text(textContent);
		}
		serializer.endTag(null, this.nodeName);		
	}	
	
	/**
	 * Returns null for a name that no child has ever had, but an empty list for a name whose
	 * children have all been removed, because removeFromHash leaves the emptied list in the index.
	 */
	public List<Node> getChildsByName(String nodeName){
		return childHash.get(nodeName);
	}
	
	/**
	 * Creates the name's list on first use. For example, adding two "item" children gives one
	 * "item" entry holding both, in the order they were added.
	 */
	private void addToHash(Node n){
		List<Node> nList;
		if(!childHash.containsKey(n.getNodeName())){
			nList = new ArrayList<Node>();
			childHash.put(n.getNodeName(), nList);			
		}else{
			nList = childHash.get(n.getNodeName());
		}
		nList.add(n);
	}
	
	/**
	 * Removes only the first matching entry from the name's list, which matches removing one
	 * occurrence from childNodes.
	 */
	private void removeFromHash(Node n){
		if(childHash.containsKey(n.getNodeName())){
			childHash.get(n.getNodeName()).remove(n);			
		}
	}
	 
	
	@Override
	public void add(int location, Node object) {
		childNodes.add(location, object);
		addToHash(object);
		object.parentNode = this;
	}

	@Override
	public boolean add(Node object) {
		boolean result = childNodes.add(object);
		addToHash(object);
		object.parentNode = this;
		return result;
	}

	@Override
	public boolean addAll(int location, Collection<? extends Node> collection) {
		for(Node n:collection){
			n.parentNode = this;
			addToHash(n);
		}
		return childNodes.addAll(location, collection);
	}

	@Override
	public boolean addAll(Collection<? extends Node> collection) {
		for(Node n:collection){
			n.parentNode = this;
			addToHash(n);
		}
		return childNodes.addAll(collection);
	}

	@Override
	public void clear() {
		childHash.clear();
		childNodes.clear();			
	}

	@Override
	public boolean contains(Object object) {
		return childNodes.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return childNodes.containsAll(collection);
	}

	@Override
	public Node get(int location) {
		return childNodes.get(location);
	}

	@Override
	public int indexOf(Object object) {
		return childNodes.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return childNodes.isEmpty();
	}

	@Override
	public Iterator<Node> iterator() {
		return childNodes.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return childNodes.lastIndexOf(object);
	}

	@Override
	public ListIterator<Node> listIterator() {
		return childNodes.listIterator();
	}

	@Override
	public ListIterator<Node> listIterator(int location) {
		return childNodes.listIterator(location);
	}

	@Override
	public Node remove(int location) {
		Node n = childNodes.remove(location);
		removeFromHash(n);
		return n;
	}

	@Override
	public boolean remove(Object object) {
		// The cast throws ClassCastException for any object that is not a Node, and does so before
		// childNodes is touched.
		removeFromHash((Node)object);
		return childNodes.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {		
		for(Object n:collection){
			removeFromHash((Node)n);
		}
		return childNodes.removeAll(collection);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		// Works out which children will be dropped before calling retainAll, because after
		// retainAll the dropped nodes are no longer in childNodes to be found.
		for(Node n:childNodes){
			if(!collection.contains(n))removeFromHash(n);
		}
		return childNodes.retainAll(collection);
	}

	@Override
	public Node set(int location, Node object) {
		// The replaced child leaves the index and the new one is added, so an index lookup by
		// either name stays correct.
		Node n = childNodes.set(location, object);
		removeFromHash(n);
		addToHash(object);
		object.parentNode = this;
		return n;
	}

	@Override
	public int size() {
		return childNodes.size();
	}

	@Override
	public List<Node> subList(int start, int end) {
		// The returned view writes straight into childNodes, so changes made through it skip the
		// name index and the parent links.
		return childNodes.subList(start, end);		
	}

	@Override
	public Object[] toArray() {
		return childNodes.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return childNodes.toArray(array);
	}
}
