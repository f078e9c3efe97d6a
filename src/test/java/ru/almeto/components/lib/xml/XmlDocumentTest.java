/*
 * Round-trips a tree of Node objects through XmlDocument. Elements, attributes and text are saved
 * to a file, loaded back and navigated by name, index and parent. The test also checks that a
 * document accepts only one root element.
 */
package ru.almeto.components.lib.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlDocumentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savesAndLoadsNestedNodesWithAttributes() throws Exception {
		// The UTF_8 constant appears in the XML declaration that getXML produces.
		XmlDocument doc = new XmlDocument(XmlDocument.UTF_8);
		Node root = doc.createDocumentNode("lists");
		Node list = new Node("list");
		// The ampersand is written as &amp; and comes back unescaped on load.
		list.setAttribute("name", "Tom & Jerry");
		root.add(list);
		for (String s : new String[] { "Milk", "Bread" }) {
			Node item = new Node("item");
			item.setTextContent(s);
			list.add(item);
		}
		root.add(new Node("shop"));
		// getXML puts no whitespace between elements.
		assertTrue(doc.getXML().startsWith("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><lists><list name=\"Tom &amp; Jerry\"><item>Milk</item>"));
		String path = new File(tmp.getRoot(), "lists.xml").getPath();
		doc.save(path);

		XmlDocument back = new XmlDocument();
		back.load(path);
		Node r = back.getDocumentNode();
		assertEquals("lists", r.getNodeName());
		// size counts direct children only, here list and shop.
		assertEquals(2, r.size());
		Node l = r.getChildsByName("list").get(0);
		assertEquals("Tom & Jerry", l.getAttribute("name"));
		assertEquals(r, l.getParentNode());
		assertEquals("Bread", l.getChildsByName("item").get(1).getTextContent());
		assertEquals("shop", r.get(1).getNodeName());
		// getChildsByName gives null, not an empty list, when no child matches.
		assertNull(r.getChildsByName("unit"));
		l.remove(0);
		assertEquals(1, l.getChildsByName("item").size());
	}

	@Test
	public void secondDocumentNodeIsInvalid() throws Exception {
		XmlDocument doc = new XmlDocument();
		// A second loadXML on a document that already has a root throws InvalidXMLException and
		// keeps the first root "a".
		doc.loadXML("<a x=\"1\"><b/></a>");
		try {
			doc.loadXML("<c/>");
			fail();
		} catch (InvalidXMLException e) {
			assertEquals("a", doc.getDocumentNode().getNodeName());
		}
		try {
			// Two top-level elements in one string are rejected as well.
			new XmlDocument().loadXML("<a/><b/>");
			fail();
		} catch (InvalidXMLException e) {
		}
	}
}
