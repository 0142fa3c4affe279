/*
 * Crops and scales bitmaps to wallpaper and cache sizes. AutoClipBitmap picks a centred source
 * region matching the target aspect ratio, doubling the target width when App.singleStatus is
 * false. It hands landscape or square images to ScaleClipBitmap and portrait ones to
 * ScaleClipHeightBitmap, which stretch that region onto a new ARGB_8888 bitmap. ScaleCacheBitmap
 * and ScaleCacheBitmapForPath halve images larger than 960 by 800 for caching, the latter while
 * decoding from a file.
 */
package com.cyroTro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

import kelo.dypic.Interior.App;

public class WallpaperUtil {

    /**
     * An image is halved for caching when its height exceeds largeHeight or its width exceeds
     * largeWidth.
     */
    private static final int largeHeight = 800;
    private static final int largeWidth = 960;

	public WallpaperUtil(){
		
	}
	
	/**
	 * Aspect ratio is not kept: 800x600 into 400x400 halves the width and cuts the height by a
	 * third.
	 */
	public Bitmap ScaleBitmap(Bitmap bitmap, int nwidth, int nheight){
		Bitmap output = Bitmap.createBitmap(nwidth, nheight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);	
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, nwidth, nheight);
		canvas.drawBitmap(bitmap, src, dst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		// Restore canvas
		canvas.restore();
		return output;
	};

    /**
     * xSize and ySize must be nonzero, since both are divisors. Example: 1600x900 into 480x800
     * with singleStatus false gives cWidth 540, doubled to 1080, and xSize 960; the middle 1080
     * columns are scaled to 960x800.
     */
    public static Bitmap AutoClipBitmap(Bitmap bitmap, int xSize, int ySize){
        int wHeight = bitmap.getHeight();
        int wWidth = bitmap.getWidth();
        Bitmap output = null;
        //计算是否可以直接裁切
        int cWidth = (wHeight * xSize) / ySize;
		// Doubling both keeps the ratio while making the output twice as wide as the target.
		if (!App.singleStatus) {
			cWidth = cWidth*2;
			xSize = xSize*2;
		}
        //竖版内容横版壁纸可裁切区域
        int cHeight = (wWidth * ySize) / xSize;
        // A square image takes the landscape branch.
        if (wHeight > wWidth){
            //竖版背景图
                output = Bitmap.createBitmap(xSize, ySize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(ScaleClipHeightBitmap(bitmap, cHeight, xSize, ySize), 0, 0, null);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                // Restore canvas
                canvas.restore();
        }
        else{
            //横版背景
                output = Bitmap.createBitmap(xSize, ySize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(ScaleClipBitmap(bitmap, cWidth, xSize, ySize), 0, 0, null);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                // Restore canvas
                canvas.restore();
        }

        return output;
    }

    /**
     * Places the image unscaled on a desiredMinimumWidth by desiredMinimumHeight canvas. A
     * narrower image is centred, so a 480 wide image on 960 starts at 240; a wider one starts at 0
     * and is cut on the right.
     */
    public static Bitmap AutoClipSingleBitmap(Bitmap bitmap){
        Bitmap output = Bitmap.createBitmap(App.desiredMinimumWidth, App.desiredMinimumHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        int x = (App.desiredMinimumWidth - bitmap.getWidth());
        if (x < 0) x = 0;
        canvas.drawBitmap(bitmap, x/2, 0, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        // Restore canvas
        canvas.restore();
        return output;
    }

	/**
	 * Halves both sides once with filtering, so 1920x1080 becomes 960x540; 4000 wide still comes
	 * out at 2000. Smaller images come back as the same object.
	 */
	public static Bitmap ScaleCacheBitmap(Bitmap bitmap){
		//如果图片大小大于缓存，就进行压缩处理，否则直接返回(压缩率为50%)
		if (bitmap.getHeight() > largeHeight || bitmap.getWidth() > largeWidth) {		
			Matrix matrix = new Matrix();
			matrix.postScale(0.5f, 0.5f);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}

		return bitmap;
	}

	public static Bitmap ScaleCacheBitmapForPath(String strPath){
		Bitmap bitmap = null;
		//根据图片大小计算，当图片宽度大于960或高度大于800时按比例缩小
		BitmapFactory.Options options = new BitmapFactory.Options();  
		// Bounds-only decode reads the size without allocating pixels, so large files are never
		// fully decoded.
		options.inJustDecodeBounds = true;  
		BitmapFactory.decodeFile(strPath, options); //此时返回的bitmap为null
		int nOrigheight = options.outHeight;
		int nOrigWidth = options.outWidth;
		//如果图片大小大于缓存，就进行压缩处理，否则直接返回(压缩率为50%)
		if (nOrigheight > largeHeight || nOrigWidth > largeWidth) {			
		    // A sample size of 2 decodes about half of each dimension; decodeFile returns null if
		    // the file cannot be decoded.
		    options.inSampleSize = 2;  
		    options.inJustDecodeBounds = false;  
		    bitmap = BitmapFactory.decodeFile(strPath, options); 
		}
		else{
			bitmap = BitmapFactory.decodeFile(strPath);
		}
		
		return bitmap;
	}
	

	/**
	 * Crops a centred strip of the given width across the full height and stretches it to nwidth
	 * by nheight. A 1600 wide image with width 1080 gives xOffset 260 and columns 260 to 1340.
	 */
	public static Bitmap ScaleClipBitmap(Bitmap bitmap, int width, int nwidth, int nheight){
		//以宽度为基准不做渐变式处理，只做横向居中处理，从左侧计算偏移量
		int xOffset = (bitmap.getWidth() - width)/2;
		if (xOffset < 0) xOffset = 0;		//背景宽度小于图片宽度时处理
		
		Bitmap output = Bitmap.createBitmap(nwidth, nheight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);	
        // When the image is narrower than width, the offset is 0 and the right edge is clamped, so
        // the whole image is stretched.
        Rect src = new Rect(xOffset, 0, Math.min(bitmap.getWidth(), xOffset+width), bitmap.getHeight());
        Rect dst = new Rect(0, 0, nwidth, nheight);
		canvas.drawBitmap(bitmap, src, dst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		// Restore canvas
		canvas.restore();
		
		return output;
	};
	
	/**
	 * Vertical twin of ScaleClipBitmap: 1200 high with height 1000 gives yOffset 100 and rows 100
	 * to 1100; a shorter image is clamped to its full height.
	 */
	public static Bitmap ScaleClipHeightBitmap(Bitmap bitmap, int height, int nwidth, int nheight){
		//以高度为基准不做渐变式处理，只做纵向居中处理，从顶部计算偏移量
		int yOffset = (bitmap.getHeight() - height)/2;
		if (yOffset < 0) yOffset = 0;		//背景高度小于图片高度时处理
		
		Bitmap output = Bitmap.createBitmap(nwidth, nheight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);	
        Rect src = new Rect(0, yOffset, bitmap.getWidth(), Math.min(bitmap.getHeight(), yOffset+height));
        Rect dst = new Rect(0, 0, nwidth, nheight);
		canvas.drawBitmap(bitmap, src, dst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		// Restore canvas
		canvas.restore();
		
		return output;
	};
	
}
