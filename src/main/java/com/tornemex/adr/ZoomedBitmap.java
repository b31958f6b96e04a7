/*
 * Pairs a rendered bitmap with the zoom it was rendered at, a document-based zoom and the
 * rectangle it covers, and decides whether that area must be rendered again.
 */
package com.tornemex.adr;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ZoomedBitmap {
	private final Bitmap bitmap;

	private final Rect rect;
	private final float zoom;
	private final float documentBasedZoom;

	public ZoomedBitmap(Bitmap bitmap, float zoom, float documentBasedZoom, Rect rect) {
		super();
		this.bitmap = bitmap;
		this.zoom = zoom;
		this.documentBasedZoom = documentBasedZoom;
		this.rect = rect;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public float getDocumentBasedZoom() {
		return documentBasedZoom;
	}

	public Rect getRect() {
		return rect;
	}

	/**
	 * Returns true whenever zoom is below cacheFactor. Otherwise it returns true only if the area
	 * is not drawn and rect does not fully contain screenArea; for example, zoom 2 with factor 8
	 * always re-renders.
	 */
	public boolean shouldRender(float cacheFactor, Rect screenArea, boolean areaDrawn) {
		boolean result;
		if (zoom < cacheFactor) {
			result = true;
		} else {
			result = !areaDrawn && !getRect().contains(screenArea);
		}
		return result;
	}
}
