package kelo.dypic.Interior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyroTro.util.AlbumCollection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InitActivityTest {
	private static final File DEST = new File("/sdcard/wpcollection/kelo.dypic.Interior/");

	@Before
	public void setUp() throws Exception {
		AppState.freshInstall();
	}

	@Test
	public void firstStartCopiesTheBundledWallpapersAndSecondStartCopiesNothing() throws Exception {
		Intent next = AppState.launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		String[] names = {"wallpaper_blue.jpg", "wallpaper_green.jpg", "wallpaper_red.jpg"};
		for (String name : names) {
			assertTrue(name, new File(DEST, name).isFile());
			assertTrue("sm_" + name, new File(DEST, "sm_" + name).length() > 0);
		}
		assertTrue(new File(DEST, "index.xml").isFile());
		AlbumCollection albums = AlbumCollection.getShareAlbumCollection();
		assertEquals(3, albums.getAlbumImageObject("LocalFiles://").imageList.size());
		assertEquals(0, albums.getAlbumImageObject("DownloadFiles://").imageList.size());
		assertTrue(new File("/sdcard/wpcollection/Download/a1.c").isFile());

		new File(DEST, "sm_wallpaper_red.jpg").delete();
		AppState.launch();
		assertFalse(new File(DEST, "sm_wallpaper_red.jpg").exists());
	}
}
