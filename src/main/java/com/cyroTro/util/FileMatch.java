/*
 * Static regex helpers that return the trimmed text found between <tag> and </tag> pairs, in the
 * order they appear. The fields are ready patterns for matchResultList. The other methods build
 * the pattern from an element name, and the variants without "Noencode" also replace each space in
 * a value with %20.
 */
package com.cyroTro.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileMatch
{
	public static String title = "<title>(.*?)</title>";
	public static String url = "<url>(.*?)</url>";
	public static String subject = "<subject>(.*?)</subject>";
	public static String signiture = "<signiture>(.*?)</signiture>";
	public static String time = "<time>(.*?)</time>";			
	public static String size = "<size>(.*?)</size>";			
	public static String body = "<body>(.*?)</body>";
	public static String ziped = "<ziped>(.*?)</ziped>";
	public static String type = "<type>(.*?)</type>";
	
	
	public static List matchResultList(String strIn, String regex) {
		List ArrMatches = new ArrayList();
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(strIn);

		// Only group 1 is kept, so the regex needs at least one capturing group, or group(1)
		// throws.
		while (m.find()) {
			if (m.group(1) == null) {
			} else {
				ArrMatches.add(m.group(1).trim());
			}
		}
		return ArrMatches;
	}
	
	public static String matchRootContent(String strIn,String strElement,int i){
		String strBol="";
		// The element name goes into the regex unescaped. "." does not match line breaks, so a
		// value spanning lines is not found. The lazy (.*?) ends each match at the first closing
		// tag.
		String regEx="<"+strElement+">(.*?)</"+strElement+">";
		List rootList = new ArrayList();
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(strIn);
		while(m.find()){
			// Only spaces are replaced: "a b" becomes "a%20b".
			rootList.add(m.group(1).trim().replaceAll(" ", "%20"));
		}
		// Fewer than i+1 matches gives null. A negative i passes this test, and get then throws.
		if(i<rootList.size()){
			strBol= (String) rootList.get(i);
		}
		else{
			return null;
		}
		return strBol;
	}
	
	public static String matchRootContentNoencode(String strIn,String strElement,int i){
		String strBol="";
		String regEx="<"+strElement+">(.*?)</"+strElement+">";
		List rootList = new ArrayList();
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(strIn);
		while(m.find()){
			rootList.add(m.group(1).trim());
		}
		if(i<rootList.size()){
			strBol= (String) rootList.get(i);
		}
		else{
			return null;
		}
		return strBol;
	}
	
	public static List<String> matchRootList(String strIn,String strElement){
		String regEx="<"+strElement+">(.*?)</"+strElement+">";
		List<String> rootList = new ArrayList<String>();
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(strIn);
		while(m.find()){
			rootList.add(m.group(1).trim().replaceAll(" ", "%20"));
		}
		return rootList;
	}
	
	public static List<String> matchRootListNoencode(String strIn,String strElement){
		String regEx="<"+strElement+">(.*?)</"+strElement+">";
		List<String> rootList = new ArrayList<String>();
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(strIn);
		while(m.find()){
			rootList.add(m.group(1).trim());
		}

		return rootList;
	}
	
}
