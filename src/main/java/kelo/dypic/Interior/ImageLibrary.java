/*
 * Full-screen portrait web browser for an online picture library that lets the page ask the app to
 * download one image. The page calls clickOnAndroid through the JavaScript bridge; on the UI
 * thread downLoadFile turns its argument into a remote path and a local path under a favorite
 * folder, then opens the collection screen at once if the file exists or starts downTask. downTask
 * starts a downloader plus a watcher thread whose handler messages drive one spinner dialog and,
 * on completion, open the collection screen.
 */
package kelo.dypic.Interior;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyroTro.util.Constant;
import com.cyroTro.util.FileUtil;
import com.cyroTro.util.MultiDownloadNew;
import com.cyroTro.util.Protocals;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;

public class ImageLibrary extends Activity {
	/**
	 * Dialog ids shared by onCreateDialog and the handler: 1 and 5 show the download error, 3 the
	 * missing storage notice, and 6 is a handler code that only closes progress.
	 */
	private static final int DIALOG1 = 1;
	private static final int DIALOG2 = 2;
	private static final int DIALOG3 = 3;

	private static final int DIALOG5 = 5;
	private static final int DIALOG6 = 6;
	final Activity context = this;

	/**
	 * Filled by downLoadFile and handed to the collection screen; the bookmark has the form
	 * name|||page path|||local file path.
	 */
	private String strBookMark = "";

	private String strUrl = "";
	private final String strCurrDestFile = "";
	private final Thread tdDownload = null;
	private downTask task;
	
	private MultiDownloadNew multiDownload;

	private File apk;

	private final String bookFolder = "";

	private final String strURLFold = "";

	private final String bookFileName = "";

	private static final String PATH = "/sdcard/download/";

	private static boolean contDownload = false;

	/**
	 * Set by the No button of showInfo's dialog; static, so it is shared by every instance of this
	 * screen.
	 */
	private static boolean stopDownload = false;

	private AlertDialog.Builder progressBuilder;

	/** 進度表示用のBOX **/
	public ProgressDialog pd;
	private WebView mWebView;
	LinearLayout webparent;
	// OnClick戻るボタン
	ImageView mGoBack;
	public URL gUrl;

