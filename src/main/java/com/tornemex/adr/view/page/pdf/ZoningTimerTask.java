/*
 * Drives a long press on a PdfPageViewGroupCanvas: each timer tick posts its work to the canvas
 * handler, so canvas state is read and changed on that handler's thread. The first tick finds the
 * zone and article under the touch point, and every tick adds 50 ms to elapsedMillis. Past 400 ms
 * it warns when there are no articles or none on the page, shows an out-of-zone hint and updates
 * the press progress. At 1400 ms it opens the found article if the finger is still down, then ends
 * the press through cancelPress.
 */
package com.tornemex.adr.view.page.pdf;

import android.widget.Toast;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.ADRPageActivity;
import com.tornemex.adr.R;

import java.util.TimerTask;

class ZoningTimerTask extends TimerTask {

    final PdfPageViewGroupCanvas canvas;
    /**
     * Counts ticks at 50 ms each rather than measuring time; zero marks the first tick.
     */
    long elapsedMillis;
    /**
     * Keeps the out-of-zone toast from being shown more than once per press.
     */
    boolean hintShown = false;

    ZoningTimerTask(PdfPageViewGroupCanvas canvas) {
        super();
        this.canvas = canvas;

    }

    @Override
    public void run() {
        canvas.handler.post(new Runnable() {
            @Override
            public void run() {
                // on the first tick, look up the zone under the touch point
                if (elapsedMillis == 0) {
                    PdfPageViewGroupCanvas.ZoneHit hit = PdfPageViewGroupCanvas.findZoneAt(canvas, canvas.touchX, canvas.touchY);
                    if (hit != null) {
                        canvas.article = hit.article;
                        canvas.zone = hit.zone;
                    } else {
                        canvas.zone = null;
                        canvas.article = null;
                    }
                }
                elapsedMillis += 50L;
                // long enough press: open the article under the finger
                if (elapsedMillis >= 1400L) {
                    if (canvas.pressing && canvas.article != null) {
                        try {
                            ((ADRPageActivity) canvas.getContext()).goToArticle(canvas.article.getGuid());
                        } catch (Exception e) {

                        }
                    }
                    // The press ends at 1400 ms whether or not an article opened.
                    canvas.cancelPress();
                }
                if (elapsedMillis > 400L) {
                    if (!ADRManager.Singleton.get().hasArticle()) {
                        Toast.makeText(canvas.getContext(), R.string.adaptive_adr_zoning_no_article, Toast.LENGTH_LONG).show();
                        canvas.cancelPress();
                    } else if (!canvas.articleFound) {
                        Toast.makeText(canvas.getContext(), R.string.adaptive_adr_zoning_no_article_in_page, Toast.LENGTH_LONG).show();
                        canvas.cancelPress();
                    } else if (canvas.zone == null && !hintShown) {
                        Toast.makeText(canvas.getContext(), R.string.adaptive_adr_zoning_out_of_zone, Toast.LENGTH_LONG).show();
                        hintShown = true;
                    }
                    // Progress is (elapsed - 400) / 1000, so 900 ms gives 0.5 and 1400 ms gives
                    // 1.0.
                    PdfPageViewGroupCanvas.setPressProgress(canvas, (elapsedMillis - 400L) / 1000.0F);
                    // While the finger is down, the hint is marked as used on the first tick past
                    // 400 ms, so the out-of-zone toast can only appear on that tick.
                    if (canvas.pressing && !hintShown) {
                        hintShown = true;
                    }
                }
            }
        });
    }
}
