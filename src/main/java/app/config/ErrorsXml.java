/*
 * Loads localized error definitions from strings/errors.xml into a map keyed by error code,
 * reading only the first errors block whose lang matches. Dialog titles, button text and three
 * general texts live in static fields of ErrorEntry, so each successful load overwrites them for
 * every entry. The two factory methods build entries for codes the file does not supply.
 */
package app.config;

import app.countries.EnumRegistry.BuildFlavor;

import app.core.GameApplication;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ErrorsXml extends XmlFile {

	public static class ErrorEntry {
		public static String errorTitle = "[NOT_SET]";
		public static String warningTitle = "[NOT_SET]";
		public static String buttonText = "[NOT_SET]";
		public static String text1 = "[NOT_SET]";
		public static String text2 = "[NOT_SET]";
		public static String text3 = "[NOT_SET]";

		/**
		 * Stays 0 when the error element has no id.
		 */
		public long code;
		/**
		 * Filled from the hint text on load; loadErrors never sets message, which keeps its
		 * default.
		 */
		public String format = "[NOT_SET]";
		public String message = "[NOT_SET]";
		public boolean showDialog;
		public int closeOption;
		public boolean sendReport;
		public boolean isWarning;
	}

	private HashMap<Long, ErrorEntry> errorsById = new HashMap<>();

	public static ErrorEntry createDefaultError() {
		ErrorEntry e = new ErrorEntry();
		e.showDialog = true;
		e.sendReport = false;
		e.isWarning = false;
		e.closeOption = 0;
		e.format = "[NO_HINT]";
		e.message = "[NO_HINT]";
		return e;
	}

	public static ErrorEntry createDebugError() {
		ErrorEntry e = new ErrorEntry();
		// The dialog is shown only when the log level is BuildFlavor.DEBUG.
		e.showDialog = GameApplication.getLogLevel() == BuildFlavor.DEBUG ? true : false;
		e.sendReport = false;
		e.isWarning = true;
		e.closeOption = 0;
		e.format = "Błąd developerski:\n";
		e.message = "Błąd developerski:\n";
		return e;
	}

	/**
	 * Returns null for a code that was not loaded.
	 */
	public ErrorEntry getError(long code) {
		return errorsById.get(code);
	}

	public void loadErrors(String lang) {
		errorsById.clear();

		Document doc = loadXml("strings/errors.xml");
		if (doc == null) return;
		
		Node root = doc.getDocumentElement();
		if (root == null) return;
		
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); ++i) {
			Node node = nodes.item(i);
			if (node.getNodeName().compareToIgnoreCase("errors") != 0) continue;
			
			NamedNodeMap nodeAttribs = node.getAttributes();

			String lang2 = nodeAttribs.getNamedItem("lang").getNodeValue();
			// Languages are compared case-insensitively. If no block matches, the map stays empty
			// and the static texts keep their previous values.
			if (lang2 == null || lang2.isEmpty() || lang2.compareToIgnoreCase(lang) != 0) continue;

			ErrorEntry.errorTitle = nodeAttribs.getNamedItem("error_title").getNodeValue();
			ErrorEntry.warningTitle = nodeAttribs.getNamedItem("warning_title").getNodeValue();
			ErrorEntry.buttonText = nodeAttribs.getNamedItem("button").getNodeValue();

			// In these texts and in hints, a | stands for a line break.
			ErrorEntry.text1 = nodeAttribs.getNamedItem("text1").getNodeValue().replace("|", "\n");
			ErrorEntry.text2 = nodeAttribs.getNamedItem("text2").getNodeValue().replace("|", "\n");
			ErrorEntry.text3 = nodeAttribs.getNamedItem("text3").getNodeValue().replace("|", "\n");

			NodeList errorNodes = node.getChildNodes();
			for (int j = 0; j < errorNodes.getLength(); ++j) {
				Node node2 = errorNodes.item(j);
				if (node2.getNodeName().compareToIgnoreCase("error") != 0) continue;
				
				NamedNodeMap node2Attribs = node2.getAttributes();
				
				ErrorEntry error = new ErrorEntry();

				Node idItem = node2Attribs.getNamedItem("id");
				// Entries without an id all land under key 0, each replacing the last.
				if(idItem != null) error.code = Long.valueOf(idItem.getNodeValue());

				Node isWarningItem = node2Attribs.getNamedItem("is_warning");
				// Only 1 means true and any other number false; a non-numeric value throws.
				if(isWarningItem != null) error.isWarning = Integer.valueOf(isWarningItem.getNodeValue()) == 1 ? true : false;

				Node showDialogItem = node2Attribs.getNamedItem("show_dialog");
				if(showDialogItem != null) error.showDialog = Integer.valueOf(showDialogItem.getNodeValue()) == 1 ? true : false;

				Node closeOptionItem = node2Attribs.getNamedItem("close_option");
				if(closeOptionItem != null) error.closeOption = Integer.valueOf(closeOptionItem.getNodeValue());

				Node sendReportItem = node2Attribs.getNamedItem("send_report");
				if(sendReportItem != null) error.sendReport = Integer.valueOf(sendReportItem.getNodeValue()) == 1 ? true : false;

				NodeList messageNodes = node2.getChildNodes();
				for (int k = 0; k < messageNodes.getLength(); ++k) {
					Node node3 = messageNodes.item(k);
					// If there are several hint children, the last one wins.
					if (node3.getNodeName().compareToIgnoreCase("hint") == 0) {
						error.format = messageNodes.item(k).getTextContent().replace("|", "\n");
					}
				}

				errorsById.put(error.code, error);
			}

			// Stops after the first matching block.
			break;
		}
	}
	
}
