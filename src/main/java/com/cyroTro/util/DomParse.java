/*
 * Builds an ADObject from an XML stream. It reads three top-level values from the first element
 * with each tag. Then it adds one AdIdItem per AdId element and one AdItem per AdItem element, in
 * document order, each filled from its attributes.
 */
package com.cyroTro.util;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the bundled ad settings (assets a1.c/a1.c) into an ADObject.
 */
public class DomParse {

	public static ADObject domParseXML(Context context, InputStream in) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		Element root = doc.getDocumentElement();
		ADObject adObject = new ADObject();
		// A missing tag counts as 0, but text that is not an integer throws NumberFormatException
		// out of the method.
		adObject.adUpdateType = Integer.parseInt(text(root, "adUpdateType", "0"));
		adObject.adItemListUpdateType = Integer.parseInt(text(root, "adItemListUpdateType", "0"));
		adObject.adUrl = text(root, "adUrl", "");

		NodeList ids = root.getElementsByTagName("AdId");
		for (int i = 0; i < ids.getLength(); i++) {
			Element e = (Element) ids.item(i);
			ADObject.AdIdItem item = adObject.new AdIdItem();
			// getAttribute returns an empty string for an absent attribute, so a missing order,
			// type or spreadType makes parseInt throw.
			item.order = Integer.parseInt(e.getAttribute("order"));
			item.IDName = e.getAttribute("IDName");
			adObject.adIdList.add(item);
		}
		NodeList items = root.getElementsByTagName("AdItem");
		for (int i = 0; i < items.getLength(); i++) {
			Element e = (Element) items.item(i);
			ADObject.AdItem item = adObject.new AdItem();
			item.type = Integer.parseInt(e.getAttribute("type"));
			item.spreadType = Integer.parseInt(e.getAttribute("spreadType"));
			item.spreadLink = e.getAttribute("spreadLink");
			item.ImageID = e.getAttribute("ImageID");
			adObject.adItemList.add(item);
		}
		return adObject;
	}

	private static String text(Element root, String tag, String fallback) {
		// Searches all descendants, not only direct children, and takes the first match's trimmed
		// text.
		NodeList nodes = root.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : fallback;
	}
}
