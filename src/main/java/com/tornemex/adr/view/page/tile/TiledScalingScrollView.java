/*
 * Displays one or two tiled pages inside a zoomable scroll view and chooses which tile bitmaps to
 * draw for the current scale and scroll position. loadPages builds per-page tile lists, zoom
 * scales and page offsets, adds a TiledRenderingView child, and queues each page's default tile
 * for rendering. Scale, scroll, layout and display changes recompute the visible tiles. Scale and
 * display changes also re-pick the zoom level first. updateVisibleTiles queues missing tiles,
 * builds each render list from ready, coarser or finer tiles, and frees tiles it no longer uses.
 * loadPages must run before these callbacks, since they read the arrays it allocates.
 */
package com.tornemex.adr.view.page.tile;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.preference.ADRPreferencesManager;
import com.tornemex.adr.core.tile.ADRTile;
import com.tornemex.adr.core.tile.ADRTileManager;
import com.tornemex.adr.core.tile.ADRTilePage;
import com.tornemex.adr.core.tile.ADRTileZoom;
import com.tornemex.adr.core.tile.TileBitmapExecutor;
import com.tornemex.adr.view.page.PageEventListener;
import com.tornemex.adr.view.widget.ScalingScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class TiledScalingScrollView extends ScalingScrollView implements TiledRenderingView.Provider, ScalingScrollView.ScaleChangedListener {

	private PageEventListener pageEventListener;

	/**
	 * Pages in display order, swapped when two pages are loaded in right-to-left mode.
	 */
	private ADRTilePage[] pages;
	/**
	 * Horizontal start of each page in rendering-view coordinates: the summed widths of earlier
	 * pages at the finest level, times mOverZoomFactor.
	 */
	private int[] pageOffsets;
	/**
	 * Current and previous tile zoom level; previousZoomIndex lets updateVisibleTiles tell zooming
	 * out from zooming in.
	 */
	private int zoomIndex, previousZoomIndex=0;
	/**
	 * Scale of each zoom level relative to the finest level, which has scale 1.
	 */
	private float[] zoomScales;
	/**
	 * Scale at the last zoom level change; the direction of zooming is judged against it.
	 */
	private float previousScale=0;
	private GestureDetector gestureDetector;
	private TiledRenderingView renderingView;
	/**
	 * Set by onLayout; cleared by managePreRendering when the view is not laid out, so the next
	 * onLayout redoes the scale mode and the default scale.
	 */
	private boolean layoutComplete;
	/**
	 * False after clearTilesBitmaps; updateZoomLevel then keeps zoom index 0.
	 */
	private boolean displayed = true;
	/**
	 * Set once drawTiles runs after a load; zoom change events are only sent after that.
	 */
	private boolean tilesDrawn = false;
	
	/**
	 * Per-page sets of tiles that intersect the visible area at zoomIndex.
	 */
	@SuppressWarnings("unchecked")
	private LinkedHashSet<ADRTile>[] visibleTiles;
	/**
	 * Per-page tiles that drawTiles paints, sorted by ascending zoom index.
	 */
	private ArrayList<ADRTile>[] renderTiles;
	/**
	 * Copy of the last render lists, used to free tiles that dropped out of them.
	 */
	private ArrayList<ADRTile>[] previousTiles;
	
	private Rect viewport=new Rect();
	private Rect visibleRect=new Rect();
	private Point tileOffset=new Point();
	private Rect drawRect=new Rect();

    /**
     * Top-left tile of each page's default zoom, used as a backdrop when finer tiles are missing;
     * updateVisibleTiles never frees it.
     */
    private ADRTile[] defaultTiles;
    private ContentEventListener contentEventListener;

    public TiledScalingScrollView(Context context) {
        super(context);
        initGestures();
    }

    public TiledScalingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    public TiledScalingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestures();
    }

    /**
     * True only when every loaded page's default tile has a bitmap, not just the page asked about.
     */
    private boolean hasAllDefaultBitmaps() {
        boolean result = true;

        for (ADRTile adrTile : defaultTiles) {
            result &= adrTile.hasBitmap();
        }
        return result;
    }

    /**
     * Picks zoomIndex from the current scale with hysteresis. Moving up needs the scale past 25%
     * of the gap to the next level; moving down needs it under 10% of the gap above the lower
     * level. With zoomScales {0.25, 0.5, 1}, zooming in at 0.35 passes 0.3125 but not 0.625,
     * giving index 1. Zooming out at 0.52 from index 2 falls under 0.55, also giving index 1.
     */
    @SuppressWarnings("ConstantConditions")
	private void updateZoomLevel() {
		// no area of document is displayed when layout context is not available
		if (!layoutComplete || !displayed) {
			zoomIndex=0;
			return;
		}
		
		int newZoomIndex=zoomIndex;
		float scale=getScale();
		// Direction is compared with the scale at the last level change, not with the last scale
		// event.
		boolean zoomIn=scale>previousScale;

        float threshold = zoomIn? 0.25f:0.1f;
		for (int i=1; i<zoomScales.length; i++) {
			float scalesTransition = zoomScales[i-1] + (zoomScales[i]-zoomScales[i-1])*threshold;
			if (scale>scalesTransition) {
				if (zoomIn) {
					newZoomIndex=i;
				}
			} else {
				if (!zoomIn) {
					newZoomIndex=i-1;
				}
				break;
			}
		}
		
		// previousScale and previousZoomIndex only move when the level actually changes.
		if (newZoomIndex != zoomIndex) {
			previousScale=scale;
			previousZoomIndex=zoomIndex;
			zoomIndex=newZoomIndex;
		}
	}
	
	// INPUT HANDLER
	
	private void initGestures() {
		// Registers for scale changes and double taps; each touch goes to the gesture detector,
		// and its result is returned as the touch result.
		setScaleChangedListener(this);
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
		gestureDetector.setOnDoubleTapListener(this);

		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);			
			}
		});		
	}
	
    private void updateVisibleTiles() {

        viewport.left=getScrollX();
		viewport.top=getScrollY();
		viewport.right=viewport.left+getMeasuredWidth();
		viewport.bottom=viewport.top+getMeasuredHeight();		
		
		// visible area in unscaled coordinates
		float scale= getScale();
		// Divides the scrolled viewport by the scale to get rendering-view coordinates; for
		// example, scroll x 600 at scale 2 starts at 300.
		visibleRect.set((int)(viewport.left/scale), (int)(viewport.top/scale), (int)(viewport.right/scale), (int)(viewport.bottom/scale));
		
		tileOffset.x=0;
		tileOffset.y=0;

		for (int i=0; i<pages.length; i++) {
			visibleTiles[i].clear();
			int nbRows=pages[i].getZoomLevels().get(zoomIndex).getTilesMatrix().size();
			for (int j=0; j<nbRows; j++) {
				List<ADRTile> line=pages[i].getZoomLevels().get(zoomIndex).getTilesMatrix().get(j);
				int nbTiles=line.size();
				for (int k=0; k<nbTiles; k++) {
					ADRTile tile=line.get(k);			
					// Tile rectangles are scaled by mOverZoomFactor / zoomScales[zoomIndex] to map
					// this level onto the rendering view, then shifted by the page offset.
					Rect tileRect=tile.getRect(mOverZoomFactor / zoomScales[zoomIndex]);
					Rect destRect=new Rect(tileRect);
					destRect.offset(pageOffsets[i], 0);			
					if (destRect.intersect(visibleRect)) {
						visibleTiles[i].add(tile);
					}
                }
            }

            // preRendering with priority to currently visible tiles
            for (ADRTile visibleTile : visibleTiles[i]) {
                if (!visibleTile.hasBitmap()) {
                    ADRTileManager.Singleton.get().enqueueTileRenderRequest(visibleTile, 1, renderingView);
                }
            }
        }
				
		// update offset of tiled views, centering content smaller than the visible area
		ADRTile bottomRight=null;
		int pageFromBottomRight=0;
		for (int i=0; i<pages.length; i++) {
			for (ADRTile tile : visibleTiles[i]) {
				// Keeps the last tile, on the highest page, whose x and y are both at least those
				// of the current pick, which gives the content's bottom-right tile.
				if (bottomRight==null || i>pageFromBottomRight || !(tile.getCoordinates().x<bottomRight.getCoordinates().x || tile.getCoordinates().y<bottomRight.getCoordinates().y)) {
					bottomRight=tile;
					pageFromBottomRight=i;
				}
			}
		}
		if (bottomRight!=null) {
			Rect tileRect=bottomRight.getRect(mOverZoomFactor / zoomScales[zoomIndex]);
			Rect destRect=new Rect(tileRect);			
			destRect.offset(pageOffsets[pageFromBottomRight], 0);
			// Content smaller than the view is centred by half the gap; for example, visible right
			// 1200 and content right 1000 give tileOffset.x 100.
			if (destRect.right<visibleRect.right) {
				tileOffset.x=(visibleRect.right-destRect.right)/2;
			}
			if (destRect.bottom<visibleRect.bottom) {
				tileOffset.y=(visibleRect.bottom-destRect.bottom)/2;
			}
		}
				
		// remember previously rendered tiles and build the new render list
		for (int i=0; i<pages.length; i++) {
			previousTiles[i].clear();
			previousTiles[i].addAll(renderTiles[i]);
			
			ArrayList<ADRTile> list = new ArrayList<ADRTile>();
			for (ADRTile visibleTile : visibleTiles[i]) {
				// A visible tile without a bitmap is replaced. When not zoomed out, its nearest
				// coarser ancestor that has a bitmap is used. When zoomed out, its finer children
				// that have bitmaps are used.
				if (visibleTile.hasBitmap()) {
					list.add(visibleTile);
				} else if ((zoomIndex >= previousZoomIndex)) {
					//using fallback tiles
					ADRTile fallbackTile = findFallbackTile(visibleTile,i, zoomIndex);
					if (fallbackTile != null && !list.contains(fallbackTile)) {
						list.add(fallbackTile);
					}
				} else {

					//managing zooming out / concealing tiles
					boolean defaultRequired=false;
					for (int yTile=0; yTile<=1; yTile++) {
						for (int xTile=0; xTile<=1; xTile++) {
							// Children at zoomIndex+1 span (2x, 2y) to (2x+1, 2y+1); children
							// outside the matrix are skipped.
							int hiddenY=visibleTile.getCoordinates().y*2+yTile;
							int hiddenX=visibleTile.getCoordinates().x*2+xTile;
							if (hiddenY>=pages[i].getZoomLevels().get(zoomIndex+1).getTilesMatrix().size()
									|| hiddenX>=pages[i].getZoomLevels().get(zoomIndex+1).getTilesMatrix().get(hiddenY).size()) {
								continue;
							}
							ADRTile hiddenTile=pages[i].getZoomLevels().get(zoomIndex+1).getTilesMatrix().get(hiddenY).get(hiddenX);
							if (hiddenTile.hasBitmap()) {
								if (!list.contains(hiddenTile)) {
									list.add(hiddenTile);
								}
							} else {
								defaultRequired=true;
							}
						}
					}
					// If any child still lacks a bitmap, the default tile goes first so that it is
					// drawn beneath the others.
					if (defaultRequired&& !list.contains(defaultTiles[i])) {
						list.add(0, defaultTiles[i]);
					}
				}

			}
            // Sorting by ascending zoom index makes drawTiles paint coarse tiles first and finer
            // ones over them.
            Collections.sort(list, new ZoomIndexComparator(this));

            renderTiles[i] = list;

			// fire event Ready
			if(!list.isEmpty() && contentEventListener != null) {
				contentEventListener.onContentReady();
			}
		}

		// clear only once tiles are available...
        for (int i = 0; i < pages.length; i++) {
            // Old tiles are released only after the new lists exist, so a replacement is already
            // in place. Default tiles are kept, and tiles still rendering have their request
            // cancelled.
            for (ADRTile tile : previousTiles[i]) {
                if (tile!=defaultTiles[i] && !renderTiles[i].contains(tile)) {
                    tile.clear();
                    if (tile.getState() != TileBitmapExecutor.State.IDLE) {
                        ADRTileManager.Singleton.get().cancelTileRenderRequest(tile);
                    }
                }
            }
        }
	}

    /*
    ** Clears rendered tile bitmaps, optionally including the default tiles,
    ** and optionally resets scale and vertical scroll
     */
    public void clearTilesBitmaps(boolean includeDefault, boolean modeCover) {
        // Marks the view hidden first; if it was shown and is laid out, a pre-render pass then
        // runs with the zoom index forced to 0.
        boolean needsPreRender = displayed;
        displayed = false;
        if (needsPreRender) {
            managePreRendering();
        }
        if(modeCover) {
            setScale(mDefaultScale);
            scrollTo(getScrollX(), 0);
        }
        if (pages != null) {
            for (int i=0; i<pages.length;i++) {
                for (ADRTile tile : renderTiles[i]) {
                    if(tile==defaultTiles[i] && !includeDefault) continue;
                    if (tile.hasBitmap()) {
                        tile.clear();
                    } else if (tile.getState() != TileBitmapExecutor.State.IDLE) {
                        ADRTileManager.Singleton.get().cancelTileRenderRequest(tile);
                    }
                }
            }
        }
    }

    // RENDERING
	
	@Override
	public void drawTiles(Canvas canvas) {
		// canvas is already scaled...
		tilesDrawn = true;
		for (int i=0; i<pages.length; i++) {
			for (ADRTile tile : renderTiles[i]) {
				// Each tile uses the scale of its own zoom index, because fallback, child and
				// default tiles can come from levels other than zoomIndex.
				Rect tileRect=tile.getRect(mOverZoomFactor / zoomScales[tile.getZoomIndex()]);
				drawRect=new Rect(tileRect);

				drawRect.offset(tileOffset.x, tileOffset.y);
				drawRect.offset(pageOffsets[i], 0);

				// margin in case of double pane...
				if (i>0) {
					// Pages after the first shift left by ceil(2 * mOverZoomFactor); for example,
					// a factor of 1.5 gives 3 pixels.
					drawRect.offset(-(int)Math.ceil(2*mOverZoomFactor), 0);
				}

				// A bitmap can be cleared between updateVisibleTiles and drawing, so only tiles
				// that still hold one are drawn.
				if(tile.hasBitmap())
				canvas.drawBitmap(tile.getBitmap(), null, drawRect, null);
			}			
		}
	}
	
	public void loadPage(ADRTilePage page) {
		loadPages(new ADRTilePage[]{page});
	}
	
	public void loadPages(ADRTilePage[] pages) {
        ADRTileManager.Singleton.get().handleCurrentPageChanged();
		tilesDrawn = false;

		// A right-to-left spread is reversed, so index 0, which has page offset 0, is the left
		// page.
		if (pages.length==2 && ADRManager.Singleton.get().isRightToLeft()) {
		 	this.pages = new ADRTilePage[2];
		 	this.pages[0]=pages[1];
		 	this.pages[1]=pages[0];
		} else {
			this.pages=pages;
		}

        visibleTiles=new LinkedHashSet[pages.length];
		renderTiles=new ArrayList[pages.length];
		previousTiles = new ArrayList[pages.length];

		for (int i=0; i<pages.length; i++) {
			visibleTiles[i] = new LinkedHashSet<ADRTile>();
			renderTiles[i]= new ArrayList<ADRTile>();
			previousTiles[i] = new ArrayList<ADRTile>();
		}

        // build default and prepare scale zooms
		defaultTiles = new ADRTile[pages.length];
		for (int i = 0; i< pages.length; i++) {
            defaultTiles[i] = this.pages[i].getDefaultZoom().getTilesMatrix().get(0).get(0);
        }

        // Zoom scales come from the first page only. Each level's scale is the next level's scale
        // divided by their height ratio; heights 1000, 2000 and 4000 give {0.25, 0.5, 1}.
        zoomScales=new float[pages[0].getZoomLevelsSize()];
		int maxIndex=this.pages[0].getZoomLevelsSize()-1;
		for (int i=maxIndex; i>=0; i--) {
			if (i==maxIndex) {
				zoomScales[i]=1f;
			} else {
				float factor = (float) pages[0].getZoomLevels().get(i + 1).getTotalSize().y/ pages[0].getZoomLevels().get(i).getTotalSize().y;
                zoomScales[i] = zoomScales[i+1] / factor;
			}
		}

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenHeight = size.y;

        // need to use the same scaling refering to lowest available zoom level
        float lowestResFactor = (float)this.pages[0].getDefaultZoom().getTotalSize().y/screenHeight;
        float heightFactor = (float)this.pages[0].getZoomLevels().get(maxIndex).getTotalSize().y/this.pages[0].getZoomLevels().get(0).getTotalSize().y;
        // maxScale is the default level's height over the screen height, times the
        // finest-to-coarsest height ratio. For example, 1000/2000 * 4 = 2, so a configured maximum
        // of 4 gives mOverZoomFactor 2; the factor is capped at 3.
        float maxScale = lowestResFactor * heightFactor;
        mOverZoomFactor = Math.min(ADRManager.Singleton.get().getSetupParameter().getMaxScale()/maxScale, 3f);

        pageOffsets = new int[pages.length];
		int totalWidth = 0, height=0;
		for (int i=0; i<pages.length; i++) {
			// Offsets accumulate the widths of earlier pages at the finest level; the height comes
			// from the first page only.
			pageOffsets[i]=(int)(totalWidth*mOverZoomFactor);
			Point pageSize=this.pages[i].getZoomLevels().get(maxIndex).getTotalSize();
			totalWidth+=pageSize.x;
			if (i==0) {
				height=pageSize.y;
			}
		}
		
		updateZoomLevel();		
		// A new rendering view is added on each load and sized to all pages at the finest level,
		// times mOverZoomFactor.
		renderingView=new TiledRenderingView(this);
		super.addView(renderingView, -1, generateDefaultLayoutParams());
		renderingView.setSize((int)(totalWidth*mOverZoomFactor),(int)(height*mOverZoomFactor));
		// Default tiles are queued at once, so a backdrop can appear before any layout pass.
		for (ADRTile defaultTile : defaultTiles) {
            ADRTileManager.Singleton.get().enqueueTileRenderRequest(defaultTile, 1, renderingView);
        }

		// event content waiting
        if (contentEventListener != null) contentEventListener.onWaitingForContent();
    }
	
	// EVENT HANDLERS

    public void manageBeingDisplayed() {
        ADRTileManager.Singleton.get().handleCurrentPageChanged();
        // Pre-rendering runs only on the change from hidden to shown; repeated calls only notify
        // the tile manager.
        boolean needTimetoTime = true != displayed;
        displayed = true;
        if (needTimetoTime) {
            managePreRendering();
        }
    }

	@Override
	public void managePreRendering() {
		// Without a layout, layoutComplete is cleared so that the next onLayout redoes the scale
		// mode and the default scale and then computes tiles.
		if (isLaidOut()) {
			updateZoomLevel();
			updateVisibleTiles();		
			renderingView.invalidate();
		} else {
			layoutComplete=false;
			requestLayout();
		}
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// force relayout when configuration changes
		super.onConfigurationChanged(newConfig);
		requestLayout();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// CONTAIN is used when book display mode is off, or when the large-PDF default is off and
		// book mode is active; otherwise COVER is used.
		if (!layoutComplete) {
			if (!getResources().getBoolean(ADRManager.Singleton.get().getSetupParameter().getUseBookDisplayMode())
                    || (!getResources().getBoolean(R.bool.adaptive_adr_default_use_large_pdf)
					&& ADRPreferencesManager.Singleton.get().isBookModeActive())) {
              	setMinimumScaleMode(MinimumScaleMode.CONTAIN);
			} else {
                setMinimumScaleMode(MinimumScaleMode.COVER);
			}
			scaleToDefaultScale();
			updateVisibleTiles();
		}
		layoutComplete=true;
	}
		
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void onScaleChanged(ScalingScrollView scrollView, float scale, float outScale) {
		updateZoomLevel();
		updateVisibleTiles();
		renderingView.invalidate();
		// Zoom events are sent only after the first draw since the load, and not when the scale
		// equals the effective minimum.
		if(tilesDrawn && pageEventListener!=null && scale!=mEffectiveMinScale) {
			pageEventListener.onZoomChanged();
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Scrolling keeps the zoom level and only recomputes the visible tiles.
		updateVisibleTiles();
		renderingView.invalidate();		
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (pageEventListener!=null) {
			pageEventListener.onSingleTap(0,0,-1);
		}
		return super.onSingleTapConfirmed(e);
	}
	
	// EVENT LISTENER
	
	public void setContentEventListener(ContentEventListener listener) {
		this.contentEventListener=listener;
	}

	public void setPageEventListener(PageEventListener listener) {
		this.pageEventListener=listener;
	}

    // CACHED TILE MANAGEMENT

	private ADRTile findFallbackTile(ADRTile tile, int pno, int currentZoomLevel) {
		// Walks up to coarser levels, halving x and y at each step, until it finds an ancestor
		// with a bitmap. For example, (5,3) at level 3 checks (2,1) at level 2, then (1,0) at
		// level 1. When the current level is 1 or lower, it returns the page's default tile only
		// if every page's default tile has a bitmap, and null otherwise. Indexing errors also
		// return null.
		int parentZoomLevel = currentZoomLevel-1;
		int x = tile.getCoordinates().x / 2;
		int y = tile.getCoordinates().y / 2;
		if (parentZoomLevel<=0){
            if (hasAllDefaultBitmaps()) {
                return defaultTiles[pno];
            } else {
                return null;
            }
		} else {

            try {
                ADRTile fallbackTile = pages[pno].getZoomLevels().get(parentZoomLevel).getTilesMatrix().get(y).get(x);
                if (fallbackTile.hasBitmap()) {
                    return fallbackTile;
                } else {
                    return findFallbackTile(fallbackTile, pno, parentZoomLevel);
                }
            } catch(Exception e) {
                // border cases are not managed
                e.printStackTrace();
                return null;
            }
		}
	}

    /**
     * onWaitingForContent fires at the end of loadPages; onContentReady fires from
     * updateVisibleTiles when a page has tiles to draw.
     */
    interface ContentEventListener {

        void onWaitingForContent();
        void onContentReady();
    }

}
