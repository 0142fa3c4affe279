/*
 * Static helpers that read, write, create, rename and delete files and folders, copying between
 * streams through AssetUtil.copyFile. The delete, rename and mkdirs calls discard their boolean
 * results, so callers are not told when those fail. readFile and Filecombine print an IOException
 * instead of throwing it.
 */
package com.cyroTro.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/** 读取整个流并关闭它，返回其字节 */
	public static byte[] encodeStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			AssetUtil.copyFile(in, out);
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	public static boolean fileExist(String path) {
		return new File(path).exists();
	}

	/** 读取文件内容，失败返回null */
	public static byte[] readFile(String path) {
		try {
			return encodeStream(new FileInputStream(path));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void createFile(String path, String content) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			// Writes the content as UTF-8 bytes and replaces any file already at the path.
			out.write(content.getBytes("utf-8"));
		} finally {
			out.close();
		}
	}

	public static void delFile(String path) {
		new File(path).delete();
	}

	public static void fileRename(String from, String to) {
		new File(from).renameTo(new File(to));
	}

	public static void folderExistOrCreate(String path) {
		File folder = new File(path);
		if (!folder.exists()) {
			// mkdirs also creates any missing parent folders.
			folder.mkdirs();
		}
	}

	public static void createFolder(String path) {
		folderExistOrCreate(path);
	}

	public static void createFolders(String path) {
		folderExistOrCreate(path);
	}

	/** 删除文件夹里的所有文件和子文件夹，文件夹本身保留 */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		// listFiles gives null when the path is not a readable folder, so a plain file or a
		// missing path does nothing here.
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				// Recursing through delFolder empties each subfolder before deleting it, because
				// File.delete fails on a folder that is not empty.
				delFolder(files[i].getPath());
			} else {
				files[i].delete();
			}
		}
	}

	/** 删除文件夹及其内容 */
	public static void delFolder(String path) {
		delAllFile(path);
		new File(path).delete();
	}

	/** 按顺序把分段文件合成为目标文件，然后删除分段文件 */
	public static void Filecombine(File[] parts, String desFile) {
		try {
			File dest = new File(desFile);
			// The destination's folder is made first, because FileOutputStream cannot create a
			// file in a missing folder.
			folderExistOrCreate(dest.getParent());
			OutputStream out = new FileOutputStream(dest);
			try {
				for (int i = 0; i < parts.length; i++) {
					InputStream in = new FileInputStream(parts[i]);
					try {
						AssetUtil.copyFile(in, out);
					} finally {
						in.close();
					}
				}
			} finally {
				out.close();
			}
			// Parts are deleted only after every copy and the close have succeeded; an IOException
			// skips this loop and leaves the parts on disk.
			for (int i = 0; i < parts.length; i++) {
				parts[i].delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
