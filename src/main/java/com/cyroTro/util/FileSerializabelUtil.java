/*
 * Saves one object to a file in a folder with Java serialization and reads it back. Both methods
 * lock on the class, so within this process a read never overlaps a write. Reading returns null
 * when the folder is missing and resolves only classes from this package plus ArrayList.
 */
package com.cyroTro.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class FileSerializabelUtil {
	final static String tag = "com.cyroTro.util";
	public static Object ReadObject(String strPath,String strFile)  throws Exception {
	    Object readObject = null;
	    synchronized (FileSerializabelUtil.class) {
	      File filepath = new File(strPath);
	      // Only the folder is checked. A missing file in an existing folder throws
	      // FileNotFoundException to the caller.
	      if (!filepath.exists()) {
	        readObject = null;
	      }else {
	        ObjectInputStream objectInputStream = new ObjectInputStream(
	            new FileInputStream(new File(filepath, strFile))) {
	          // the file may sit on shared storage: only the app's own albums and settings are read
	          protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
	            // Every class in the stream is checked, including those of objects held in the
	            // list, so any other type fails the whole read.
	            if (!desc.getName().startsWith("com.cyroTro.util.") && !desc.getName().equals("java.util.ArrayList"))
	              throw new InvalidClassException(desc.getName(), "not an album or setting");
	            return super.resolveClass(desc);
	          }
	        };
	        try {
	          readObject = objectInputStream.readObject();
	        } finally {
	          objectInputStream.close();
	        }
	      }
	
	    }
	    return readObject;
	  }
	
	  public static void SaveObject(String strPath,String strFile,Object obj)  throws Exception {
	    synchronized (FileSerializabelUtil.class) {
	      File filepath = new File(strPath);
	      if (!filepath.exists()) {
	        filepath.mkdirs();
	      }
	      File file=new File(filepath, strFile);
	      if(file.exists()) file.delete();
	      FileOutputStream fileOutputStream = new FileOutputStream(file);
	      ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
	      objectOutputStream.writeObject(obj);
	      // Closing the object stream flushes its buffer into the file.
	      objectOutputStream.close();
	      fileOutputStream.close();
	
	    }
	  }
}
