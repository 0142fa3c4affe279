/*
 * Runs the web side of the app against a local WallpaperServer serving a temporary album folder,
 * reached by pointing the http proxy properties at it. setUp writes two large JPEGs, their small
 * sm_ copies, and an index.xml encrypted with XMEnDecrypt. The tests then drive ImageLibrary's
 * page bridge, MultiDownloadNew's ranged downloads, Protocals' fetches, the MyCollectionActivity
 * grid, the NewImgHomeActivity viewer, and keeping and deleting through NewDownloadActivity.
 * tearDown clears the proxy properties and stops the server.
 */
package kelo.dypic.Interior;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronor.GalleryWidget.GalleryViewPager;
import com.braronor.GalleryWidget.UrlPagerAdapter;
import com.cyroTro.util.AlbumCollection;
import com.cyroTro.util.FileUtil;
import com.cyroTro.util.MD5Util;
import com.cyroTro.util.ImageDownLoader;
import com.cyroTro.util.MultiDownloadNew;
import com.cyroTro.util.Protocals;
import com.cyroTro.util.XMEnDecrypt;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import wallpaperserver.WallpaperServer;

/** Web catalogue, web album grid and keep and delete, against the wallpaper server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebAlbumTest {
	/**
	 * The album URL; its path matches the folder setUp creates under the temporary root, and every
	 * request to its host goes through the local proxy.
	 */
	private static final String ALBUM = "http://www.wallpic.example/wp_hdResource/interior/living/";
	/**
	 * Where the app keeps an album's index once fetched; it follows the album's interior/living
	 * path under the favorite folder.
	 */
	private static final String FAVORITE_INDEX = "/sdcard/wpcollection/favorite/interior/living/index.xml";
	private static final String[] IMAGES = {"sofa.jpg", "lamp.jpg"};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File album;
	private WallpaperServer server;

	@Before
	public void setUp() throws Exception {
		AppState.freshInstall();
		AppState.launch();
		// The folders follow the URL path, so the server, serving from the root, finds the files
		// under ALBUM.
		album = folder.newFolder("wp_hdResource", "interior", "living");
		StringBuilder index = new StringBuilder();
		for (int i = 0; i < IMAGES.length; i++) {
			// Each image gets its own flat colour: i = 0 gives 0xFF203040, and i = 1 adds 0x502000
			// to give 0xFF705040. Large images are 300 by 200 and thumbnails 60 by 40, and later
			// tests read these back by width.
			writeJpeg(new File(album, IMAGES[i]), 300, 200, 0xFF203040 + 0x502000 * i);
			writeJpeg(new File(album, "sm_" + IMAGES[i]), 60, 40, 0xFF203040 + 0x502000 * i);
			// Index entries name only the sm_ thumbnails, one per line, each ending in CRLF.
			index.append("<Name>sm_" + IMAGES[i] + "</Name><Type>File</Type><CoverImg></CoverImg><Category>F</Category>\r\n");
		}
		// The index is stored encrypted, in the form the app reads.
		write(new File(album, "index.xml"), XMEnDecrypt.XMEncryptString(index.toString().getBytes("utf-8")));
		server = new WallpaperServer(folder.getRoot());
		// HttpURLConnection sends plain http requests through these proxy properties, so the album
		// host is answered locally.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void tearDown() throws Exception {
		// Cleared so that later tests do not send http through a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	private static void writeJpeg(File file, int width, int height, int colour) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	private static void write(File file, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	/**
	 * Returns the object the activity registered as a JavaScript interface on its WebView, so
	 * tests can call the page's methods directly.
	 */
	private static ImageLibrary.DemoJavaScriptInterface page(ImageLibrary library) {
		WebView web = (WebView) library.findViewById(R.id.web);
		return (ImageLibrary.DemoJavaScriptInterface) shadowOf(web).getJavascriptInterface("zhuazhua");
	}

	/**
	 * The activity starts only after a background download, so the next started intent is polled
	 * until it appears.
	 */
	private static Intent nextStarted(final Activity activity) throws Exception {
		return AppState.waitFor(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(activity).getNextStartedActivity();
			}
		});
	}

	@Test
	public void catalogueDownloadsTheAlbumIndexIntoTheFavoriteFolderAndOpensItsGrid() throws Exception {
		ImageLibrary library = Robolectric.buildActivity(ImageLibrary.class).setup().get();
		WebView web = (WebView) library.findViewById(R.id.web);
		// Setup loads the catalogue root page named in resources.
		assertEquals(library.getString(R.string.webimgrooturlHtml), shadowOf(web).getLastLoadedUrl());

		// The page passes the album URL and the index path relative to the favorite folder, joined
		// by |||.
		page(library).clickOnAndroid(ALBUM + "|||living/index.xml");
		// A progress dialog is showing while the index downloads.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Intent grid = nextStarted(library);
		assertEquals(MyCollectionActivity.class.getName(), grid.getComponent().getClassName());
		assertEquals(ALBUM, grid.getStringExtra("url"));
		// The bookmark joins the album name, its URL and the local index path with |||; the saved
		// index matches the server's encrypted file byte for byte.
		assertEquals("living|||" + ALBUM + "|||" + FAVORITE_INDEX, grid.getStringExtra("bookmark"));
		assertArrayEquals(FileUtil.readFile(new File(album, "index.xml").getPath()), FileUtil.readFile(FAVORITE_INDEX));
		assertFalse(progress.isShowing());

		// The refresh menu item reloads the page exactly once.
		shadowOf(library).clickMenuItem(R.id.refresh);
		assertEquals(1, shadowOf(web).getReloadInvocations());
		String inside = library.getString(R.string.domain_url) + "more.html";
		// Links under the app's domain stay inside the WebView; any other URL is handed to an
		// ACTION_VIEW intent.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, inside);
		assertEquals(inside, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/");
		Intent outside = shadowOf(library).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://elsewhere.example/", outside.getDataString());
	}

	@Test
	public void downloadsSplitIntoRangesAreJoinedExactlyAndOnlyNewFilesInsideTheFavoriteFolderAreFetched() throws Exception {
		// 10001 bytes do not split evenly into three ranges, so the join is also checked on the
		// remainder; the fixed seed keeps the data the same on every run.
		byte[] data = new byte[10001];
		new Random(7).nextBytes(data);
		write(new File(album, "parts.bin"), data);
		File copy = new File(folder.getRoot(), "copy/parts.bin");
		File tmp = folder.newFolder("tmp");
		// Three threads, the URL, the joined destination, and the folder for the part files, given
		// with a trailing slash.
		MultiDownloadNew download = new MultiDownloadNew(3, ALBUM + "parts.bin", copy.getPath(),
				tmp.getPath() + "/");
		download.start();
		download.join(20000);
		// After join returns, progress must be exactly 100 and the copy must be identical to the
		// source.
		assertEquals(100, download.getPercntInt());
		assertArrayEquals(data, FileUtil.readFile(copy.getPath()));
		// each part's file is closed once its range is in
		for (int tries = 0; tries < 40 && partsStillOpen(tmp); tries++) {
			// Gives the part threads up to 40 tries of 50 ms, two seconds in all, to close their
			// files.
			Thread.sleep(50);
		}
		assertFalse(partsStillOpen(tmp));

		ImageLibrary library = Robolectric.buildActivity(ImageLibrary.class).setup().get();
		// A relative path that climbs out of the favorite folder is refused: nothing starts, no
		// progress dialog is created and no file is written outside.
		page(library).clickOnAndroid(ALBUM + "|||../../../outside.xml");
		assertNull(shadowOf(library).getNextStartedActivity());
		assertNull(library.pd);
		assertFalse(new File("/sdcard/wpcollection/outside.xml").exists());

		// a file already there opens at once and is not fetched again
		new File(FAVORITE_INDEX).getParentFile().mkdirs();
		// Three bytes that are not a real index show that the existing file is left as it is.
		write(new File(FAVORITE_INDEX), new byte[] {1, 2, 3});
		page(library).clickOnAndroid(ALBUM + "|||living/index.xml");
		assertEquals(MyCollectionActivity.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());
		assertArrayEquals(new byte[] {1, 2, 3}, FileUtil.readFile(FAVORITE_INDEX));
	}

	/** True while the process holds a file under tmp open, deleted or not. */
	private static boolean partsStillOpen(File tmp) throws IOException {
		// Each entry in /proc/self/fd is a link to whatever that descriptor has open, so this
		// check relies on Linux's /proc.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			// A descriptor closed between the listing and the read throws and is skipped.
			try {
				if (Files.readSymbolicLink(fd.toPath()).toString().startsWith(tmp.getCanonicalPath())) {
					return true;
				}
			} catch (IOException closedMeanwhile) {
			}
		}
		return false;
	}

	@Test
	public void aDownloadWhoseSizeTheServerDoesNotGiveEndsShortOfComplete() throws Exception {
		// Port 0 picks a free port, and the handler answers every path.
		HttpServer sizeless = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		sizeless.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, 0); // chunked, with no length
				exchange.getResponseBody().write(new byte[5000]);
				exchange.close();
			}
		});
		sizeless.start();
		// Only the port changes; the proxy host set in setUp is still 127.0.0.1.
		System.setProperty("http.proxyPort", String.valueOf(sizeless.getAddress().getPort()));
		try {
			MultiDownloadNew download = new MultiDownloadNew(2, ALBUM + "sizeless.bin",
					new File(folder.getRoot(), "copy/sizeless.bin").getPath(), folder.newFolder("tmp").getPath() + "/");
			download.start();
			// The download must end within ten seconds and, with no length to measure against,
			// report less than 100 percent.
			download.join(10000);
			assertFalse(download.isAlive());
			assertTrue(download.getPercntInt() < 100);
		} finally {
			sizeless.stop(0);
		}
	}

	@Test
	public void aPageCallOnTheWebViewsThreadForAMissingFileShowsProgressThenClosesIt() throws Exception {
		final ImageLibrary library = Robolectric.buildActivity(ImageLibrary.class).setup().get();
		final ImageLibrary.DemoJavaScriptInterface page = page(library);
		final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		// The bridge call runs on its own thread, as a WebView calls JavaScript interface methods
		// off the main thread.
		Thread bridge = new Thread(new Runnable() {
			public void run() {
				try {
					page.clickOnAndroid(ALBUM + "|||living/missing.xml");
				} catch (Throwable e) {
					thrown.set(e);
				}
			}
		});
		bridge.start();
		bridge.join();
		// The call must not throw on that thread.
		assertNull(thrown.get());
		// Idling the main looper applies the posted show of the progress dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(library.pd.isShowing());
		// The dialog field is cleared once the failed fetch ends; after that nothing has started
		// and no file is left behind.
		AppState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return library.pd == null;
			}
		});
		assertNull(shadowOf(library).getNextStartedActivity());
		assertFalse(new File("/sdcard/wpcollection/favorite/interior/living/missing.xml").exists());
	}

	@Test
	public void anIndexWhoseSaveFileCannotBeOpenedIsStillReturned() throws Exception {
		// A directory named index.xml cannot be opened as a file, so saving fails; both fetch
		// methods must still return the downloaded bytes, as an array and as a string.
		String saveFile = folder.newFolder("index.xml").getPath();
		byte[] index = FileUtil.readFile(new File(album, "index.xml").getPath());
		assertArrayEquals(index, Protocals.getInstance().getWebContent(ALBUM + "index.xml", saveFile));
		assertEquals(new String(index), Protocals.getInstance().downWebContent(ALBUM + "index.xml", saveFile));
	}

	@Test
	public void aCellRecycledBeforeItsThumbnailArrivesIsLeftToItsNewItem() throws Exception {
		// the loader's four threads are held, so no thumbnail arrives before the cell is recycled
		final CountDownLatch hold = new CountDownLatch(1);
		for (int i = 0; i < 4; i++) {
			ImageDownLoader.getShareImageDownLoader().getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						hold.await();
					} catch (InterruptedException e) {
					}
				}
			});
		}
		Intent intent = new Intent().putExtra("url", ALBUM).putExtra("bookmark", "living|||" + ALBUM + "|||" + FAVORITE_INDEX);
		MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class, intent).setup().get();
		final GridView grid = (GridView) collection.findViewById(R.id.grid);
		AppState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == IMAGES.length;
			}
		});
		View first = grid.getChildAt(0);
		// Rebinds the first cell to item 1, as the grid does when it recycles a view; the load
		// started for item 0 must then leave that view alone.
		grid.getAdapter().getView(1, first, grid);
		// Releases the held threads so both thumbnails can download.
		hold.countDown();
		final AlbumCollection.AlbumImageObject album = AlbumCollection.getShareAlbumCollection().getAlbumImageObject("interior/living/");
		// Both save files existing means both loads have finished.
		AppState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new File(album.imageList.get(0).getSavePath()).exists() && new File(album.imageList.get(1).getSavePath()).exists();
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// The recycled view keeps its placeholder because item 0's result is not applied to it,
		// while the second cell shows its thumbnail.
		assertEquals(View.VISIBLE, first.findViewById(R.id.imageLoading).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.imageLoading).getVisibility());
	}

	/** Opens the album's grid as the catalogue does, waits for its thumbnails and taps the one at index. */
	private static NewImgHomeActivity openWebViewer(int index) throws Exception {
		Intent intent = new Intent().putExtra("url", ALBUM).putExtra("bookmark", "living|||" + ALBUM + "|||" + FAVORITE_INDEX);
		final MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class, intent).setup().get();
		final GridView grid = (GridView) collection.findViewById(R.id.grid);
		// Waits until every cell exists and has hidden its loading view, so the thumbnails are on
		// disk before the tap.
		AppState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < IMAGES.length; i++) {
					View cell = grid.getChildAt(i);
					if (cell == null || cell.findViewById(R.id.imageLoading).getVisibility() != View.GONE) {
						return false;
					}
				}
				return true;
			}
		});
		grid.performItemClick(grid.getChildAt(index), index, index);
		Intent viewer = shadowOf(collection).getNextStartedActivity();
		return Robolectric.buildActivity(NewImgHomeActivity.class, viewer).setup().get();
	}

	@Test
	public void albumGridDownloadsItsThumbnailsAndTheViewerItsLargeImage() throws Exception {
		NewImgHomeActivity viewer = openWebViewer(1);
		// The album is recorded under the key interior/living/, holding one entry per index line.
		AlbumCollection.AlbumImageObject recorded = AlbumCollection.getShareAlbumCollection().getAlbumImageObject("interior/living/");
		assertEquals(IMAGES.length, recorded.imageList.size());
		for (AlbumCollection.ImageObject image : recorded.imageList) {
			// Saved thumbnails decode to 60 pixels wide, the sm_ size written in setUp.
			assertEquals(60, decodedWidth(image.getSavePath()));
		}
		assertTrue(FileUtil.fileExist(FAVORITE_INDEX));

		GalleryViewPager pager = (GalleryViewPager) viewer.findViewById(R.id.testViewPager);
		assertTrue(pager.getAdapter() instanceof UrlPagerAdapter);
		assertEquals(1, pager.getCurrentItem());
		// Large images are saved in the album save path under the MD5 of their full URL.
		final String large = AlbumCollection.AlbumSDSavePath + MD5Util.getStringMd5(ALBUM + "lamp.jpg");
		// The page for the current item is taken as the pager's last child.
		final ViewGroup page = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
		AppState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new File(large).exists() && ((ImageView) page.getChildAt(0)).getDrawable() instanceof BitmapDrawable;
			}
		});
		// A width of 300 shows the full image was fetched, and the page's third child reads 100%.
		assertEquals(300, decodedWidth(large));
		assertEquals("100%", ((TextView) page.getChildAt(2)).getText().toString());
	}

	private static int decodedWidth(String path) {
		return android.graphics.BitmapFactory.decodeFile(path).getWidth();
	}

	@Test
	public void keptImageShowsInTheDownloadsAlbumAndDeleteRemovesIt() throws Exception {
		NewImgHomeActivity viewer = openWebViewer(1);
		// The downloads screen is built before the keep, so its empty view can be seen to change.
		NewDownloadActivity downloads = Robolectric.buildActivity(NewDownloadActivity.class).setup().get();
		View empty = downloads.findViewById(R.id.emptyimagelayout);
		GridView grid = (GridView) downloads.findViewById(R.id.grid);
		assertEquals(View.VISIBLE, empty.getVisibility());

		viewer.findViewById(R.id.download1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("sm_lamp.jpg", AlbumCollection.getShareAlbumCollection()
				.getAlbumImageObject("DownloadFiles://").imageList.get(0).imageName);

		// The grid's click handler is called with no view; only the position matters here.
		grid.performItemClick(null, 0, 0);
		Intent kept = shadowOf(downloads).getNextStartedActivity();
		assertEquals("DownloadFiles://", kept.getStringExtra("className"));
		NewImgHomeActivity keptViewer = Robolectric.buildActivity(NewImgHomeActivity.class, kept).setup().get();
		// In the kept viewer the same control asks to delete; confirming finishes the viewer,
		// empties the album and shows the empty view again.
		keptViewer.findViewById(R.id.download1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(keptViewer.getString(R.string.isDelete), shadowOf(ask).getMessage().toString());
		AppState.click(ask, DialogInterface.BUTTON_POSITIVE);
		assertTrue(keptViewer.isFinishing());
		assertEquals(0, AlbumCollection.getShareAlbumCollection().getAlbumImageObject("DownloadFiles://").imageList.size());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}
