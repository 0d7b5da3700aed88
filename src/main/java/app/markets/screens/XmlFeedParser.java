/*
 * Turns a feed's XML text into a DOM and pulls single text values out of its elements. parse runs
 * first, then getChildText is called on each item element taken from the document it returns.
 */
package app.markets.screens;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads an RSS feed into a DOM document and the text of an item's child elements.
 */
public class XmlFeedParser {

    /**
     * Text that does not parse as XML gives an empty document, so the feed shows no items.
     */
    public Document parse(String xml) {
        DocumentBuilder builder;
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // Only a broken parser setup reaches this line, so it is rethrown unchecked rather
            // than treated as a bad feed.
            throw new IllegalStateException(e);
        }
        try {
            return builder.parse(new InputSource(new StringReader(xml)));
        } catch (SAXException | IOException e) {
            // The fresh document has no root element at all, not even an empty one.
            return builder.newDocument();
        }
    }

    /**
     * The text of the first child element with this tag name, or "" when there is none.
     */
    public String getChildText(Element item, String name) {
        // getElementsByTagName matches any descendant in document order, not only direct children.
        // getTextContent joins the text of every node below the match.
        NodeList nodes = item.getElementsByTagName(name);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }
}
