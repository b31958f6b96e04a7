/*
 * Shows a teaser for the next article: its title, abstract and an optional illustration, plus a
 * call-to-action label and arrow styled from the design parameters. initLayout inflates and styles
 * the views once. bindArticle fills them for a given article, and applyTemplateColors paints them
 * from the current reading template. Clicks on the container go to a listener set from within the
 * package. The illustration comes from the document's image cache or is decoded from disk on a
 * background thread, and it is shown only if the same article is still bound.
 */
package com.tornemex.adr.view.article;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.ADRArticleDocument;
import com.tornemex.adr.core.article.ADRArticle;
import com.tornemex.adr.core.preference.ADRColorTemplate;
import com.tornemex.adr.core.preference.ADRPreferencesManager;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.utils.DisplayUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>Displays information of the next {@link ADRArticle}</p>
 */
public class ADRNextArticleView extends ConstraintLayout {

    /**
     * implement a click listener to call a action from outside the view
     */
    public interface ADRNextArticleViewOnClickListener {
        void onNextArticleViewClick();
    }

    //region private members
    //=========================================================================================================================

    private TextView titleView;
    private View borderView;
    private TextView abstractView;
    private View container;
    private ImageView illustrationView;
    private ADRNextArticleViewOnClickListener clickListener;
    /**
     * The article last passed to bindArticle. The background decode compares against it to drop
     * results for an article that is no longer shown.
     */
    private ADRArticle boundArticle;

    //endregion

    //region Constructors
    //=========================================================================================================================

    public ADRNextArticleView(Context context) {
        super(context);
        initLayout(context);
    }

    public ADRNextArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public ADRNextArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    //endregion

    //region overrided methods
    //=========================================================================================================================

    /**
     * <p>The layout direction follows the current article document, left to right when there is none.</p>
     */
    @Override
    public boolean isRtl() {
        // ADRManager holds the current article document; with no document the view is treated as
        // left-to-right.
        ADRArticleDocument document = ADRManager.getArticleDocument();
        if (document != null) {
            return document.isRightToLeft();
        } else {
            return false;
        }
    }

    //endregion

    //region package methods
    //=========================================================================================================================

    void setNextArticleClickListener(ADRNextArticleViewOnClickListener clickListener) {
        // Only one listener is kept; a new call replaces it, and null turns clicks into no-ops.
        this.clickListener = clickListener;
    }

    //endregion

    //region private methods
    //=========================================================================================================================

    private void initLayout(Context context) {
        container = ConstraintLayout.inflate(context, R.layout.adaptive_adr_article_next_article, this);

        // In the layout editor the view stops right after inflation with a flat background colour.
        // None of the lookups or singleton calls below run, so titleView and the other fields stay
        // null there.
        if (isInEditMode()) {
            container.setBackgroundColor(-65536);
            return;
        }

        // The listener field is read at click time, so a listener set after construction still
        // receives clicks.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onNextArticleViewClick();
                }
            }
        });

        illustrationView = container.findViewById(R.id.next_illus_view);
        ImageView arrowView = container.findViewById(R.id.next_arrow);
        titleView = container.findViewById(R.id.next_title_textview);
        abstractView = container.findViewById(R.id.next_abstract_textview);
        TextView labelView = container.findViewById(R.id.next_article_next);
        View strut = container.findViewById(R.id.next_strut);
        borderView = container.findViewById(R.id.next_border);

        ConstraintSet set = new ConstraintSet();
        set.clone(ADRNextArticleView.this);
        set.connect(container.getId(), ConstraintSet.START, getId(), ConstraintSet.START);
        set.connect(container.getId(), ConstraintSet.END, getId(), ConstraintSet.END);
        set.connect(container.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        set.applyTo(ADRNextArticleView.this);

        ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();
        strut.setBackgroundColor(Customizer.getArticleNextCTAColor(designParameter));
        labelView.setTextColor(Customizer.getArticleNextCTAColor(designParameter));
        arrowView.setImageDrawable(Customizer.getArticleNextArrowDrawable(designParameter, getContext()));
        // The arrow is mirrored around its vertical axis for right-to-left documents.
        arrowView.setRotationY(isRtl() ? 180 : 0);

        //Let's apply the typefaces
        labelView.setTypeface(Customizer.getMediumFont(designParameter));
        titleView.setTypeface(Customizer.getBlackFont(designParameter));
        abstractView.setTypeface(Customizer.getDefaultFont(designParameter));

        //apply the reading template colors
        applyTemplateColors();
    }

    /**
     * <p>apply the new values to the previous / next views</p>
     * @param article the article data
     */
    void bindArticle(final ADRArticle article) {
        // Recorded first, so any decode still running from an earlier bind sees a different
        // article and drops its result.
        boundArticle = article;

        //article title
        titleView.setText(article.getTitle());

        //article abstract
        abstractView.setText(article.getAbstract());

        //load illustration image
        illustrationView.setVisibility(View.GONE);

        final ADRArticleDocument document = ADRManager.getArticleDocument();
        // Without a document there is no cache or folder to read from: the title and abstract are
        // set, but the illustration stays hidden.
        if (document == null) {
            return;
        }

        // Articles without an illustration path keep the image hidden.
        if (article.getMainIllustrationRelativePath() != null) {
            Bitmap image = document.loadArticleImageFromCache(article.getGuid());
            if (image != null) {
                illustrationView.setImageBitmap(image);
                illustrationView.setVisibility(View.VISIBLE);
            } else if (image == null && !document.isStreamActive()) {
                //there is no image in cache
                try {
                    //get the image from the file
                    ExecutorService imageExecutor = Executors.newSingleThreadExecutor();
                    // Disk decoding only happens while the document's stream is not active; with
                    // an active stream, a cache miss leaves the image hidden. A new single-thread
                    // executor runs this one decode. The shutdown right after execute still lets
                    // the queued task finish and lets the thread end afterwards.
                    imageExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The folder path and relative path are joined with no separator
                            // added, so one of them must already carry it. A missing or unreadable
                            // file yields a null bitmap, and nothing further happens.
                            final Bitmap bitmap = BitmapFactory.decodeFile(document.getFolderPath() + article.getMainIllustrationRelativePath(), new BitmapFactory.Options());
                            if (bitmap != null) {
                                // The bitmap is cached under the article's guid even if the view
                                // has moved on, so a later bind of that article finds it through
                                // loadArticleImageFromCache.
                                document.addImageToCache(bitmap, article.getGuid());
                                // View changes must happen on the UI thread, so the result is
                                // posted to the image view.
                                illustrationView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The comparison is by reference: if bindArticle ran again
                                        // in the meantime, this bitmap belongs to an older article
                                        // and is not shown.
                                        if (boundArticle != article) {
                                            return;
                                        }
                                        illustrationView.setImageBitmap(bitmap);
                                        illustrationView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    });
                    imageExecutor.shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * <p>apply the color template to the view container</p>
     */
    void applyTemplateColors() {
        // Reads the template that is current at call time, so calling this again after a template
        // change repaints the view.
        ADRColorTemplate template = ADRPreferencesManager.Singleton.get().getCurrentTemplate();

        // The container background is the template background blended with white by a factor of
        // 0.5 through DisplayUtil.mixColors. The title, abstract and border share the template's
        // text colour.
        int mixColor = DisplayUtil.mixColors(template.getBackgroundColor(), Color.WHITE, 0.5f);
        container.setBackgroundColor(mixColor);
        titleView.setTextColor(template.getTextColor());
        abstractView.setTextColor(template.getTextColor());
        borderView.setBackgroundColor(template.getTextColor());
    }

    //endregion

}
