/*
 * Child view that draws tiles supplied by a Provider and takes its size from setSize, not from its
 * layout specs. onDraw scales the canvas by the provider's scale, so the provider draws in
 * unscaled content coordinates. requestUpdate defers the provider's pre-rendering to the view's
 * message queue.
 */
package com.tornemex.adr.view.page.tile;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class TiledRenderingView extends View {

    private Provider provider;
    private int width, height;

    public TiledRenderingView(Provider provider) {
        super(provider.getContext());
        this.provider=provider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(provider.getScale(), provider.getScale());
        provider.drawTiles(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs, so width and height stay 0 until setSize is called.
        setMeasuredDimension(width, height);
    }

    public void requestUpdate() {
        // post queues the call on the view's message queue, so pre-rendering runs after the
        // current call returns.
        post(new Runnable(){
            @Override
            public void run() {
                provider.managePreRendering();
            }
        });
    }

    public void setSize(int width, int height) {
        this.width=width;
        this.height=height;
        requestLayout();
    }

    public interface Provider {
        Context getContext();
        void managePreRendering();
        void drawTiles(Canvas canvas);
        float getScale();
    }

}
