/*
 * Flattens XML: the first argument is the document, and the rest (the XPath and an optional
 * separator) go to one XmlExtractor shared by all instances, whose result is returned as is.
 */
package PelreTra;

public class FlattenXmlFunction extends FunctionFormatter implements DescribedFormatter {
	private static final XmlExtractor extractor = new XmlExtractor();

	@Override
	public String getInfo() {
		return "<rsb:info title='XML_EXTRACT(xml, xpath [, separator])' desc='Extracts an XML document using the specified XPath to flatten the XML. A comma is used to separate the outputs by default, but this can be changed by specifying the third parameter.'><ns prefix=SqlString         name=http://www.vendor.example/formatters/string /><input name='xml' desc='The XML document to extract.' required='true'/><input name='xpath' desc='The XPath used to select the nodes. The nodes selected will be returned in a token-separated list.' required='true'/><input name='separator' desc='The optional token used to separate the items in the flattened response. If this is not specified, the separator will be a comma.' default=','/><output desc='The result of adding the specified parameter value to the attribute value.' xsi:type='string'/></rsb:info>";
	}

	@Override
	public String apply(String[] args) throws DriverException {
		// Fewer than two arguments raises a DriverException built by ErrorBuilder.
		if (args.length < 2) {
			throw ErrorBuilder.create("FLATTENXML",
					"You must set at least two parameters.", new Object[0]);
		}

		// Drops args[0], so ["<doc/>", "/a/b", ";"] becomes ["/a/b", ";"] for the extractor.
		String[] extractArgs = new String[args.length - 1];
		for (int i = 1; i < args.length; i++) {
			extractArgs[i - 1] = args[i];
		}

		return extractor.extract(args[0], extractArgs);
	}
}
