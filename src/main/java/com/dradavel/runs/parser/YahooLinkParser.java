/*
 * Keeps the text of the last element named string: startElement clears the buffer, characters
 * appends to it, and endElement copies it to link when a string element closes. startDocument
 * resets link, so a reused parser reports null for a later document that has no string element.
 */
package com.dradavel.runs.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the Yahoo login page response: a single string element whose text is the link.
 */
public class YahooLinkParser extends DefaultHandler {
	private String link;
	private String textBetween;

	/**
	 * The text of the last string element, or null if the document had none.
	 */
	public String parsedArray() {
		return link;
	}

	public void startElement(String uri, String localName, String name, Attributes attributes)
			throws SAXException {
		textBetween = "";
	}

	public void endElement(String uri, String localName, String name) throws SAXException {
		if (localName.equals("string"))
			link = textBetween;
	}

	/**
	 * SAX may deliver one text node in several chunks, hence the appending.
	 */
	public void characters(char[] ch, int start, int length) {
		textBetween += new String(ch, start, length);
	}

	public void startDocument() throws SAXException {
		link = null;
		textBetween = "";
		super.startDocument();
	}
}
