// Stand-in for the EPUB engine's com.adaptivefolioreader.ui.AEPBookFragment (outside library not
// on Maven Central): shows the chapter AEPManager is on in a WebView with the manager's Config.
// A tap on the right third goes to the next chapter, on the left third to the previous one, in
// the middle toggles the host's menus. The navigation listener hears each position shown and the
// bookmarks on it.
package com.adaptivefolioreader.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.adaptivefolioreader.AEPManager;
import com.adaptivefolioreader.Config;
import com.adaptivefolioreader.model.ExternalBookmark;
import com.adaptivefolioreader.model.locators.ReadLocator;

import java.io.File;
import java.util.List;

public class AEPBookFragment extends Fragment {

    public interface AEPNavigationListener {
        void onReadPositionBookmarkedChanged(List<ExternalBookmark> bookmarks);

        void onReadPositionChanged(ReadLocator locator);
    }

    private AEPNavigationListener listener;
    private WebView webView;

    public void setListener(AEPNavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        webView = new WebView(inflater.getContext());
        webView.getSettings().setAllowFileAccess(true);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final GestureDetector detector = new GestureDetector(inflater.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int width = webView.getWidth();
                AEPManager manager = AEPManager.Singleton.get();
                if (e.getX() > width * 2 / 3f) {
                    manager.goToNextChapter();
                } else if (e.getX() < width / 3f) {
                    manager.goToPreviousChapter();
                } else {
                    manager.onMenusToggle();
                }
                return true;
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AEPManager.Singleton.get().attachFragment(this);
        applyConfig(AEPManager.Singleton.get().getConfig());
        showCurrentChapter();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    public void applyConfig(Config config) {
        if (webView == null || config == null) {
            return;
        }
        webView.setBackgroundColor(config.getBackgroundColor());
        webView.getSettings().setTextZoom(Math.round(config.getTextRatio()));
    }

    /**
     * Loads the current chapter and reports the new position.
     */
    public void showCurrentChapter() {
        AEPManager manager = AEPManager.Singleton.get();
        File chapter = manager.getCurrentChapterFile();
        if (webView == null || chapter == null) {
            return;
        }
        webView.loadUrl(Uri.fromFile(chapter).toString());
        manager.onChapterShown();
        if (listener != null) {
            listener.onReadPositionChanged(manager.currentLocator());
        }
        verifyIsBookmarked();
    }

    /**
     * Tells the listener which bookmarks are on the position shown.
     */
    public void verifyIsBookmarked() {
        if (listener != null && AEPManager.Singleton.get().isSetup()) {
            listener.onReadPositionBookmarkedChanged(AEPManager.Singleton.get().getBookmarksForCurrentPosition());
        }
    }
}
