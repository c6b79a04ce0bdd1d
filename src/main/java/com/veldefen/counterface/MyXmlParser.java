package com.veldefen.counterface;

import org.w3c.dom.Document;

import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Downloads a weather provider's XML reply as a DOM document.
 */
public class MyXmlParser {

    /**
     * HTTPS GET of the url, parsed with the whitespace between elements kept as text nodes: the
     * YR.no reader finds its elements by their positions among those nodes.
     */
    public Document getXMLFromUrl(String url) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } finally {
            connection.disconnect();
        }
    }
}
