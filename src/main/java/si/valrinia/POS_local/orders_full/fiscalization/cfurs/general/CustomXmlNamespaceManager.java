/*
 * Maps prefixes to namespace URIs and builds namespaced DOM elements and tag lookups for the one
 * Document given at construction. A prefix must be registered with addNamespace before
 * createElement or getElementsByTagNameNS uses it, because an unregistered prefix looks up as
 * null.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.general;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CustomXmlNamespaceManager {

    private final Document xmlDocument;
    private final Map<String, String> namespaceMap;

    public CustomXmlNamespaceManager(Document xmlDocument) {
        this.xmlDocument = xmlDocument;
        this.namespaceMap = new HashMap<>();
    }

    public void addNamespace(String prefix, String namespaceUri) {
        namespaceMap.put(prefix, namespaceUri);
    }

    public String lookupNamespace(String prefix) {
        return namespaceMap.get(prefix);
    }

    public Element createElement(String prefix, String localName) {
        String namespaceUri = lookupNamespace(prefix);
        // The qualified name joins prefix and local name, so ("fu", "TaxRate") yields fu:TaxRate
        // in the URI registered for "fu".
        return xmlDocument.createElementNS(namespaceUri, prefix + ":" + localName);
    }

    public NodeList getElementsByTagNameNS(String prefix, String localName) {
        String namespaceUri = lookupNamespace(prefix);
        return xmlDocument.getElementsByTagNameNS(namespaceUri, localName);
    }
}
