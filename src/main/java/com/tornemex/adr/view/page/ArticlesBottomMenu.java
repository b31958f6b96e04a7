/*
 * Bottom bar for article mode, showing a miniature of the article's first PDF page, a page or
 * page-range label and a table-of-contents button, all themed from the shared design parameter.
 * Each constructor runs initView, which picks the document manager the miniature draws from and
 * then inflates and styles the layout. A host calls setListener, then calls manageCurrentArticle
 * whenever the article changes. Tapping the miniature asks the listener to leave article mode, and
 * tapping the button asks it to show the contents.
 */
package com.tornemex.adr.view.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.ADRSetupParameter;
import com.tornemex.adr.R;
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.ADRPdfDocument;
import com.tornemex.adr.core.ADRRichDocument;
import com.tornemex.adr.core.article.ADRArticle;
import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.core.tile.ADRTileManager;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.view.article.ADRArticlePdfMiniature;

public class ArticlesBottomMenu extends ConstraintLayout {

  private ConstraintLayout background;
  private TextView pageNumberText;
  private Button tocButton;
  private ADRArticlePdfMiniature pdfMiniature;
  /**
   * Receives both tap callbacks. The click handlers call it directly, so it must be set before the
   * bar can be tapped.
   */
  private Listener listener;

  public interface Listener {
    void onArticlesBottomMenuShouldExitArticleMode();
    void onArticlesBottomMenuShouldShowToc();
  }

  public ArticlesBottomMenu(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.initView(context);
  }

  public ArticlesBottomMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initView(context);
  }

  public ArticlesBottomMenu(Context context) {
    super(context);
    this.initView(context);
  }

  public void manageCurrentArticle(ADRArticle currentArticle) {
    int[] pages = currentArticle.getPdfPageNumbers();
    // An empty page array leaves the label and the miniature as they were.
    if (pages.length > 0) {
      int firstPageNumber = pages[0];
      // Only the first and last entries reach the range label, so middle pages are ignored.
      if (pages.length > 1) {
        pageNumberText.setText(getResources().getString(R.string.adaptive_adr_article_bottom_menu_pages,
                pages[0], pages[pages.length - 1]));
      }
      else {
        pageNumberText.setText(getResources().getString(R.string.adaptive_adr_article_bottom_menu_page,
                pages[0]));
      }
      // The miniature takes a zero-based index, hence the minus one. For pages {3, 4, 5} the label
      // shows 3 and 5 and the miniature gets index 2.
      pdfMiniature.setPage(firstPageNumber - 1);
    }
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  void initView(Context context) {
    ADRDocumentManager documentManager = null;
    // Classes are compared exactly rather than with instanceof, so a subclass of either document
    // type falls to the tile branch. A rich document is judged by the class of its page document.
    Class documentClass = ADRManager.Singleton.get().getDocument().getClass();
    if (documentClass == ADRRichDocument.class) {
      ADRRichDocument richDocument = (ADRRichDocument) ADRManager.Singleton.get().getDocument();
      documentClass = richDocument.getPageDocument().getClass();
    }
    if (documentClass == ADRPdfDocument.class) {
      documentManager = _PdfManager.Singleton.get();
    }
    else {
      // The tile manager is set up lazily here, and only when it is not yet set up and a tile
      // document exists; otherwise it is used as it is.
      if (!ADRTileManager.Singleton.get().isSetup() && ADRManager.getTileDocument() != null) {
        ADRSetupParameter setupParameter = ADRManager.Singleton.get().getSetupParameter();
        ADRTileManager.Singleton.get().setup(ADRManager.getTileDocument(), setupParameter.isSavePreviews(),
                setupParameter.shouldDownloadAllThumbnailsAtStart(), context);
      }
      documentManager = ADRTileManager.Singleton.get();
    }
    LayoutInflater inflater = LayoutInflater.from(context);
    // With attachToRoot true, inflate adds the layout's children to this view and returns this
    // view, so the lookups below search this bar.
    View layout = inflater.inflate(R.layout.adaptive_adr_article_bottom_menu, this, true);
    background = layout.findViewById(R.id.article_bottom_menu_background);
    pdfMiniature = layout.findViewById(R.id.article_pdf_miniature);
    pageNumberText = layout.findViewById(R.id.article_page_number);
    tocButton = layout.findViewById(R.id.article_toc_button);

    // The miniature renders from the manager chosen above, either PDF or tile.
    pdfMiniature.setADRDocumentManager(documentManager);
    pdfMiniature.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onArticlesBottomMenuShouldExitArticleMode();
      }
    });

    tocButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onArticlesBottomMenuShouldShowToc();
      }
    });

    ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();
    // Two colors give a plain linear gradient, which GradientDrawable draws top to bottom by
    // default.
    int[] colors = new int[] {Customizer.getArticleBottomMenuStartColor(designParameter),
            Customizer.getArticleBottomMenuEndColor(designParameter)};
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    gradientDrawable.setColors(colors);
    background.setBackground(gradientDrawable);

    pageNumberText.setTextColor(Customizer.getArticleBottomMenuTextColor(designParameter));

    tocButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
            Customizer.getGlobalTocLargeDrawable(designParameter, this.getContext()), null);
    // Tablets get a text label beside the icon with padding between them; other devices keep only
    // the icon.
    if (getResources().getBoolean(R.bool.adaptive_adr_is_tablet)) {
      tocButton.setText(R.string.adaptive_adr_toc);
      tocButton.setTextColor(Customizer.getDefaultTextColor(designParameter));
      tocButton.setCompoundDrawablePadding(
              (int) getResources().getDimension(R.dimen.adaptive_adr_button_drawable_pading));
    }
    tocButton.setBackgroundColor(Color.TRANSPARENT);
    tocButton.setBackground(Customizer.getButtonBackground(this.getContext().getApplicationContext()));

    pageNumberText.setTypeface(Customizer.getDefaultFont(designParameter));
    tocButton.setTypeface(Customizer.getDefaultFont(designParameter));
  }
}
