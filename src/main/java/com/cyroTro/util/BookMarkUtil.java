/*
 * Keeps a list of string values in one file as a flat run of <key>value</key> elements, where key
 * is the tag given to the constructor. Nothing is cached. Every read goes through getElementList,
 * which loads the whole file and pulls the values out with a regex. Every change rebuilds the full
 * text and overwrites the file through BuildXml. add checks for a duplicate before appending, and
 * the two delete methods rebuild the text from the current list, leaving out either one position
 * or every equal value.
 */
package com.cyroTro.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookMarkUtil {
	 String strFilePath="";
	 String strKey=""; 
	 
	 public BookMarkUtil(String strFileName,String strKey){
	 	this.strFilePath=strFileName;
	 	// The file name must contain a "/". With none, index is -1 and substring throws before any
	 	// folder is created.
	 	int index=strFileName.lastIndexOf("/");
	 	String strPath=strFileName.substring(0, index);
	 	FileUtil.folderExistOrCreate(strPath);
	 	this.strKey=strKey;

	 }
	 
	 /**
	  * Overwrites the file with the text in UTF-8. println adds a line break, which getFileContent
	  * later drops because it joins lines with nothing between them. Any exception gives false.
	  */
	 private boolean BuildXml(String strFullPath,String xml){
		boolean ok=true;
		try
		 {
		 File file = new File(strFullPath.toString());
		 if (!file.exists()){
		         file.createNewFile();
		 }
		 PrintWriter printWriter = new PrintWriter(file, "UTF-8");
		 printWriter.println(xml);
		 printWriter.close();
		 }
		 catch (Exception e)
		 {
		 ok=false;
		 }
		return ok;
	 }

	 
	private List<String> getElementListFromContent(String strIn,String strElement){
		String regEx="<"+strElement+">(.*?)</"+strElement+">";
		List<String> rootList = new ArrayList<String>();
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(strIn);
		while(m.find()){
			rootList.add(m.group(1).trim());
		}
		return rootList;
	}
	
	private List<String> getElementList(String strFolder,String strElement){
		 List<String> rootList = new ArrayList<String>();
		 if(FileUtil.fileExist(strFolder)){
			 String xmlDoc="";
			 try {
				 xmlDoc=getFileContent(strFolder);
			} catch (IOException e) {
				e.printStackTrace();
				// An unreadable file is deleted, so the list reads as empty and the next add
				// starts a new file.
				FileUtil.delFile(strFolder);
				 return rootList;
			}
			 rootList=getElementListFromContent(xmlDoc,strElement);
		 }
		 return rootList;  
	}
	
	private String getFileContent(String filePath) throws IOException {
		String resultStr="";
			 StringBuffer sb = new StringBuffer("");
			 String str = null;
			     FileInputStream mTempIn = null;
			     BufferedReader mTempBufferedReader = null;
			     InputStreamReader mTempInputStreamReader = null;

			 try {


			       mTempIn = new FileInputStream(filePath);
			       mTempInputStreamReader = new InputStreamReader(mTempIn, "UTF-8");
			       mTempBufferedReader = new BufferedReader(mTempInputStreamReader);
			       try {
					while  ((str = mTempBufferedReader.readLine()) != null) {
					          sb.append(str);
					         }
				} catch (IOException e) {
					// a read error goes to the caller, never into the content
					throw e;
				}
			       resultStr=sb.toString();

			    }

			 finally
			 {
				 if (mTempBufferedReader != null) mTempBufferedReader.close();
				 if (mTempInputStreamReader != null) mTempInputStreamReader.close();
				 if (mTempIn != null) mTempIn.close();
			  }

		 return resultStr;
	}
	
	private String getFileContentAll(String filePath){
		String xmlDoc="";
		// A missing file gives "", so add writes only the new element.
		if(!FileUtil.fileExist(filePath))return "";
		 try {
			 xmlDoc=getFileContent(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		 return xmlDoc;  
	}
	
	
	private Boolean keyExist(String key){
		Boolean blIs=false;
		List<String> strObjArray=getElementList();
		 for(int i=0;i<strObjArray.size();i++)
		 {
			if(strObjArray.get(i).equals(key)){
				return true;
			}
		 }
		return blIs;
	}
	 public Boolean add(String strOne)
	 {
	 Boolean ok=true;	 
	 Boolean flag= keyExist(strOne);
	 if(!flag)
	 {
		 String strContent=getFileContentAll(strFilePath);
		 // Example with key "k": stored "<k>a</k>" plus add("b") writes "<k>a</k><k>b</k>". The
		 // returned value reports only the duplicate check, not whether the write worked.
		 String xml=strContent+"<"+strKey+">"+strOne+"</"+strKey+">";
		 BuildXml(strFilePath,xml);
	 }
	 else{
		 ok=false;
	 }
	 return ok;
	 }
	 
	 /**
	  * Example: values [a, b, c] with index 1 give "<k>a</k><k>c</k>". An index outside 0..size-1
	  * leaves bl false and the file untouched.
	  */
	 public void delete(int index0){
		 List<String> arr=getElementList();
		 int len=arr.size();
		 Boolean bl=false;
		 String xml="";
		 for(int i=0;i<len;i++){
			 String str=arr.get(i);
			 if(i!=index0){
				 xml+="<"+strKey+">"+str+"</"+strKey+">"; 
			 }
			 else{
				 bl=true;
			 }
		 }
		 if(bl){
			 BuildXml(strFilePath,xml);
		 }
	 }
	 
	 public void delete(String strDel){
		 List<String> arr=getElementList();
		 int len=arr.size();
		 Boolean bl=false;
		 String xml="";
		 for(int i=0;i<len;i++){
			 String str=arr.get(i);
			 // Every entry equal to strDel is dropped. If all of them are, the file is rewritten
			 // with no elements.
			 if(!str.equals(strDel)){
				 xml+="<"+strKey+">"+str+"</"+strKey+">"; 
			 }
			 else{
				 bl=true;
			 }
		 }
		 if(bl){
		 	BuildXml(strFilePath,xml);
		 }
	 }
	
	 public List<String> getElementList(){
		 return getElementList(strFilePath,strKey);
    }
	 
	
	
}
