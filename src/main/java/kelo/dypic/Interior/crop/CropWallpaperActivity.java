package kelo.dypic.Interior.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import kelo.dypic.Interior.R;

/**
 * Started through action crop.wallpaper.CROPIMAGE with the extras that App.cropImage puts: shows
 * the "data" image with a movable aspectX:aspectY frame and saves the framed part, scaled to
 * outputX x outputY, as JPEG to the "output" Uri.
 */
public class CropWallpaperActivity extends Activity {

	public enum CROP_MODE {
		SCROLL, SINGLE
	}

	private Bitmap bitmap;
	private CropImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			bitmap = BitmapFactory.decodeFile(extras.getString("data"));
		}
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setContentView(R.layout.cropimage_change_mode);
		imageView = (CropImageView) findViewById(R.id.image);
		imageView.setImage(bitmap, extras.getInt("aspectX"), extras.getInt("aspectY"));

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(extras.getInt("outputX"), extras.getInt("outputY"),
						(Uri) extras.getParcelable("output"));
			}
		});
		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void save(int outputX, int outputY, Uri output) {
		Rect frame = imageView.frame;
		Bitmap part = Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
		Bitmap result = Bitmap.createScaledBitmap(part, outputX, outputY, true);
		try {
			FileOutputStream out = new FileOutputStream(output.getPath());
			result.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK);
		} catch (IOException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Draws the image fitted in the view and the crop frame over it; a drag moves the frame, which
	 * stays inside the image. The frame is kept in image pixels.
	 */
	public static class CropImageView extends View {
		final Rect frame = new Rect();
		private final Paint paint = new Paint();
		private Bitmap bitmap;
		private float lastX, lastY;

		public CropImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFFFFFFFF);
		}

		/** The frame starts as the largest aspectX:aspectY rectangle inside the image, centred. */
		void setImage(Bitmap bitmap, int aspectX, int aspectY) {
			this.bitmap = bitmap;
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int frameW = w;
			int frameH = (int) ((long) w * aspectY / aspectX);
			if (frameH > h) {
				frameH = h;
				frameW = (int) ((long) h * aspectX / aspectY);
			}
			frame.set(0, 0, frameW, frameH);
			frame.offsetTo((w - frameW) / 2, (h - frameH) / 2);
			invalidate();
		}

		void moveFrame(float dx, float dy) {
			int left = Math.max(0, Math.min(bitmap.getWidth() - frame.width(), frame.left + Math.round(dx)));
			int top = Math.max(0, Math.min(bitmap.getHeight() - frame.height(), frame.top + Math.round(dy)));
			frame.offsetTo(left, top);
			invalidate();
		}

		/** How much the fitted image is scaled on screen. */
		private float scale() {
			return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (bitmap == null) {
				return;
			}
			float scale = scale();
			canvas.save();
			canvas.translate((getWidth() - bitmap.getWidth() * scale) / 2,
					(getHeight() - bitmap.getHeight() * scale) / 2);
			canvas.scale(scale, scale);
			canvas.drawBitmap(bitmap, 0, 0, null);
			paint.setStrokeWidth(3 / scale);
			canvas.drawRect(frame, paint);
			canvas.restore();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE && bitmap != null && scale() > 0) {
				moveFrame((event.getX() - lastX) / scale(), (event.getY() - lastY) / scale());
			}
			lastX = event.getX();
			lastY = event.getY();
			return true;
		}
	}
}
