/*
 * Downloads a URL, or an inclusive byte range of it, into a local file on its own thread. A
 * constructor opens the output file and a first URLConnection through initDownload. run then calls
 * runControl, which counts attempts and calls runCont; runCont calls runControl again after an I/O
 * error or an intercept, so retries nest. Each attempt opens a new connection, asks for bytes
 * startPos..endPos with a Range header and copies 1 KB chunks. As it copies, it moves startPos
 * forward and updates bytesum and percent for other threads to read. stop and intercept are set
 * from outside, and flag false marks failure.
 */
package com.cyroTro.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Download extends Thread{
	private int iRunTotal=10;
	private int iRun=1;
	private FileOutputStream fsOutput;// Output stream to dest file
	private boolean flag=true;	//default true
	private volatile boolean stop=false;
	private volatile boolean intercept=false;
	private int timeout;
	private int byteread = 0;// number of bytes read current
	private double percent;
	private volatile long bytesum = 0;// total number of bytes written
	private String webURL;// web file URL
	private String desFile;// path+ file name
	private String tmpFile;// path+ file name written while downloading
    private int percntInt;
	private long startPos = -1;// the start position of the range
	private long endPos = -1;// the end position of the range
	private int index = 0;// the index of current thread
	private long downSize;// the size for each thread
	URLConnection conn = null;
	URL url;
	
	public Download(int iIndex,long startPos0,long endPos0,String url,String outFile){
		this.startPos = startPos0;
		this.endPos = endPos0;
		// Both ends are inclusive: 0 to 1023 is 1024 bytes.
		this.downSize=1+(endPos-startPos);
		index =iIndex;
		desFile=new String(outFile);
		webURL=new String(url);
		initDownload(url);
	}

	public Download(int iIndex,String url,String outFile){
		index =iIndex;
		desFile=new String(outFile);
		webURL=new String(url);
		initDownload(url);
		// Reads the length from the connection that initDownload just opened, so this call must
		// come after it. An unknown length gives -1, which makes endPos -2.
		downSize=getFileSize(url);
		startPos=0;
		endPos=downSize-1;
	}
	
	 private int getFileSize(String strUrl){
		int length=0;		 
		try {
		    length=conn.getContentLength();
		}

		catch (Exception e1) {

			e1.printStackTrace();

			flag=false;
		}
		return length;
	 }

	 private void initDownload(String strUrl){
		 String strFoldTmp=desFile.substring(0,desFile.lastIndexOf("/")+1);	
		 FileUtil.folderExistOrCreate(strFoldTmp);
		 System.out.print("Dwonload.initdown: strFoldTmp=" + strFoldTmp+", desFile="+desFile);
		 try {		
			 // tmpFile is the final name itself, so the rename when the download completes is
			 // skipped.
			 tmpFile = desFile;
			 fsOutput = new FileOutputStream(tmpFile);

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			flag=false;
		}

		try {
			url = new URL(strUrl);
			conn = null;
			try {
				conn =  url.openConnection();
			} catch (SocketTimeoutException toe) {
				flag = false;
	
			} catch (IOException e) {
				e.printStackTrace();
				flag = false;
	
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			flag=false;
		}
	 }
	 
	private void runCont(){
		try {
			try {
				conn = null;
				conn =  url.openConnection();
		        conn.setConnectTimeout(10000);
		        conn.setReadTimeout(20000);
			}
			catch (SocketTimeoutException toe) {
				runControl();

			}
			finally {
				NumberFormat format = new DecimalFormat("0");

				// startPos grows with each written chunk, so a retry asks only for the bytes not
				// yet written. For example, startPos 2048 and endPos 4095 give "bytes=2048-4095".
				String property = "bytes=" + format.format(startPos) + "-"
						+ format.format(endPos);
				conn.setRequestProperty("Range", property);
				timeout=conn.getConnectTimeout();
				InputStream input  = conn.getInputStream();
				byte[] b = new byte[1024];
			
				// read the content from input stream ,and write it into output stream
				while ((byteread = input.read(b)) != -1) {
					if(stop){
						// Setting iRun to iRunTotal makes any later runControl call end the
						// retries instead of reconnecting.
						iRun=iRunTotal;
						flag=false;
						break;
					}
					else if(intercept){
						runControl();
						break;
					}else{
						fsOutput.write(b, 0, byteread);
		              	startPos+=byteread;
						bytesum += byteread;
						if(bytesum==downSize){
			                if(!tmpFile.equals(desFile)) FileUtil.fileRename(tmpFile, desFile);
			               
							setPercent(100);
						}
						else{
			                // Example: 512 of 1024 bytes gives 50.0.
			                setPercent(100.0*bytesum/downSize);
			                
						}
		
					}
				}
		
				input.close();
				if (stop){
					conn=null;
		            url=null;
				}
			}
			
		} catch (IOException e) {
			runControl();

		}
	}
	private void runControl(){
		// iRun starts at 1, so runCont runs while iRun is 2 through 10. With iRunTotal 10 that is
		// at most 9 attempts.
		iRun=  iRun+1;
		if(iRun>iRunTotal){
			setFlag(false);
		}
		else{
			runCont();	
		}
	}
	public long getBytesum() {
		return bytesum;
	}
	
	public long getEndPos() {
		return endPos;
	}
	 /**
	  * Rounds by adding 0.5 and cutting the decimal string at its point: 49.6 becomes 50.1, then
	  * 50.
	  */
	 public int getInt(double dbl){
		    double d = dbl;
		    d += .5;
		    String s = "" + d;
		    int x = Integer.parseInt(s.substring(0, s.indexOf('.')));
		    return x;
	}

	public double getPercent() {
		return percent;
	}


	public long getStartPos() {
		return startPos;
	}
	public int getTimeOut() {
		return timeout;
	}
	public boolean isFlag() {
		return flag;
	}
	@Override
	public void run() {	
		// The output file is closed only after every attempt has returned.
		runControl();
		try {
			if (fsOutput != null) fsOutput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void runIntercept(boolean intercept){
		this.intercept=intercept;
	}
	
	public void runStop(boolean stop){
		this.stop=stop;
	}
	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public void setPercent(double percent) {
		this.percent = percent;
	}
	
	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}
}
