package ci.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * Bitmap work shared by the screens: screenshots, the blurred backgrounds of the pop-up screens,
 * rounded corners, square crops, resource decoding and recycling.
 */
public class ImageHandle
{
	/** A bitmap of what the activity's window shows now. */
	public static Bitmap getScreenShot(Activity activity)
	{
		View view = activity.getWindow().getDecorView();
		int iWidth = Math.max(1, view.getWidth());
		int iHeight = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * A blurred copy of the bitmap: it is shrunk by fScale (e.g. 0.15), blurred with a box blur of
	 * radius fRadius pixels (three passes, close to a Gaussian), and returned at the shrunk size.
	 */
	public static Bitmap BlurBuilder(Context context, Bitmap image, float fRadius, float fScale)
	{
		int iWidth = Math.max(1, Math.round(image.getWidth() * fScale));
		int iHeight = Math.max(1, Math.round(image.getHeight() * fScale));
		Bitmap small = Bitmap.createScaledBitmap(image, iWidth, iHeight, true);
		Bitmap out = small.copy(Bitmap.Config.ARGB_8888, true);
		if (small != image && small != out)
		{
			small.recycle();
		}
		int iRadius = Math.max(1, Math.round(fRadius));
		int[] pixels = new int[iWidth * iHeight];
		out.getPixels(pixels, 0, iWidth, 0, 0, iWidth, iHeight);
		int[] tmp = new int[pixels.length];
		for (int pass = 0; pass < 3; pass++)
		{
			boxBlur(pixels, tmp, iWidth, iHeight, iRadius, true);
			boxBlur(tmp, pixels, iWidth, iHeight, iRadius, false);
		}
		out.setPixels(pixels, 0, iWidth, 0, 0, iWidth, iHeight);
		return out;
	}

	/** One horizontal or vertical box-blur pass from src to dst, edges clamped. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean bHorizontal)
	{
		int iLines = bHorizontal ? h : w;
		int iLen = bHorizontal ? w : h;
		for (int line = 0; line < iLines; line++)
		{
			long a = 0, rr = 0, g = 0, b = 0;
			int iCount = 2 * r + 1;
			for (int k = -r; k <= r; k++)
			{
				int p = src[index(line, clamp(k, iLen), w, bHorizontal)];
				a += p >>> 24; rr += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int i = 0; i < iLen; i++)
			{
				dst[index(line, i, w, bHorizontal)] = (int) ((a / iCount) << 24 | (rr / iCount) << 16 | (g / iCount) << 8 | (b / iCount));
				int pOut = src[index(line, clamp(i - r, iLen), w, bHorizontal)];
				int pIn = src[index(line, clamp(i + r + 1, iLen), w, bHorizontal)];
				a += (pIn >>> 24) - (pOut >>> 24);
				rr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int iLen)
	{
		return i < 0 ? 0 : (i >= iLen ? iLen - 1 : i);
	}

	private static int index(int line, int i, int w, boolean bHorizontal)
	{
		return bHorizontal ? line * w + i : i * w + line;
	}

	/** A copy with all four corners rounded by fRadius pixels. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float fRadius)
	{
		return getRoundedCornerBitmap(bitmap, fRadius, true, true, true, true);
	}

	/** A copy with the chosen corners rounded by fRadius pixels; the others stay square. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float fRadius, boolean bTopLeft, boolean bTopRight,
												boolean bBottomLeft, boolean bBottomRight)
	{
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(0, 0, w, h), fRadius, fRadius, paint);
		// Square corners are drawn back over the rounding where it is not wanted.
		if (!bTopLeft)
		{
			canvas.drawRect(0, 0, w / 2f, h / 2f, paint);
		}
		if (!bTopRight)
		{
			canvas.drawRect(w / 2f, 0, w, h / 2f, paint);
		}
		if (!bBottomLeft)
		{
			canvas.drawRect(0, h / 2f, w / 2f, h, paint);
		}
		if (!bBottomRight)
		{
			canvas.drawRect(w / 2f, h / 2f, w, h, paint);
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(0, 0, w, h), new Rect(0, 0, w, h), paint);
		return output;
	}

	/**
	 * The largest centred square of the bitmap. With bRecycle the source is recycled when a new
	 * bitmap was made.
	 */
	public static Bitmap ImageCrop(Bitmap bitmap, boolean bRecycle)
	{
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int iSide = Math.min(w, h);
		Bitmap square = Bitmap.createBitmap(bitmap, (w - iSide) / 2, (h - iSide) / 2, iSide, iSide);
		if (bRecycle && square != bitmap)
		{
			recycleBitmap(bitmap);
		}
		return square;
	}

	/** Decodes a drawable resource, shrunk by iSampleSize (1 = full size). */
	public static Bitmap getLocalBitmap(Context context, int iResId, int iSampleSize)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = Math.max(1, iSampleSize);
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeResource(context.getResources(), iResId, options);
	}

	/** Frees a bitmap's pixels; null and already recycled bitmaps are ignored. */
	public static void recycleBitmap(Bitmap bitmap)
	{
		if (null != bitmap && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
	}
}
