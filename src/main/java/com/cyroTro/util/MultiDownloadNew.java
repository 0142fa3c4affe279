/*
 * Downloads one URL as several parallel byte ranges into temporary files, then joins them into the
 * destination file. Each constructor reads the content length and splits it into idownloadcnt
 * contiguous ranges. It builds one Download thread per range, each with its own temporary file.
 * run starts every part, then polls every 500 ms to total their bytes and update percent and
 * speed. It combines the parts with FileUtil.Filecombine once the total equals the content length,
 * stops them after stopRun, or gives up when all parts have ended short. Getters read the progress
 * fields.
 */
package com.cyroTro.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Vector;

/**
 * 多线程下载文件类
 */
public class MultiDownloadNew extends Thread {
	private Vector<Download> currentDownloadVector;
	/**
	 * Number of parallel ranges; the two constructors that take no count use 5.
	 */
	private int idownloadcnt = 5;
	private String strWebURL = "";
	private String strDesFile = "";
	private long fileTotalSize = 0;
	private long currentDownloadCnt = 0;
	private long lastDownloadCnt = 0;
	/**
	 * Temporary part files in range order, which is the order they are combined in.
	 */
	private File fList[];
	private Integer percntInt = 0;
	private long[] downloadFileSize = null;
	private String strSpeed = "";
	private String strTmpDir = "";
	private long downloadtotal;
	/**
	 * Volatile so that a stopRun call from another thread is seen by the polling loop.
	 */
	private volatile boolean stop = false;

	public MultiDownloadNew(int idownloadcnt, String strWebURL,
			String strDesFile, String strTmpDir) {
		this.idownloadcnt = idownloadcnt;
		this.strWebURL = strWebURL;
		this.strDesFile = strDesFile;
		this.strTmpDir = strTmpDir;
		downloadFileSize = new long[this.idownloadcnt];
		FileUtil.folderExistOrCreate(strTmpDir);
		initDownload();
	}

	public MultiDownloadNew(String strWebURL, String strDesFile) {
		this.strWebURL = strWebURL;
		this.strDesFile = strDesFile;
		downloadFileSize = new long[idownloadcnt];
		// Temporary files go in the destination's directory, up to and including its last '/'; a
		// path with no '/' gives an empty prefix.
		strTmpDir = strDesFile.substring(0, strDesFile.lastIndexOf("/") + 1);
		initDownload();
	}

	public MultiDownloadNew(String strWebURL, String strDesFile,
			String strTmpDir) {
		this.strWebURL = strWebURL;
		this.strDesFile = strDesFile;
		this.strTmpDir = strTmpDir;
		downloadFileSize = new long[idownloadcnt];
		initDownload();
	}
	/**计算下载速度*/
	private String formatSpeed(long fsize, long mili) {
		if(mili == 0){
			return "0KB/s";
		}
		// Bytes per millisecond times 1000 gives bytes per second: 51200 bytes over 500 ms is
		// 102400, which FormatSpeed shows as 100KB/s.
		return OtherUtil.FormatSpeed(1000 * fsize / mili);
	}

	private boolean initDownload() {
		try {
			//获得下载链接
			URL url = new URL(strWebURL);
			URLConnection uRLConnection = null;
			try {
				//获得下载链接流
				uRLConnection = url.openConnection();
			    // getContentLength gives -1 when the server sends no length.
			    fileTotalSize = uRLConnection.getContentLength();
				System.gc();

				// 每个文件的大小
				currentDownloadCnt = fileTotalSize / idownloadcnt;
				lastDownloadCnt = fileTotalSize - currentDownloadCnt
						* (idownloadcnt - 1);

				currentDownloadVector = new Vector<Download>(idownloadcnt);

				// 分别下载
				fList = new File[idownloadcnt];
				//生产随机数
				String strrand = "" + (int) (Math.random() * 100000);
				for (int i = 1; i <= idownloadcnt; i++) {
					// 下载资料分段代码
					long start = 0;
					long end = 0;
					if (i == idownloadcnt) {
						start = (i - 1) * currentDownloadCnt;
						end = fileTotalSize - 1;
					} else {
						start = (i - 1) * currentDownloadCnt;
						end = i * currentDownloadCnt - 1;
					}
					String strFile = "";
					// All parts share one random number below 100000, followed by the part index
					// and ".x": prefix 4217 gives 42171.x through 42175.x.
					strFile = strTmpDir + strrand+ i + ".x"; // 随机产生下载文件名目条件
					fList[i - 1] = new File(strFile);
					//多线程下载类
					Download downLine = new Download(i, start, end, this.strWebURL,
							strFile);
					currentDownloadVector.add(downLine);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public long getFileDownloadTotal() {
		return downloadtotal;
	}

	public long getFileTotalSize() {
		return fileTotalSize;
	}

	public int getPercntInt() {
		return percntInt;
	}

	public String getSpeed() {
		return strSpeed;
	}
	/**启动下载并计算进度与速度*/
	@Override
	public void run() {
		long lastDownloadTotal = 0;
		int cc = 1;
		// no connection was opened, so there is nothing to download
		if (currentDownloadVector == null) return;
		//开始所有下载
		for (int i = 0; i < currentDownloadVector.size(); i++) {
			Download downLine = currentDownloadVector.get(i);
			downLine.start();
		}
		//记录开始下载时间
		long startTime = new Date().getTime();
		while (cc != 0) {
			try {
				Thread.sleep(500);
				//判断是否要停止下载
				if(stop){
					for (int i = 0; i < currentDownloadVector.size(); i++) {
						Download downLine = currentDownloadVector.get(i);
						// Each part is told to stop and the loop exits without combining.
						downLine.runStop(stop);
					}
					break;
				}
				downloadtotal = 0;
				boolean running = false;
				for (int i = 0; i < currentDownloadVector.size(); i++) {
					Download downLine = currentDownloadVector.get(i);
					// A part counts as running while its thread is alive; the byte total is summed
					// fresh on every poll.
					running |= downLine.isAlive();
					downloadtotal += downLine.getBytesum();
				}
				//完成下载
				if (fileTotalSize == downloadtotal) {
					// Parts are removed from the end so the remaining indices stay valid during
					// removal.
					for (int i = currentDownloadVector.size() - 1; i >= 0; i--) {
						Download downLine = currentDownloadVector.get(i);
						downLine.interrupt();
						currentDownloadVector.remove(i);
					}
					// 开始合成
					FileUtil.Filecombine(fList, strDesFile);
					percntInt = 100;
					// 设置线程是否继续
					cc = 0;
					break;
				}
				// every part has ended short of the whole file, as when one failed or no size was given
				if (!running) {
					break;
				}
				//进度
				percntInt = (int) (downloadtotal * 100 / fileTotalSize);
				long newstartTime = new Date().getTime();
				//速度
				strSpeed = formatSpeed(downloadtotal - lastDownloadTotal,
						newstartTime - startTime);
				lastDownloadTotal = downloadtotal;
				startTime = newstartTime;
			} catch (InterruptedException e) {
				// An interrupted sleep is logged and polling continues.
				e.printStackTrace();
			}

		}
		super.run();
	}

	public void setPercntInt(int prcent) {
		percntInt = prcent;
	}
/**停止运行*/
	public void stopRun() {
		stop = true;
	}
}
