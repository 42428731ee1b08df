/*
 * Parses a server configuration document into three parts: a port string, a map of named
 * endpoints, and a key/value string map. parse2 walks the root's children and dispatches on
 * element name, ignoring case. The getters read the value map, returning empty or false defaults
 * when a key is absent. The admin message is picked per country and stored in the value map like
 * any other value.
 */
package app.config;

import com.garvirio.gamecommon.util.Config;

import app.util.CountryLocale;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServerConfig extends XmlFile {
    private String serverPort = "";
    /**
     * Maps the element name (serverHost, installUrl, clientUrl, forumUrl, clubUrl) to its
     * endpoint.
     */
    private HashMap servers = new HashMap();
    private HashMap values = new HashMap();

    /**
     * The name, ipv4 and ipv6 attributes must all be present. The IPv4 host goes in slot 0 and the
     * IPv6 host in slot 1.
     */
    private void putServer(String name, NamedNodeMap map) {
        Config.Endpoint endpoint = new Config.Endpoint();
        endpoint.address = map.getNamedItem("name").getNodeValue();
        endpoint.hosts[0] = map.getNamedItem("ipv4").getNodeValue();
        endpoint.hosts[1] = map.getNamedItem("ipv6").getNodeValue();
        servers.put(name, endpoint);
    }

    /**
     * The key and value attributes are required, and a repeated key keeps its last value.
     */
    private void putValue(NamedNodeMap map) {
        values.put(map.getNamedItem("key").getNodeValue(), map.getNamedItem("value").getNodeValue());
    }

    public String getAdminMessage() {
        return getValue("admin_msg");
    }

    public long getFileCount() {
        // Returns 0 when the key is absent; a non-numeric value throws NumberFormatException.
        return this.values.containsKey("files") ? Long.valueOf(getValue("files")).longValue() : 0L;
    }

    public String getValue(String name) {
        return this.values.containsKey(name) ? (String) this.values.get(name) : "";
    }

    public boolean isRatingAppClub() {
        if (this.values.containsKey("rating_app_club")) {
            // True only for the value "1"; any other value gives false.
            return "1".equalsIgnoreCase(getValue("rating_app_club"));
        }
        return false;
    }

    public boolean isRatingAppPromoGames() {
        if (this.values.containsKey("rating_app_promo_games")) {
            return "1".equalsIgnoreCase(getValue("rating_app_promo_games"));
        }
        return false;
    }

    /**
     * Nothing is cleared first, so parsing a second document adds to and overwrites entries from
     * the first.
     */
    public void parse2(Document serversDoc) {
        if (serversDoc != null) {
            Node root = serversDoc.getDocumentElement();
            if (root != null) {
                NodeList rootNodes = root.getChildNodes();
                for (int i2 = 0; i2 < rootNodes.getLength(); i2++) {
                    Node ximg = rootNodes.item(i2);
                    if (ximg.getNodeName().equalsIgnoreCase("configuration")) {
                        NodeList values2 = ximg.getChildNodes();
                        for (int v2 = 0; v2 < values2.getLength(); v2++) {
                            Node value = values2.item(v2);
                            // Only these five element names are used; any other child of
                            // configuration is ignored.
                            if (value.getNodeName().equalsIgnoreCase("serverPort")) {
                                this.serverPort = value.getTextContent();
                            } else if (value.getNodeName().equalsIgnoreCase("serverHost")) {
                                putServer("serverHost", value.getAttributes());
                            } else if (value.getNodeName().equalsIgnoreCase("installUrl")) {
                                putServer("installUrl", value.getAttributes());
                            } else if (value.getNodeName().equalsIgnoreCase("clientUrl")) {
                                putServer("clientUrl", value.getAttributes());
                            } else if (value.getNodeName().equalsIgnoreCase("forumUrl")) {
                                putServer("forumUrl", value.getAttributes());
                            } else if (value.getNodeName().equalsIgnoreCase("clubUrl")) {
                                putServer("clubUrl", value.getAttributes());
                            }
                        }
                    } else if (ximg.getNodeName().equalsIgnoreCase("values")) {
                        NodeList nodeList2 = ximg.getChildNodes();
                        for (int i3 = 0; i3 < nodeList2.getLength(); i3++) {
                            Node value2 = nodeList2.item(i3);
                            if (value2.getNodeName().equalsIgnoreCase("value")) {
                                putValue(value2.getAttributes());
                            }
                        }
                    } else if (ximg.getNodeName().equalsIgnoreCase("admin_msg")) {
                        // Picks the message whose lang attribute equals the current country id,
                        // falling back to the one with lang 826. For example, with messages for
                        // 826 and 250, country 250 gets its own message and country 7 gets the 826
                        // message.
                        long countryId = CountryLocale.INSTANCE.getCountryId();
                        NodeList messageNodes = ximg.getChildNodes();
                        String europeMessage = "";
                        String defaultMessage = "";
                        int next = 0;
                        int count = messageNodes.getLength();
                        while (true) {
                            int index = next;
                            if (index >= count) {
                                break;
                            }
                            Node message = messageNodes.item(index);
                            if (message.getNodeName().equalsIgnoreCase("message")) {
                                // Every message element needs a lang attribute that parses as an
                                // int, or parsing throws.
                                long lang = Integer.parseInt(message.getAttributes().getNamedItem("lang").getNodeValue());
                                if (lang == 826) {
                                    defaultMessage = message.getTextContent();
                                }
                                if (lang == countryId) {
                                    europeMessage = message.getTextContent();
                                }
                            }
                            next = index + 1;
                        }
                        // An empty match, whether none was found or the matching text was empty,
                        // falls back to the default message. If that is missing too, "" is stored.
                        if (europeMessage.isEmpty()) {
                            europeMessage = defaultMessage;
                        }
                        // Whichever comes later in the document wins: this message or a value
                        // element keyed admin_msg.
                        this.values.put("admin_msg", europeMessage);
                    }
                }
            }
        }
    }
}
