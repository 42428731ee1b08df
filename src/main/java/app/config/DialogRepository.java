/*
 * Holds the dialog records for one language from strings/dialogs.xml, keyed by dialog id. load
 * clears the map and refills it from the matching language block. getDialog looks a record up and
 * falls back to a reported placeholder when the id is unknown. Dialog2.getText gives a dialog's
 * text by index, reporting an error and returning a marker string when the index is out of range.
 */
package app.config;

import errorreport.ErrorHandlerImpl;
import app.countries.EnumRegistry;
import app.core.GameApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DialogRepository extends XmlFile {
    /**
     * Maps dialog id to Dialog2. Only load fills it, so getDialog before any load always gives the
     * placeholder.
     */
    private HashMap dialogs = new HashMap();

    /**
     * One dialog's attributes plus its ordered texts. Any attribute absent from the XML stays an
     * empty string.
     */
    public static class Dialog2 {
        public String title = "";
        public String id = "";
        public String style = "";
        public String button1 = "";
        public String button2 = "";
        private final ArrayList texts = new ArrayList();

        /**
         * Lets load and getDialog add to the private texts list itself.
         */
        static ArrayList getTexts(Dialog2 dialog) {
            return dialog.texts;
        }

        public String getText(int num) {
            Object obj;
            // An index outside 0 to size-1 reports ANDROID_STRING_NOT_FOUND and returns a marker
            // with the index. For example, getText(3) on a dialog with two texts gives "[EMPTY
            // STRING] index: 3".
            if (num >= 0 && num < this.texts.size()) {
                obj = this.texts.get(num);
            } else {
                ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_STRING_NOT_FOUND, String.format("[EMPTY STRING] dialogId: %s, textId: %s", this.id, Integer.valueOf(num)));
                obj = "[EMPTY STRING] index: " + num;
            }
            return (String) obj;
        }
    }

    public Dialog2 getDialog(String id) {
        Dialog2 dialog2;
        Dialog2 result = (Dialog2) this.dialogs.get(id);
        // An unknown id is reported, noting whether the map was empty. The caller still gets a
        // usable record: the requested id, "[NO_STRUCT]" in the title and both buttons, and a
        // single "[NO_STRUCT]" text.
        if (result == null) {
            GameApplication.reportException(new RuntimeException("getDialogStruct no dialog struct with id: " + id + (this.dialogs.isEmpty() ? " dialogMap is empty" : " dialogMap is not empty")));
            Dialog2 empty = new Dialog2();
            empty.id = id;
            empty.title = "[NO_STRUCT]";
            empty.button1 = "[NO_STRUCT]";
            empty.button2 = "[NO_STRUCT]";
            ArrayList texts = Dialog2.getTexts(empty);
            texts.add("[NO_STRUCT]");
            dialog2 = empty;
        } else {
            dialog2 = result;
        }
        return dialog2;
    }

    public void load(String lang) {
        // Clearing first makes a load for another language replace the old dialogs instead of
        // merging with them.
        this.dialogs.clear();
        Document dialogsDoc = loadXml("strings/dialogs.xml");
        if (dialogsDoc != null) {
            Node root = dialogsDoc.getDocumentElement();
            if (root != null) {
                NodeList rootNodes = root.getChildNodes();
                for (int i1 = 0; i1 < rootNodes.getLength(); i1++) {
                    Node dialogs = rootNodes.item(i1);
                    // Only dialogs elements directly under the root are read, and names are
                    // compared ignoring case.
                    if (dialogs.getNodeName().compareToIgnoreCase("dialogs") == 0) {
                        String dialogLang = dialogs.getAttributes().getNamedItem("lang").getNodeValue();
                        // Only the block whose lang attribute equals the requested language,
                        // ignoring case, is parsed; every other block is skipped.
                        if (dialogLang != null && !dialogLang.isEmpty() && dialogLang.compareToIgnoreCase(lang) == 0) {
                            NodeList dialogList = dialogs.getChildNodes();
                            for (int i2 = 0; i2 < dialogList.getLength(); i2++) {
                                Node dialog = dialogList.item(i2);
                                if (dialog.getNodeName().compareToIgnoreCase("dialog") == 0) {
                                    NamedNodeMap dialogAttrs2 = dialog.getAttributes();
                                    Dialog2 struct = new Dialog2();
                                    Node node = dialogAttrs2.getNamedItem("id");
                                    if (node != null) {
                                        struct.id = node.getNodeValue();
                                    }
                                    Node node2 = dialogAttrs2.getNamedItem("style");
                                    if (node2 != null) {
                                        struct.style = node2.getNodeValue();
                                    }
                                    Node node3 = dialogAttrs2.getNamedItem("title");
                                    if (node3 != null) {
                                        struct.title = node3.getNodeValue();
                                    }
                                    Node node4 = dialogAttrs2.getNamedItem("button1");
                                    if (node4 != null) {
                                        struct.button1 = node4.getNodeValue();
                                    }
                                    Node node5 = dialogAttrs2.getNamedItem("button2");
                                    if (node5 != null) {
                                        struct.button2 = node5.getNodeValue();
                                    }
                                    NodeList texts = dialog.getChildNodes();
                                    for (int i3 = 0; i3 < texts.getLength(); i3++) {
                                        Node dialogText = texts.item(i3);
                                        // Text children become texts in document order, and each
                                        // "|" becomes a newline, so "a|b" shows as two lines.
                                        if (dialogText.getNodeName().compareToIgnoreCase("text") == 0) {
                                            String text = texts.item(i3).getTextContent().replace("|", "\n");
                                            Dialog2.getTexts(struct).add(text);
                                        }
                                    }
                                    // A later dialog with the same id replaces an earlier one. A
                                    // dialog without an id attribute is stored under the empty
                                    // string.
                                    this.dialogs.put(struct.id, struct);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
