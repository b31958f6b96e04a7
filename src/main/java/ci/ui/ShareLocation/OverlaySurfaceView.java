/*
 * Draws a dimmed layer with a clear rounded square window onto another SurfaceView's surface. The
 * constructor puts that view on top, makes its surface transparent and registers this object for
 * its surface callbacks; the display rotation is read only once, here. Each surfaceChanged
 * computes the square with generateRect and repaints it with drawFocusRect. drawFocusRect needs
 * focusRect to have been set this way first.
 */
package ci.ui.ShareLocation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

public class OverlaySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private final Paint focusRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap canvasBitmap;
    private final SurfaceHolder holder;
    private int width, height;
    private final int rotation;
    private RectF focusRect;
    private int radius = 0;
    private ViewScaleDef m_ViewScaleDef = null;

    public OverlaySurfaceView(SurfaceView surfaceView) {
        super(surfaceView.getContext());

        m_ViewScaleDef = ViewScaleDef.getInstance(surfaceView.getContext());
        radius = m_ViewScaleDef.getLayoutWidth(16);

        // getDisplay returns null while the view is not attached, so rotation then falls back to 0
        // and is never updated.
        if (surfaceView.getDisplay() != null) {
            rotation = surfaceView.getDisplay().getRotation();
        } else {
            rotation = Surface.ROTATION_0;
        }

        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        holder = surfaceView.getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.width = width;
        this.height = height;
        focusRect = generateRect(width, height, rotation, 0.8f);
        // The 2 px border uses the same semi-dark color as the dim layer.
        drawFocusRect(2, getResources().getColor(R.color.black_30, null));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void drawFocusRect(float stroke, int rectColor) {
        Canvas canvas = holder.lockCanvas();
        // lockCanvas returns null when the surface cannot be drawn on, and nothing is drawn then.
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int canvasColor = getResources().getColor(R.color.black_30, null);
        // The frame is composed in an offscreen bitmap so that the CLEAR mode below cuts a
        // transparent hole in the dim layer and not in the surface itself; the bitmap is recycled
        // right after it is drawn to the surface.
        canvasBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(canvasBitmap);
        focusRectPaint.setColor(canvasColor);
        focusRectPaint.setStyle(Paint.Style.FILL);
        tempCanvas.drawPaint(focusRectPaint);
        focusRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        tempCanvas.drawRoundRect(focusRect, radius, radius, focusRectPaint);
        focusRectPaint.setXfermode(null);
        focusRectPaint.setColor(rectColor);
        focusRectPaint.setStyle(Paint.Style.STROKE);
        focusRectPaint.setStrokeWidth(stroke);
        tempCanvas.drawRoundRect(focusRect, radius, radius, focusRectPaint);
        canvas.drawBitmap(canvasBitmap, 0, 0, focusRectPaint);

        canvasBitmap.recycle();
        canvasBitmap = null;
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Returns a square whose side is percentage_width of the shorter dimension, centered
     * horizontally, with its bottom edge at 61% of the height; for rotations of 90 and 270 the two
     * dimensions swap. Example: 1080x1920 at rotation 0 and 0.8 gives side 864, left 108, right
     * 972, bottom 1171.2 and top 307.2.
     */
    public RectF generateRect(int width, int height, int rotation, float percentage_width) {
        int whichwidth, whichheight;
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            whichwidth = width;
            whichheight = height;
        } else {
            whichwidth = height;
            whichheight = width;
        }
        float widthsize = Math.min(whichheight, whichwidth) * percentage_width;
        float left = (whichwidth / 2.f) - (widthsize / 2.f);
        float right = (whichwidth / 2.f) + (widthsize / 2.f);
        float centerY = whichheight * 0.61f;
        float top = centerY - (right - left);
        return new RectF(left, top, right, centerY);
    }
}
