/*
 * Loads emoticon definitions from strings/emots.xml into three lists: pattern-to-emot pairs,
 * display names of visible emots, and patterns of admin-only emots. loadEmots clears and rebuilds
 * all three on each call. Patterns are regex-escaped before storage, so findEmot must be given the
 * escaped form. After parsing, loadEmots swaps names for aliases, drops duplicate pairs and sorts
 * the pairs longest pattern first. The getters return the live lists, which the next load clears.
 */
package app.config;

import android.util.Pair;

import app.util.EmojiUtils;

import app.countries.EnumRegistry.Country;
import app.countries.EnumRegistry.ErrorCode;

import errorreport.ErrorHandler;

import spans.EmotionConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EmotsXml extends XmlFile {

	/**
	 * Parsed form of one emot element; one instance is shared by every pair built from its
	 * patterns.
	 */
	public static class EmotStruct {
		public String emotNumber;
		public boolean visible;
		public boolean adminOnly;
		public int baseEmot;
		public int gWidth;
		public int width;
		public int framesCount;
		public ArrayList<Float> frameTimes = new ArrayList<>();
		/**
		 * Escaped pattern per numeric language id; a later pattern with the same id replaces the
		 * earlier one here, though each still gets its own pair.
		 */
		public HashMap<Long, String> patterns = new HashMap<>();
		public  EmotionConfig.EmotionType emotType;
	}

	private ArrayList<Pair<String, EmotStruct>> emotStructs = new ArrayList<>();
	private ArrayList<String> emotNames = new ArrayList<>();
	private ArrayList<String> adminPatterns = new ArrayList<>();

	/**
	 * Skipped for the language Country.POLAND maps to; otherwise each name found in the alias map
	 * is replaced by its alias, and others stay as they are.
	 */
	private void localizePatterns(long lang1) {
		if(lang1 != Country.POLAND.getNumeric()) {
			for (int i = 0; i < emotNames.size(); i++) if(EmojiUtils.INSTANCE.getEmotAliases().containsKey(emotNames.get(i))) {
				emotNames.set(i, EmojiUtils.INSTANCE.getEmotAliases().get(emotNames.get(i)));
			}
		}
	}

	/**
	 * Prefixes each listed metacharacter with a backslash, e.g. "x)" becomes "x\)"; the backslash
	 * itself is not in the list.
	 */
	public String escapeRegex(String str) {
		String[] special = { "\\<", "\\(", "\\[", "\\{", "\\^", "\\-", "\\=", "\\$", "\\!", "\\|", "\\]", "\\}", "\\)", "\\?", "\\*", "\\+", "\\.", "\\>" };

		String retPattern = str;
		for (int i = 0; i < special.length; i++) {
			retPattern = retPattern.replaceAll(special[i], "\\\\" + special[i]);
		}

		return retPattern;
	}

	public ArrayList<String> getAdminPatterns() {
		return adminPatterns;
	}
	/**
	 * Linear exact match against the escaped keys; on a miss it reports the pattern through the
	 * handler and returns null.
	 */
	public EmotStruct findEmot(String pattern, ErrorHandler erorHandler) {
		for(Pair<String, EmotStruct> pair : emotStructs) {
			if(pair.first.equals(pattern)) return pair.second;
		}
		erorHandler.reportErrorMessage(ErrorCode.ANDROID_NO_SUCH_ELEMENT_EXCEPTION, "EmotsXml, emotStruct for pattern not found, pattern: " + pattern);
		return null;
	}

	public ArrayList<Pair<String, EmotStruct>> getEmotStructs() {
		return emotStructs;
	}
	public ArrayList<String> getEmotNames() {
		return emotNames;
	}

	/**
	 * langStr must parse as a long or Long.valueOf throws; a missing or unparsable file leaves all
	 * three lists empty.
	 */
	public void loadEmots(String langStr) {
		emotNames.clear();
		adminPatterns.clear();
		emotStructs.clear();

		long lang = Long.valueOf(langStr);

		Document doc = loadXml("strings/emots.xml");
		if (doc == null) return;

		Node root = doc.getDocumentElement();
		if (root == null) return;

		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); ++i) {
			Node node = nodes.item(i);
			if (node.getNodeName().compareToIgnoreCase("emot") != 0) continue;

			NamedNodeMap emotAttribs = node.getAttributes();

			// These attributes and nr are required: getNamedItem returns null for an absent one,
			// and getNodeValue then throws, aborting the load.
			String visible = emotAttribs.getNamedItem("visible").getNodeValue();

			String baseEmot = emotAttribs.getNamedItem("base_emot").getNodeValue();
			String gwidth = emotAttribs.getNamedItem("gwidth").getNodeValue();
			String width = emotAttribs.getNamedItem("width").getNodeValue();
			String framesCount = emotAttribs.getNamedItem("frames_count").getNodeValue();
			String frameTimes = emotAttribs.getNamedItem("frame_times").getNodeValue();

			Node admItem = emotAttribs.getNamedItem("admin_only");


			EmotStruct emotStruct = new EmotStruct();

			emotStruct.emotNumber = emotAttribs.getNamedItem("nr").getNodeValue();
			emotStruct.visible = Boolean.valueOf(visible);
			emotStruct.baseEmot = Integer.valueOf(baseEmot);
			emotStruct.gWidth = Integer.valueOf(gwidth);
			emotStruct.width = Integer.valueOf(width);
			emotStruct.framesCount = Integer.valueOf(framesCount);
			
			if(admItem != null) {
				emotStruct.adminOnly = Boolean.valueOf(admItem.getNodeValue());
			} 
			else emotStruct.adminOnly = false;


			// Values must be separated by exactly a comma and a space, e.g. "0.1, 0.25" gives
			// [0.1, 0.25].
			for (String val : frameTimes.split(", ")) {
				emotStruct.frameTimes.add(Float.valueOf(val));
			}

			NodeList patternNodes = node.getChildNodes();
			for (int j = 0; j < patternNodes.getLength(); j++) {
				Node patternNode = patternNodes.item(j);
				if (patternNode.getNodeName().compareToIgnoreCase("pattern") != 0) continue;

				NamedNodeMap patternAttribs = patternNode.getAttributes();
				
				String langStr2 = patternAttribs.getNamedItem("lang").getNodeValue();
				String pattern = patternAttribs.getNamedItem("pattern").getNodeValue();

				Long lang2 = Long.valueOf(langStr2);
				emotStruct.patterns.put(lang2, escapeRegex(pattern));
				Pair<String, EmotStruct> emotPair = Pair.create(escapeRegex(pattern), emotStruct);
				emotStructs.add(emotPair);
			}

			// Uses the pattern for the requested language, else the one for id 826; if neither
			// exists, null is still added.
			if(emotStruct.visible){
				String emotName = emotStruct.patterns.get(lang);
				if(emotName == null) emotName = emotStruct.patterns.get(826L);
				emotNames.add(emotName);
			}
			// Every stored pattern of an admin-only emot goes here, across all languages.
			if(emotStruct.adminOnly) adminPatterns.addAll(emotStruct.patterns.values());
		}
		localizePatterns(lang);
		removeDuplicates();
		sortByLengthDesc();
	}
	
    private static int compareByLengthDesc(Pair<String, EmotStruct> p1, Pair<String, EmotStruct> p2) {
        return p2.first.length() - p1.first.length();		// Sort descending based on the length of Pair.first (String)
    }
	/**
	 * Pair equality compares both elements, and EmotStruct keeps identity equality. Only pairs
	 * with the same escaped pattern and the same emot object collapse, e.g. one emot giving one
	 * pattern under two languages.
	 */
	private void removeDuplicates() {
		// Use HashSet to remove duplicates
		HashSet<Pair<String, EmotStruct>> uniqueSet = new HashSet<>(emotStructs);
		
		// Clear the list and add all unique elements from the HashSet
		emotStructs.clear();
		emotStructs.addAll(uniqueSet);
	}
    /**
     * The stable sort keeps the set's order for patterns of equal length; longer patterns come
     * before shorter ones that may be their prefixes.
     */
    private void sortByLengthDesc() {
        ArrayList<Pair<String, EmotStruct>> sortedList = new ArrayList<>(emotStructs);
        Collections.sort(sortedList, (p1, p2) -> compareByLengthDesc(p1, p2));
		// Clear the original list and add all elements from the sorted list
		emotStructs.clear();
        emotStructs.addAll(sortedList);
    }
	
}
