/*
 * Shared XML loading for the config readers. It reads a file under the app's files directory,
 * prepends an XML declaration, passes the text through AppHelper.convertTimeZone and parses it
 * into a DOM, returning null instead of throwing on failure.
 */
package app.config;

import app.util.Logger;
import app.util.AppHelper;

import app.core.GameApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public abstract class XmlFile {
	
	public static Document parseXmlStream(InputStream inputStream) {
		Document xmlDoc;
		try {
			// The \A delimiter makes next() return the whole stream as one token, and an empty
			// stream gives an empty body; Scanner decodes with the platform default charset.
			Scanner s = new Scanner(inputStream).useDelimiter("\\A");
			// The input must lack its own XML declaration, since one after this prefix would not
			// parse.
			String xml = "<?xml version=\"1.0\"?>" + (s.hasNext() ? s.next() : "") + "\n" + "\r";
			InputStream xmlStream = new ByteArrayInputStream(AppHelper.convertTimeZone(xml).getBytes("UTF-8"));
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
			xmlDoc = domBuilder.parse(xmlStream);
		} catch (Exception e) {
			Logger.logErrorWithThrowable(e, "XmlFile.parseXml");
			xmlDoc = null;
		}
		return xmlDoc;
	}

	/**
	 * Same as parseXmlStream, but for text already in memory.
	 */
	public static Document parseXmlString(String xmlCont) {
		Document xmlDoc;
		try {
			String xml = "<?xml version=\"1.0\"?>" + xmlCont + "\n" + "\r";
			InputStream xmlStream = new ByteArrayInputStream(AppHelper.convertTimeZone(xml).getBytes("UTF-8"));
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
			xmlDoc = domBuilder.parse(xmlStream);
		} catch (Exception e) {
			Logger.logErrorWithThrowable(e, "XmlFile.parseXml");
			xmlDoc = null;
		}
		return xmlDoc;
	}

	/**
	 * Returns null when the file is missing or does not parse; close still runs on a parse failure
	 * because parseXmlStream catches its own errors.
	 */
	protected Document loadXml(String filePathRelative) {
		Document xml = null;
		try {
			File fullPath = new File(GameApplication.getAppContext().getFilesDir(), filePathRelative);
			InputStream xmlStream = new FileInputStream(fullPath);
			xml = parseXmlStream(xmlStream);
			xmlStream.close();
		} catch (FileNotFoundException e) {
			Logger.logErrorWithThrowable(e, "XmlFile.loadXml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xml;
	}
}
