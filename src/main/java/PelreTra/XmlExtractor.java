package PelreTra;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Selects the nodes of an XML document by an XPath and joins their text with a separator.
 */
public class XmlExtractor {
	/**
	 * The text of each node that args[0] selects, joined by args[1] (a comma when not given).
	 */
	public String extract(String xml, String[] args) throws DriverException {
		String separator = args.length > 1 ? args[1] : ",";
		NodeList nodes;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
			nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(args[0], doc, XPathConstants.NODESET);
		} catch (Exception e) {
			throw new DriverException("FLATTENXML", PlatformInfo.messageOf(e));
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(nodes.item(i).getTextContent());
		}
		return sb.toString();
	}
}