	@Override
	public void onBackPressed() {
		// Back opens the exit screen and then finishes this one.
		Intent intent = new Intent();
		intent.setClass(ImageLibrary.this, ExitPage.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must come before setContentView; it provides the window progress bar that setProgress
		// below drives.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.more_wps);
		
		mWebView = (WebView) findViewById(R.id.web);
		WebSettings webSettings = mWebView.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(false);
		
		mWebView.setWebChromeClient(new MyWebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// WebView reports 0 to 100 while the window progress bar runs 0 to 10000, so 45
				// percent becomes 4500.
				context.setProgress(progress * 100);
			}
		});
		mWebView.setWebViewClient(new MyWebClient());
		// Pages reach the bridge under the name zhuazhua, for example
		// zhuazhua.clickOnAndroid(value); this needs JavaScript enabled above.
		mWebView.addJavascriptInterface(new DemoJavaScriptInterface(),
				"zhuazhua");
		String apkUrl = getResources().getString(R.string.webimgrooturlHtml);
		mWebView.loadUrl(apkUrl);
		Log.v("startSocketMonitor", apkUrl);


	}

	/**
	 * ダイアログを生成して返す Dialog用のメソッドである。
	 */
	protected Dialog onCreateDialog(int id) {

		// showDialog calls this once per id and keeps the dialog for later calls; ids without a
		// case return null.
		Dialog dialog = null;

		// IDに応じて作り分け
		switch (id) {
		// IDが1番の場合
		case DIALOG1:
		case DIALOG5:
			dialog = buildDialog1(this);
			break;
		case DIALOG3:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.no_sdcard)
					.setPositiveButton(R.string.alert_ok_button, null).create();
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.apk_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Only the refresh item is handled, yet every item returns true, marking the selection as
		// consumed.
		switch (item.getItemId()) {
		case R.id.refresh:
			mWebView.reload();
			break;
		}
		return true;
	}

	// 1番のダイアログ生成関数
	private Dialog buildDialog1(Context paramContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(paramContext);
		builder.setTitle(getResources()
				.getString(R.string.txt_download_msg_error))
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		return builder.create();

	}

	private void startGridActivity() {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("url", strUrl);
		b.putString("bookmark", strBookMark);
		intent.putExtras(b);
		intent.setClass(ImageLibrary.this, MyCollectionActivity.class);
		startActivity(intent);
	}

	protected void downLoadFile(String albumAndFile) {
		setProgress("");
		System.out
				.println("ImageLibrary.downLoadFile: url=" + albumAndFile);
		
		// Regex for the literal separator |||, escaped because a bare | means alternation in a
		// pattern.
		String SEPARATE = "\\|\\|\\|";
		String[] infoArr = albumAndFile.split(SEPARATE);
		// Input that does not split into exactly two parts, page path and file name, is ignored.
		if (infoArr.length == 2) {
			
			// Trace with R standing for Protocals.strHomeRootURL: "R/cats/a1/|||b.jpg" loses its
			// last character to give "R/cats/a1", the name is "a1", the remote folder "R/cats",
			// the part below the root "/cats", the local file is the favorite folder plus
			// "/cats/b.jpg" and the download source "R/cats/b.jpg".
			String dataPath = infoArr[0].substring(0, infoArr[0].length() - 1);			
			String dataNameTmp = dataPath.substring(dataPath.lastIndexOf("/") + 1);
			String URLPathTmp = dataPath.substring(0, dataPath.lastIndexOf("/"));
			String dirNameTmp = URLPathTmp.substring(Protocals.strHomeRootURL.length());
			// External storage when mounted, otherwise a folder under /data; downTask picks its
			// temporary folder by the same rule.
			String favoriteFolder = "/sdcard" + Constant.WPPARENT + "/favorite/";
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				favoriteFolder = "/data" + Constant.WPPARENT + "/favorite/";
			}
			String PathTmp = favoriteFolder + dirNameTmp + "/" + infoArr[1];
			// Stops before any download when the file name would resolve outside the favorite
			// folder.
			if (!isInsideFolder(favoriteFolder, PathTmp)) {
				stopProgress();
				return;
			}
			strBookMark = dataNameTmp + "|||" + infoArr[0] + "|||" + PathTmp;
			strUrl = infoArr[0];
						
			String params[] = {URLPathTmp + "/" + infoArr[1], PathTmp, "1"};
			
			// An existing local copy skips the network and opens the collection screen directly.
			if (FileUtil.fileExist(PathTmp)) {
				startGridActivity();
				stopProgress();
			} else {
				task = new downTask();
				// Source URL, local target and the text "1", which doInBackground parses into the
				// downloader's first constructor argument.
				task.execute(params);//下载任务
				// 将变量传入后台
			}
		}
	}

	/**
	 * Compares canonical paths, with .. and symbolic links resolved, against the base plus a
	 * separator; so a name like ../../x gives false, and a sibling folder such as favoriteX cannot
	 * pass by sharing the prefix. A path that cannot be resolved also gives false.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public void setInfo(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		if (!message.equalsIgnoreCase("")) {
			builder.setMessage(message);
		}
		builder.create();
		builder.setPositiveButton(
				getResources().getString(R.string.alert_ok_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.setNegativeButton(
				getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

	}

	public void setProgress(String percent) {
		System.out.println("----------> paramMessage = " + percent);
		String str1 = getResources().getString(R.string.txt_download_msg);
		int i = 0;
		// Empty text counts as 0; any other text must be a plain integer or parseInt throws.
		if (!percent.equals("")) {
			i = Integer.parseInt(percent);
		}
		// The spinner is created and shown once; later calls reuse it until stopProgress clears
		// pd.
		if (this.pd == null) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(str1);
			this.pd = progressDialog;
			this.pd.show();
		}
		this.pd.setProgress(i);
	}

	public void showInfo(String title, String message) {
		this.progressBuilder = new AlertDialog.Builder(this);
		this.progressBuilder.setTitle(title);
		this.progressBuilder.setMessage(message);
		this.progressBuilder.setCancelable(true);
		this.progressBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface paramDialogInterface,
							int paramInt) {
						stopDownload = true;
					}
				});
		this.progressBuilder.create();
		this.progressBuilder.show();
	}

	/**
	 * Codes sent by the watcher thread: -1 error dialog, 1 open the collection screen, 2 update
	 * progress with the percent text in obj, 5 and 6 close progress with 5 also showing the error
	 * dialog, anything else resets progress to 0.
	 */
	class ApkWebViewtemp extends Handler {
		public void handleMessage(Message message) {
			switch (message.what) {
			case -1:
				stopProgress();
				showDialog(DIALOG1);
				break;
			case 1:
				startGridActivity();
				stopProgress();
				break;
			case 2:
				String paramMessage = (String) message.obj;
				setProgress(paramMessage);
				break;
			case DIALOG5:
				stopProgress();
				
				try {
					FileUtil.delFolder("");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				showDialog(DIALOG5);
				break;

			case DIALOG6:
				stopProgress();
				try {
					FileUtil.delFolder("");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				setProgress("0");
				break;
			}
		}
	}

	/**
	 * Created as a field while the activity is built on the UI thread, so the watcher thread's
	 * messages are handled there.
	 */
	Handler handler = new ApkWebViewtemp();

	class downTask extends AsyncTask {
		@Override
        protected void onPreExecute() {
        	
        }

        protected void onProgressUpdate(int actualTask) {
		}

        protected void onPostExecute(String pvc) {
        }

		@Override
        protected Object doInBackground(Object[] params) {
			String appPath = "/sdcard" + Constant.WPPARENT + "/Tmp/";
			if (!Environment.getExternalStorageState().equalsIgnoreCase(
					Environment.MEDIA_MOUNTED)) {
				appPath = "/data" + Constant.WPPARENT + "/Tmp/";
			}
			MultiDownloadNew multiDownload = new MultiDownloadNew(Integer.parseInt((String)params[2]),
                    (String)params[0], (String)params[1], appPath);
			multiDownload.start();

			// The watcher runs on its own thread so doInBackground can return at once; the UI
			// learns the outcome only from its handler messages.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 开始时间
					long startTime = new Date().getTime();
					// 过去的时间
					long oldTime = startTime;
					// 过去的下载量
					long oldDownLoadTotal = 0L;
					// 循环下载
					// the download thread ends early when it fails
					while (multiDownload.getPercntInt() < 100 && multiDownload.isAlive()) {
						if (stopDownload) {
						}
						try {
							// Polls every 200 ms, sending the current percent as code 2 each
							// round.
							Thread.sleep(200);
						} catch (InterruptedException e1) {
							// An interrupted sleep is reported as code -1 and polling goes on.
							Message message = new Message();
							message.what = -1;
							handler.sendMessage(message);
							continue;
						}
						// 当前的时间
						long newSTime = new Date().getTime();
						// 当前的下载量
						long newDownLoadTotal = multiDownload
								.getFileDownloadTotal();

						if (newDownLoadTotal != oldDownLoadTotal) {
							oldDownLoadTotal = newDownLoadTotal;
						}
						// 添加要下载的值做参数
						Message message = new Message();
						message.obj = multiDownload.getPercntInt() + "";
						message.what = 2;
						handler.sendMessage(message);
					}
					Message message = new Message();
					System.out.println("multiDownload.getPercntInt() = " + multiDownload.getPercntInt());
					System.out.println("stopDownload = " + stopDownload);
					// A percent below 100 when the loop ends, meaning the downloader thread
					// stopped early, is reported as code 6.
					if (multiDownload.getPercntInt() == 100 ) {// download complete
						message.what = 1;
					} else {
						message.what = DIALOG6;
					}
					handler.sendMessage(message);
				}

			}

			).start();
			return true;
        }

		@Override
		protected void onCancelled() {
			super.onCancelled();
        }

	}

	public void stopProgress() {
		// Does nothing when no dialog is open; clearing pd lets the next setProgress create a
		// fresh spinner.
		if (this.pd != null) {
			this.pd.dismiss();
			this.pd = null;
		}
	}

	final class DemoJavaScriptInterface {
		@JavascriptInterface
		public void clickOnAndroid(final String albumAndFile) {
			Log.v("startSocketMonitor", " clickOnAndroid called "
					+ albumAndFile);

			// the page calls in on the WebView's own thread; dialogs and the download start on the UI thread
			runOnUiThread(new Runnable() {
				public void run() {
					// Without mounted external storage the no-storage dialog is shown and nothing
					// is downloaded.
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						showDialog(DIALOG3);
						return;
					}
					downLoadFile(albumAndFile);
				}
			});
		}
	}

	final class MyWebClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view,
				String url) {
			//判断参数url用意是:
			// 在网页中click链接时，可能链接到不是自己的url.
			// 例如: www.youtube.com
			// 如果url不是自己的url，新起一个activity并执行该url.
			if (url.startsWith(ImageLibrary.this
					.getString(R.string.domain_url))) {
				view.loadUrl(url);
			} else {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(url));
				ImageLibrary.this.startActivity(intent);
			}
			// Returning true in both cases means the WebView never loads a link on its own;
			// same-domain links are loaded explicitly above.
			return true;
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			Log
					.v("startSocketMonitor", " onJsAlert called paramString1"
							+ url);
			Log
					.v("startSocketMonitor", " onJsAlert called paramString2"
							+ message);

			// Confirms every alert at once without showing a dialog, so page scripts never wait on
			// alert() and the text only reaches the log.
			result.confirm();
			return true;
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
