/*
 * Tests the launcher start after a fresh install, which setUp resets before each test. The first
 * test checks that the bundled wallpapers, their thumbnails, index.xml and a1.c under Download are
 * written, and that the local album holds three images. A second start does not restore a deleted
 * thumbnail. The other test plants a serialized Date as the album file and checks it is refused
 * while the start still builds the album.
 */
package kelo.dypic.Interior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.cyroTro.util.AlbumCollection;
import com.cyroTro.util.FileSerializabelUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InvalidClassException;
import java.util.Date;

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
			// Each thumbnail must have content, not just exist.
			assertTrue("sm_" + name, new File(DEST, "sm_" + name).length() > 0);
		}
		assertTrue(new File(DEST, "index.xml").isFile());
		AlbumCollection albums = AlbumCollection.getShareAlbumCollection();
		assertEquals(3, albums.getAlbumImageObject("LocalFiles://").imageList.size());
		assertEquals(0, albums.getAlbumImageObject("DownloadFiles://").imageList.size());
		assertTrue(new File("/sdcard/wpcollection/Download/a1.c").isFile());

		new File(DEST, "sm_wallpaper_red.jpg").delete();
		AppState.launch();
		// Had the second start copied the files again, this thumbnail would be back.
		assertFalse(new File(DEST, "sm_wallpaper_red.jpg").exists());
	}

	@Test
	public void anAlbumFileOnSharedStorageHoldingAnotherClassIsRefusedAndTheStartGoesOn() throws Exception {
		FileSerializabelUtil.SaveObject(AlbumCollection.AlbumSDSavePath, "a1.c", new Date(0));
		try {
			// Reading the planted file back must throw InvalidClassException.
			FileSerializabelUtil.ReadObject(AlbumCollection.AlbumSDSavePath, "a1.c");
			fail("a Date was read back");
		} catch (InvalidClassException expected) {
		}
		AppState.launch();
		assertEquals(3, AlbumCollection.getShareAlbumCollection().getAlbumImageObject("LocalFiles://").imageList.size());
	}
}
