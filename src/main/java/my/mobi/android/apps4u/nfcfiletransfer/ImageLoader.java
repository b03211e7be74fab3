/*
 * Builds width-scaled thumbnails on a pool of two threads and caches them by absolute path. A
 * cache hit is applied at once on the caller's thread. A miss queues makeThumbnail, stores any
 * non-null result, and posts it to the UI thread. There it is shown only if the ImageView's tag
 * still equals the path, so the caller must tag each view with its file's path before calling.
 * Images are subsampled before decoding, videos use a frame from MediaMetadataRetriever, and APKs
 * use their app icon drawn as a square.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes the thumbnails of images, videos and APK files off the UI thread and keeps them. A row's
 * ImageView gets its thumbnail only while its tag is still that file's path, as rows are recycled.
 */
public class ImageLoader {

	/**
	 * Written by pool threads and read on the caller's thread, hence the synchronized wrapper.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public void displayImage(final File file, final boolean isVideo, final ImageView imageView,
			final int width, final boolean isApk, final Activity activity) {
		final String path = file.getAbsolutePath();
		// On a miss the view keeps whatever image it already had until the task delivers.
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = makeThumbnail(file, isVideo, width, isApk, activity);
				// Failures are not cached, so a later call for the same file tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(path, bitmap);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A recycled row retagged for another file ignores this late result.
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap makeThumbnail(File file, boolean isVideo, int width, boolean isApk, Activity activity) {
		try {
			if (isApk) {
				PackageManager pm = activity.getPackageManager();
				PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
				if (info == null || info.applicationInfo == null) {
					return null;
				}
				ApplicationInfo appInfo = info.applicationInfo;
				// Both paths are pointed at the archive so loadIcon can read the icon from the
				// uninstalled APK file.
				appInfo.sourceDir = file.getAbsolutePath();
				appInfo.publicSourceDir = file.getAbsolutePath();
				return toBitmap(appInfo.loadIcon(pm), width);
			}
			Bitmap bitmap;
			if (isVideo) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(file.getAbsolutePath());
					bitmap = retriever.getFrameAtTime();
				} finally {
					retriever.release();
				}
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// First pass reads only the image size, allocating no pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				int sample = 1;
				// Picks the largest power of two that keeps the decoded width at or above the
				// target. For outWidth 1000 and width 200: 500 ≥ 200 gives 2, 250 ≥ 200 gives 4,
				// and 125 < 200 stops, so the image is decoded 250 wide. With a positive width, a
				// file whose size could not be read keeps sample 1.
				while (options.outWidth / (sample * 2) >= width) {
					sample *= 2;
				}
				// A fresh Options object, so the second pass decodes pixels rather than bounds
				// only.
				options = new BitmapFactory.Options();
				options.inSampleSize = sample;
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			}
			if (bitmap == null || bitmap.getWidth() <= 0) {
				return null;
			}
			// Keeps the aspect ratio: 250×150 scaled to width 200 gives 150*200/250 = 120, clamped
			// to at least 1 for very flat images.
			int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (Exception e) {
			return null;
		}
	}

	private Bitmap toBitmap(Drawable drawable, int width) {
		if (drawable instanceof BitmapDrawable) {
			// APK icons become width×width squares, whatever their own shape.
			return Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), width, width, true);
		}
		// Other drawables are drawn onto a new square bitmap of the same size.
		Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, width);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
