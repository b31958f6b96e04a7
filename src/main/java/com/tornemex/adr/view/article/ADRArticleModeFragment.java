/*
 * Shows the document's articles as swipeable pages and keeps the document and the host activity in
 * step with the article on screen. When the view is created, the article list is filled once from
 * the article document, and the pager adapter then reads that same list through
 * articlesPagerAdapterArticles, so pager positions and list indexes match. A page selection goes
 * through setCurrentArticle, which records the article's guid on the document and updates the
 * host's bottom menu; showArticle also moves the document to the article's first page. Article
 * fragments load their content on the shared single-thread executor until onDestroy shuts it down,
 * and a pull-down blocks sideways paging until it ends.
 */
package com.tornemex.adr.view.article;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.ADRPageActivity;
import com.tornemex.adr.R;
import com.tornemex.adr.core.ADRArticleDocument;
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.article.ADRArticle;
import com.tornemex.adr.view.ADRAbstractFragment;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Article mode shown over the pages: one ADRArticleFragment per article of the document, in page
 * order, paged by a CustomViewPager. It asks its host activity (the Listener) to toggle, show or
 * hide the menus, to update the bottom menu for the article on screen and to dismiss it. Pulling
 * an article down past its top dismisses the article mode.
 */
public class ADRArticleModeFragment extends ADRAbstractFragment implements ArticlesPagerAdapter.Delegate,
        ADRArticleFragment.ArticleFragmentListener, OverScrollListener, CustomViewPager.ViewPagerScrollGuard {

    /**
     * Callbacks to the host; every call below checks for null because the listener is set only
     * when the attached context implements this interface.
     */
    public interface Listener {
        void onArticleModeShouldDismiss();

        void onArticleModeShouldDisplayMenus();

        void onArticleModeShouldHideMenus();

        void onArticleModeShouldToggleMenus();

        void onArticleModeShouldUpdateBottomMenu(ADRArticle article);
    }

    /**
     * Positions in the pager are indexes into this list, so it is cleared and refilled in place
     * and never replaced.
     */
    private final ArrayList<ADRArticle> articles = new ArrayList<>();
    /**
     * Loads from all article pages run one after another on this one thread; after shutdown in
     * onDestroy, new tasks are rejected.
     */
    private final ExecutorService articleExecutor = Executors.newSingleThreadExecutor();
    private Listener listener;
    /**
     * May be set before the view exists; onViewCreated then scrolls the pager to it.
     */
    private ADRArticle currentArticle;
    private ADRDocumentManager documentManager;
    private CustomViewPager pager;
    private View topBarSpace;
    /**
     * True from onOverScrollStart to onOverScrollCancel; customViewPagerCanScroll returns its
     * negation so the pager cannot page sideways during a pull.
     */
    private boolean overScrolling = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement Listener leaves listener null, and every request to it is
        // then skipped.
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super so that no later callback reaches the detached activity.
        listener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adaptive_adr_article_mode_fragment, container, false);
        topBarSpace = view.findViewById(R.id.adr_article_mode_top_space);
        pager = view.findViewById(R.id.adr_article_mode_pager);
        pager.setDelegate(this);
        // Must run before the adapter is set so that the pager's first page count sees the
        // articles.
        loadArticles();
        // Article pages are child fragments of this one, so they are created and destroyed with
        // it.
        pager.setAdapter(new ArticlesPagerAdapter(getChildFragmentManager(), this, this, this));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // articleAtPosition returns null for a position outside the list, which keeps null
                // out of setCurrentArticle.
                ADRArticle article = articleAtPosition(position);
                if (article != null) {
                    setCurrentArticle(article);
                }
            }
        });
        configureTopBarSpace();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (currentArticle != null) {
            // Set again now that the host listens, so its bottom menu shows the first article.
            setCurrentArticle(currentArticle);
            // Jumps to the article's page and syncs the document page; without it the pager would
            // open on its first item.
            showArticle(currentArticle);
        }
    }

    @Override
    public void onDestroy() {
        // Queued loads still finish, but no new ones are accepted.
        articleExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Asks the host to remove the article mode.
     */
    public void close() {
        if (listener != null) {
            listener.onArticleModeShouldDismiss();
        }
    }

    /**
     * Keeps the articles below the host's top bar.
     */
    public void configureTopBarSpace() {
        // Does nothing when called before onCreateView has found the spacer.
        if (topBarSpace == null) {
            return;
        }
        // A host that is not an ADRPageActivity gets a zero-height spacer, so articles start at
        // the top.
        int height = getActivity() instanceof ADRPageActivity ? ((ADRPageActivity) getActivity()).getTopbarHeight() : 0;
        ViewGroup.LayoutParams params = topBarSpace.getLayoutParams();
        params.height = height;
        topBarSpace.setLayoutParams(params);
    }

    /**
     * A null article is stored, but neither the document nor the host is told about it.
     */
    public void setCurrentArticle(ADRArticle article) {
        this.currentArticle = article;
        ADRArticleDocument document = ADRManager.getArticleDocument();
        if (document != null && article != null) {
            document.setCurrentArticleGuid(article.getGuid());
        }
        if (listener != null && article != null) {
            listener.onArticleModeShouldUpdateBottomMenu(article);
        }
    }

    public void setDocumentManager(ADRDocumentManager documentManager) {
        this.documentManager = documentManager;
    }

    /**
     * Moves the pager to the given article; the page holding it becomes the document's current
     * page.
     */
    public void showArticle(ADRArticle article) {
        if (pager == null || article == null) {
            return;
        }
        // -1 when the article is not in the list loaded at view creation; the pager then stays
        // put, but the page sync below still runs.
        int index = indexOfArticle(article.getGuid());
        if (index >= 0) {
            pager.setCurrentItem(index, false);
        }
        if (documentManager != null && article.getPdfPageNumbers().length > 0) {
            // Takes the first of the article's PDF page numbers minus one, so an article on pages
            // 3 and 4 moves the document to 2.
            documentManager.setCurrentPage(article.getPdfPageNumbers()[0] - 1, false);
        }
    }

    //REGION ArticlesPagerAdapter.Delegate
    @Override
    public ArrayList<ADRArticle> articlesPagerAdapterArticles() {
        // Returns the live list, so the adapter and indexOfArticle agree on order.
        return articles;
    }

    @Override
    public boolean articlesPagerAdapterIsRtl() {
        // False when no article document is loaded.
        ADRArticleDocument document = ADRManager.getArticleDocument();
        return document != null && document.isRightToLeft();
    }
    //ENDREGION

    //REGION ADRArticleFragment.ArticleFragmentListener
    @Override
    public void onArticleFragmentShouldToggleMenus() {
        if (listener != null) {
            listener.onArticleModeShouldToggleMenus();
        }
    }

    @Override
    public void onArticleFragmentShouldHideMenus() {
        if (listener != null) {
            listener.onArticleModeShouldHideMenus();
        }
    }

    @Override
    public void onArticleFragmentShouldPresentNextArticle() {
        ADRArticleDocument document = ADRManager.getArticleDocument();
        if (document != null && currentArticle != null) {
            // When no article follows, nothing changes; otherwise showArticle's pager move also
            // fires onPageSelected, which sets the same article a second time.
            ADRArticle next = document.articleAfterGuid(currentArticle.getGuid(), false, false);
            if (next != null) {
                setCurrentArticle(next);
                showArticle(next);
            }
        }
    }

    @Override
    public void onCurrentArticleWasLoaded(String articleGuid) {
        ADRArticleDocument document = ADRManager.getArticleDocument();
        // Only the article on screen is marked read, not neighbours the pager loads off screen.
        if (document != null && currentArticle != null && currentArticle.getGuid().equalsIgnoreCase(articleGuid)) {
            document.setArticleRead(articleGuid);
        }
    }

    @Override
    public ExecutorService getExecutorToLoadArticle() {
        return articleExecutor;
    }
    //ENDREGION

    //REGION OverScrollListener
    @Override
    public void onOverScrollStart(ViewGroup view) {
        overScrolling = true;
        if (listener != null) {
            listener.onArticleModeShouldDisplayMenus();
        }
    }

    @Override
    public void onOverScroll(ViewGroup view, int x, int y) {
        if (pager != null) {
            // The pager follows half the finger distance: a 200 px pull moves it 100 px.
            pager.setTranslationY(y / 2f);
        }
    }

    @Override
    public void onOverScrollCancel(ViewGroup view) {
        overScrolling = false;
        if (pager == null) {
            return;
        }
        // A pull of more than a quarter of the screen dismisses the article mode.
        boolean dismiss = pager.getTranslationY() > pager.getHeight() / 4f;
        // Reset before close so the pager comes back into place whether or not the host removes
        // this fragment.
        pager.setTranslationY(0);
        if (dismiss) {
            close();
        }
    }

    @Override
    public void onScroll(ViewGroup view, int x, int y) {
    }
    //ENDREGION

    @Override
    public boolean customViewPagerCanScroll() {
        return !overScrolling;
    }

    private void loadArticles() {
        // Keeps the same list instance that the adapter reads.
        articles.clear();
        ADRArticleDocument document = ADRManager.getArticleDocument();
        if (document != null) {
            // Without an article document the list stays empty and the pager shows no pages.
            articles.addAll(document.articlesOrderedByPageNumber(false, false));
        }
    }

    private ADRArticle articleAtPosition(int position) {
        return position >= 0 && position < articles.size() ? articles.get(position) : null;
    }

    private int indexOfArticle(String guid) {
        for (int i = 0; i < articles.size(); i++) {
            // Guids are compared without regard to case, as in onCurrentArticleWasLoaded.
            if (articles.get(i).getGuid().equalsIgnoreCase(guid)) {
                return i;
            }
        }
        return -1;
    }
}
