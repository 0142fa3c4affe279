/*
 * Obscures data by swapping the high and low four bits of every byte, for whole files and for byte
 * arrays. Encrypt and decrypt apply the same swap, so each undoes the other and applying either
 * twice returns the input. Protocals writes downloads through XMEncryptString and decodes
 * index.xml through XMDecryptString.
 */
package com.cyroTro.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class XMEnDecrypt {
	
	/**
	 * 文件加密：每个字节高低4位互换
	 * @param SrcFileName 源文件
	 * @param DstFileName 目标文件
	 * @return 成功返回true
	 */
	public static boolean XMEncryptFile(String SrcFileName, String DstFileName){
		boolean bRetValue = false;
		final int FILE_READ_BUFFER_SIZE = 4096;
	
		File EnFile = new File(SrcFileName);
		boolean bExist = EnFile.exists();
		// Returns false before touching the destination when the source is missing or is not a
		// regular file.
		if (!bExist || !EnFile.isFile()) return false;
		File ResultFile = new File(DstFileName);
	
		// Any I/O failure lands in the empty catch and returns false; the destination may then
		// hold partial output.
		try (FileInputStream inStream = new FileInputStream(EnFile);
				FileOutputStream outStream = new FileOutputStream(ResultFile)) {
			byte[] bTmp = new byte[FILE_READ_BUFFER_SIZE];
			int nReadCount = 0;
			while ((nReadCount = inStream.read(bTmp)) != -1){
				byte[] tempArr = new byte[FILE_READ_BUFFER_SIZE];		//临时数组，存储加密结果
				int nVal;
				for (int i = 0; i < nReadCount; i++) {
					// 0x3A becomes 0xA3; a negative byte such as 0xF1 becomes 0x1F, because
					// masking drops the sign-extended bits.
					nVal = ((bTmp[i]&(0x0F))<<4)|(((bTmp[i]&(0xF0))>>4)&(0x0F));		//高低4位互换
					tempArr[i] = (byte)nVal;
				}
				
				outStream.write(tempArr, 0, nReadCount);
			}
			inStream.close();
			outStream.close();
			
			bRetValue = true;
		}catch(Exception e){
		}
	
		return bRetValue;
	}
	
	
	/**
	 * Identical transform to XMEncryptFile, with the same return rules.
	 */
	public static boolean XMDecryptFile(String SrcFileName, String DstFileName){
		boolean bRetValue = false;
		final int FILE_READ_BUFFER_SIZE = 4096;
	
		File EnFile = new File(SrcFileName);
		boolean bExist = EnFile.exists();
		if (!bExist || !EnFile.isFile()) return false;
		File ResultFile = new File(DstFileName);
	
		try (FileInputStream inStream = new FileInputStream(EnFile);
				FileOutputStream outStream = new FileOutputStream(ResultFile)) {
			byte[] bTmp = new byte[FILE_READ_BUFFER_SIZE];
			int nReadCount = 0;
			while ((nReadCount = inStream.read(bTmp)) != -1){
				byte[] tempArr = new byte[FILE_READ_BUFFER_SIZE];		//临时数组，存储解密结果
				int nVal;
				for (int i = 0; i < nReadCount; i++) {
					nVal = ((bTmp[i]&(0x0F))<<4)|(((bTmp[i]&(0xF0))>>4)&(0x0F));		//高低4位互换
					tempArr[i] = (byte)nVal;
				}
				outStream.write(tempArr, 0, nReadCount);
			}
			inStream.close();
			outStream.close();
			
			bRetValue = true;
		}catch(Exception e){}
	
		return bRetValue;
	}

	/**
	 * 字节数组加密：每个字节高低4位互换
	 * @param strSrc 源数据
	 * @return 结果数组，源数据为空时返回null
	 */
	public static byte[] XMEncryptString(byte[] strSrc){
		int i, nVal;
		// A null array throws here, outside the try; an empty array returns null.
		int slen = strSrc.length;
		byte[] strRet = null;
		if (slen > 0){
			try{
			byte[] tempArr = new byte[strSrc.length];
			for (i = 0; i < strSrc.length; i++){
				nVal = ((strSrc[i]&(0x0F))<<4)|(((strSrc[i]&(0xF0))>>4)&(0x0F));
				tempArr[i] = (byte)nVal;
			}
			strRet = tempArr;
			}catch(Exception e){
			}
		
		}
		return strRet;
	}

	public static byte[] XMDecryptString(byte[] strSrc){
		int i, nVal;
		int slen = strSrc.length;
		byte[] strRet = null;
		if (slen > 0){
			try{
			byte[] tempArr = new byte[strSrc.length];
			for (i = 0; i < strSrc.length; i++){
				// Same swap with the terms in the other order, so 0xA3 returns to 0x3A.
				nVal = (((strSrc[i]&0xF0)>>4)&0x0F)|((strSrc[i]&0x0F)<<4);
				tempArr[i] = (byte)nVal;
			}
			strRet = tempArr;
			}catch(Exception e){
			}
		
		}
		return strRet;
	}

}
