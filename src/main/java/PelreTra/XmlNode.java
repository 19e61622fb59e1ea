/*
 * Parses XML text into a namespace-aware DOM and reads one element at a time, chosen by a path of
 * bracketed 1-based element indexes such as "/[1]/[2]". parse sets the document and points back at
 * its root. setPath stores a new path and drops the cached node, resolving it at once unless
 * configure turned ResolveXPathOnSet off. Every accessor goes through node(), which walks the path
 * from the document and caches the result, so parse has to come before any path is resolved.
 */
package PelreTra;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An XML document on the JDK's namespace-aware DOM, read one element at a time through a path of 1-based child indexes.
 */
public class XmlNode {
	private Document document;
	/**
	 * Cached element for path; null means node() must walk the path again.
	 */
	private Node current;
	private String path = "/";
	private boolean resolveOnSet = true;

	/**
	 * Takes a "Name=Value" setting; ResolveXPathOnSet=false resolves a path when it is next read.
	 */
	public void configure(String setting) {
		int at = setting.indexOf('=');
		// Only this setting is read: the key is trimmed and matched in any case, and any value
		// other than "true" (in any case) defers resolving until the next read.
		if (at > 0 && setting.substring(0, at).trim().equalsIgnoreCase("ResolveXPathOnSet")) {
			resolveOnSet = Boolean.parseBoolean(setting.substring(at + 1).trim());
		}
	}

	public void parse(String text) throws TestException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// document is assigned only on success, so a failed parse keeps the earlier document,
			// node and path.
			document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new TestException("XmlNode", PlatformInfo.messageOf(e));
		}
		current = document;
		path = "/";
	}

	public void setPath(String path) throws TestException {
		this.path = path;
		this.current = null;
		// The path is stored before it is resolved, so a bad path throws here, stays set and
		// throws again on the next read.
		if (resolveOnSet) {
			node();
		}
	}

	public String getPath() {
		return this.path;
	}

	public String getName() throws TestException {
		return orEmpty(node().getLocalName());
	}

	public String getPrefix() throws TestException {
		return orEmpty(node().getPrefix());
	}

	/**
	 * The element's own text, without that of its child elements, trimmed.
	 */
	public String getValue() throws TestException {
		StringBuilder sb = new StringBuilder();
		// Only direct text and CDATA children count, so <a>x<b>y</b>z</a> gives "xz".
		for (Node child = node().getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				sb.append(child.getNodeValue());
			}
		}
		return sb.toString().trim();
	}

	public int getChildCount() throws TestException {
		return elements(node()).size();
	}

	public int getAttributeCount() throws TestException {
		NamedNodeMap attributes = node().getAttributes();
		// The document node itself, reached by path "/", has no attribute map and so counts 0.
		return attributes == null ? 0 : attributes.getLength();
	}

	public String getAttributeName(int i) throws TestException {
		return orEmpty(node().getAttributes().item(i).getLocalName());
	}

	public String getAttributePrefix(int i) throws TestException {
		return orEmpty(node().getAttributes().item(i).getPrefix());
	}

	public String getAttributeValue(int i) throws TestException {
		return node().getAttributes().item(i).getNodeValue();
	}

	private Node node() throws TestException {
		if (current == null) {
			Node node = document;
			for (String step : path.split("/")) {
				// Empty steps are skipped, so "/" resolves to the document and doubled or trailing
				// slashes change nothing.
				if (step.isEmpty()) {
					continue;
				}
				// "[2]" gives index 1, the second element child; a step without brackets, or whose
				// number PlatformInfo.toInt turns into 0, gives -1 and fails below.
				int index = step.startsWith("[") && step.endsWith("]")
						? PlatformInfo.toInt(step.substring(1, step.length() - 1), 0) - 1 : -1;
				List<Element> children = elements(node);
				if (index < 0 || index >= children.size()) {
					throw new TestException("XmlNode", "The path " + path + " does not exist.");
				}
				node = children.get(index);
			}
			current = node;
		}
		return current;
	}

	private static List<Element> elements(Node node) {
		List<Element> children = new ArrayList<Element>();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				children.add((Element) child);
			}
		}
		return children;
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
