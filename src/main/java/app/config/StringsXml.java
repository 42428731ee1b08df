/*
 * Loads localized text from strings/strings.xml for one language into two maps: plain strings
 * keyed by lower-cased id, and info texts grouped by GameCategory. Lookups lower-case their key
 * too, so ids match regardless of case.
 */
package app.config;

import app.countries.EnumRegistry.GameCategory;

import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StringsXml extends XmlFile {

	private HashMap<String, String> strings = new HashMap<>();
	private HashMap<GameCategory, ArrayList<String>> infoByCategory = new HashMap<>();

	/**
	 * Returns a copy, so callers can change the result without touching the stored lists; an
	 * absent category yields an empty list.
	 */
	private ArrayList<String> getCategoryItems(GameCategory cat, HashMap<GameCategory, ArrayList<String>> itemsMap) {
		ArrayList<String> ret = new ArrayList<String>();
		ArrayList<String> items = itemsMap.get(cat);
		if (items != null) ret.addAll(items);
		return ret;
	}

	private ArrayList<String> getCommonItems(HashMap<GameCategory, ArrayList<String>> itemsMap) {
		ArrayList<String> ret = new ArrayList<String>();
		ArrayList<String> items = itemsMap.get(GameCategory.GAME_CATEGORIES_COMMON);
		if (items != null) ret.addAll(items);
		return ret;
	}

	/**
	 * Items of each given category in argument order, then the common items; passing
	 * GAME_CATEGORIES_COMMON as well includes those twice.
	 */
	public ArrayList<String> getInfo(GameCategory... categories) {
		ArrayList<String> list = new ArrayList<>();
		for (GameCategory cat : categories)
			list.addAll(getCategoryItems(cat, infoByCategory));
		list.addAll(getCommonItems(infoByCategory));

		return list;
	}

	/**
	 * Returns a visible [NO_STRING:key] placeholder for a missing key, where findString returns
	 * null instead.
	 */
	public String getString(String str) {
		str = str.toLowerCase();
		if(strings.containsKey(str)){
			return strings.get(str);	
		} 
		else {
			Logger.logVerbose("[0] [NO_STRING:%s]", str);	
			return "[NO_STRING:" + str + "]";
		}
	}

	public String findString(String str) {
		str = str.toLowerCase();
		if(strings.containsKey(str)){
			return strings.get(str);	
		} 
		else {
			Logger.logVerbose("[0] [NO_STRING:%s]", str);
			return null;
		}
	}
	
	
	public void loadStrings(String lang) {
		strings.clear();
		infoByCategory.clear();

		Document doc = loadXml("strings/strings.xml");
		if (doc == null) return;
		
		Node root = doc.getDocumentElement();
		if (root == null) return;
		
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); ++i) {
			Node node = nodes.item(i);
			if (node.getNodeName().compareToIgnoreCase("strings") != 0) continue;
			
			NamedNodeMap nodeAttribs = node.getAttributes();
			String lang2 = nodeAttribs.getNamedItem("lang").getNodeValue();

			// Only the first strings block whose lang matches case-insensitively is read; the
			// break below ends the scan.
			if (lang2 == null || lang2.isEmpty() || lang2.compareToIgnoreCase(lang) != 0) continue;
			NodeList nodes2 = node.getChildNodes();
			for (int j = 0; j < nodes2.getLength(); ++j) {
				Node node2 = nodes2.item(j);
				if (node2.getNodeName().compareToIgnoreCase("string") != 0) continue;

				NamedNodeMap map = node2.getAttributes();
				String str = node2.getTextContent();

				Node idItem = map.getNamedItem("id");
				Node typeItem = map.getNamedItem("type");
				Node catItem = map.getNamedItem("info_category");

				// A string counts as info only with both type info and an info_category. Otherwise
				// it is stored by id if it has one, and a later duplicate id replaces the earlier
				// string.
				if (catItem != null && typeItem != null && typeItem.getNodeValue().toLowerCase().equals("info")) {
					try {
						// If parsing or fromId throws, the error is logged and the text is
						// dropped.
						long catId = Long.parseLong(catItem.getNodeValue());
						GameCategory cat = GameCategory.fromId(catId);
						ArrayList<String> infoList = infoByCategory.get(cat);
						if (infoList == null) infoList = new ArrayList<String>();
						// Each | in the text becomes a line break.
						infoList.add(str.replace("|", "\n"));
						infoByCategory.put(cat, infoList);
					} catch (Exception e) {
						Logger.logErrorWithThrowable(e, "Invalid category for informajk");
					}
				} 
				else if(idItem != null)
					strings.put(idItem.getNodeValue().toLowerCase(), str.replace("|", "\n"));
			}
			break;
		}
	}
}
