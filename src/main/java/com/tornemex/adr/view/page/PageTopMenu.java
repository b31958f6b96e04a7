/*
 * Builds the reader's top bar from its layout, styles each control from the design parameters and
 * forwards button taps to a Listener. initViews() runs from every constructor. It inflates the
 * layout into this view, applies colors, fonts and tablet labels, and can mirror the button
 * placement with a ConstraintSet. It also centers the title once the button widths are known.
 * setDisplayType() records the mode in displayType, toggles visibility through applyDisplayType()
 * and, in PAGE mode, redraws the bookmark buttons from the pages the document manager shows. That
 * stored displayType is what updateBookmarksButtonsWhenShowTocView() restores when the TOC view is
 * hidden again, and setListener() must be called before any exit or bookmark tap.
 */
package com.tornemex.adr.view.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.ADRSetupParameter;
import com.tornemex.adr.R;
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.view.article.ADROptionDialog;
import com.tornemex.adr.view.widget.TextImageButton;
import com.tornemex.adr.view.widget.TextImageCenterButton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Top tool bar of page reader
 *
 * <p>Depending on display type (single/double page, article), this tool bar can display different buttons
 */
public class PageTopMenu extends ConstraintLayout {

	/**
	 * The values accepted by TopMenuTypeDef; displayType starts in PAGE mode.
	 */
	public static final int PAGE = 0;
	public static final int ARTICLE = 1;
	private int displayType = PAGE;
	private TextImageButton exitButton;
	private TextImageButton settingsButton;
	private TextImageCenterButton bookmarkLeftButton, bookmarkRightButton;
	private TextView titleView;
	/**
	 * Receives the exit and bookmark taps; the notify helpers call it without checking it.
	 */
	private Listener listener;
	/**
	 * Optional: setNotchSpace() does nothing when the layout has no such spacer.
	 */
	private Space notchSpace;

	public PageTopMenu(Context context) {
		super(context);
		initViews(context);
	}

	public PageTopMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PageTopMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public void setDisplayType(@TopMenuTypeDef int displayType, ADRDocumentManager documentManager) {
		this.displayType = displayType;
		// In PAGE mode, applyDisplayType() makes both bookmark buttons visible, so
		// updateBookmarkButtons() runs afterwards to hide the left one again when only one page is
		// shown.
		applyDisplayType(displayType);
		if (displayType == PageTopMenu.PAGE) {
			updateBookmarkButtons(documentManager);
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * notchSize becomes the spacer's layout height, in pixels.
	 */
	public void setNotchSpace(int notchSize) {
		if (notchSpace == null) {
			return;
		}
		ConstraintLayout.LayoutParams layoutParams = (LayoutParams) notchSpace.getLayoutParams();
		layoutParams.height = notchSize;
		notchSpace.setLayoutParams(layoutParams);
	}

	/**
	 * Update displayed bookmarks buttons regarding current displaying pages and `isBookmarked` value
	 *
	 * @param documentManager manager of the displayed document
	 */
	public void updateBookmarkButtons(ADRDocumentManager documentManager) {
		// Article mode has no bookmark buttons, so nothing is refreshed.
		if (displayType == ARTICLE) {
			return;
		}

		ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();
		List<Integer> currentPageIndexes = documentManager.getIndexListOfDisplayedPages();
		int currentPagesCount = currentPageIndexes.size();

		// The left label is reset on every call; each branch below sets or clears the right label.
		bookmarkLeftButton.setText(getContext().getString(R.string.adaptive_adr_button_bookmark_page_left_initial));

		// Reading mode 2 shows two pages side by side
		if (documentManager.getReadingMode() == 2 && currentPagesCount != 1) {
			// The right button tracks the second displayed page when reading left to right and the
			// first page when reading right to left, and the left button gets the other. Example:
			// pages [4, 5] put 5 on the right and 4 on the left in LTR; in RTL they swap.
			boolean isRtoL = documentManager.isRtoL();
			if (!isBookmarkedAt(documentManager, currentPageIndexes, !isRtoL ? 2 : 1)) {
				bookmarkRightButton
						.setSelectedImageDrawable(Customizer.getGlobalTopMenuNoBookmarkDrawableRight(designParameter, getContext()));
				bookmarkRightButton.setTextColor(Customizer.getDefaultTextColor(designParameter));
			} else {
				bookmarkRightButton.setSelectedImageDrawable(Customizer.getPdfScreenBookmarkOnRightDrawable(designParameter, getContext()));
				bookmarkRightButton.setTextColor(Customizer.getPdfBookmarkOnTextColor(designParameter));
			}
			bookmarkRightButton.setText(getContext().getString(R.string.adaptive_adr_button_bookmark_page_right_initial));

			// This test is also reached with zero displayed pages, because the outer test only
			// excludes one; in that case the left button hides and the right button loses its
			// label.
			if (currentPagesCount > 1) {
				bookmarkLeftButton.setVisibility(VISIBLE);

				if (!isBookmarkedAt(documentManager, currentPageIndexes, isRtoL ? 2 : 1)) {
					bookmarkLeftButton
							.setSelectedImageDrawable(Customizer.getGlobalTopMenuNoBookmarkDrawableLeft(designParameter, getContext()));
					bookmarkLeftButton.setTextColor(Customizer.getDefaultTextColor(designParameter));
				} else {
					bookmarkLeftButton.setSelectedImageDrawable(Customizer.getPdfScreenBookmarkOnLeftDrawable(designParameter, getContext()));
					bookmarkLeftButton.setTextColor(Customizer.getPdfBookmarkOnTextColor(designParameter));
				}
			} else {
				bookmarkLeftButton.setVisibility(GONE);
				bookmarkRightButton.clearText();
			}
		} else {
			// Single-page layout: only the right button is shown, without a label, and it reflects
			// the first displayed page.
			bookmarkLeftButton.setVisibility(GONE);
			bookmarkRightButton.clearText();

			if (!isBookmarkedAt(documentManager, currentPageIndexes, 0)) {
				bookmarkRightButton.setSelectedImageDrawable(Customizer.getGlobalTopMenuNoBookmarkDrawable(designParameter, getContext()));
				bookmarkRightButton.setTextColor(Customizer.getDefaultTextColor(designParameter));
			} else {
				bookmarkRightButton.setSelectedImageDrawable(Customizer.getPdfScreenBookmarkOnLeftDrawable(designParameter, getContext()));
				bookmarkRightButton.setTextColor(Customizer.getPdfBookmarkOnTextColor(designParameter));
			}
		}
	}

	/**
	 * While the TOC view is shown, PAGE visibility is applied whatever the stored mode is. The
	 * right bookmark stays only when the passed displayType is not ARTICLE, and the left one is
	 * hidden. The parameter shadows the field, so only the other branch reads the stored mode.
	 */
	public void updateBookmarksButtonsWhenShowTocView(boolean isTocViewShown, int displayType) {
		if (isTocViewShown) {
			applyDisplayType(PAGE);
			bookmarkRightButton.setVisibility(displayType == ARTICLE ? GONE : VISIBLE);
			bookmarkLeftButton.setVisibility(GONE);
		} else {
			// Need to show bookmarks corresponding to active display type
			bookmarkRightButton.setVisibility(VISIBLE);
			// This only changes visibility; bookmark images and labels are not recomputed here.
			applyDisplayType(this.displayType);
		}
	}

	void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with attachToRoot true, so the layout's views become children of this view and
		// findViewById on this view finds them.
		final View topMenu = inflater.inflate(R.layout.adaptive_adr_page_top_menu, this, true);

		notchSpace = findViewById(R.id.space_notch);

		exitButton = topMenu.findViewById(R.id.adr_page_top_menu_exit_button);
		settingsButton = topMenu.findViewById(R.id.adr_page_top_menu_settings_button);
		titleView = topMenu.findViewById(R.id.adr_page_top_menu_title);
		bookmarkLeftButton = topMenu.findViewById(R.id.adr_page_top_menu_bookmark_button_left);
		bookmarkRightButton = topMenu.findViewById(R.id.adr_page_top_menu_bookmark_button_right);
		View bottomLineStrut = topMenu.findViewById(R.id.adr_page_top_menu_strut);
		ConstraintLayout constraintLayout = findViewById(R.id.cl_page_bar_top_container);

		ADRSetupParameter setupParameters = ADRManager.Singleton.get().getSetupParameter();
		ADRDesignParameter designParameter = setupParameters.getDesignParameter();

		// The layout's padding is kept only in partial immersive mode.
		if (designParameter != null && designParameter.getImmersiveMode() != ADRDesignParameter.PARTIAL_IMMERSIVE) {
			constraintLayout.setPadding(0, 0, 0, 0);
		}

		// Without a design parameter, the background stays as the layout defines it.
		if(designParameter != null) {
			setBackgroundColor(Customizer.getTopMenuBackgroundColor(designParameter));
		}

		exitButton.setBackgroundColor(Color.TRANSPARENT);
		exitButton.setPadding((int) getResources().getDimension(R.dimen.adaptive_adr_button_drawable_pading));
		exitButton.setBackground(Customizer.getButtonBackground(getContext().getApplicationContext()));
		// On tablets the exit button keeps a left-to-right direction and gets a themed text color;
		// the settings button also gets a text label below.
		if(getResources().getBoolean(R.bool.adaptive_adr_is_tablet)) {
			exitButton.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			if (designParameter != null) {
				exitButton.setTextColor(Customizer.getDefaultTextColor(designParameter));
			}
		}

		settingsButton.setBackgroundColor(Color.TRANSPARENT);
		settingsButton.setPadding((int) getResources().getDimension(R.dimen.adaptive_adr_button_drawable_pading));
		settingsButton.setImageDrawable(Customizer.getArticleSettingsDrawable(designParameter, getContext()));
		settingsButton.setTypeface(Customizer.getDefaultFont(designParameter));
		settingsButton.setBackground(Customizer.getButtonBackground(getContext().getApplicationContext()));
		if(getResources().getBoolean(R.bool.adaptive_adr_is_tablet)) {
			settingsButton.setText(R.string.adaptive_adr_article_option_button_text);
			settingsButton.setTextColor(Customizer.getDefaultTextColor(designParameter));
		}

		bookmarkLeftButton.setBackgroundColor(Color.TRANSPARENT);
		bookmarkRightButton.setBackgroundColor(Color.TRANSPARENT);
		bookmarkLeftButton.setPosition(TextImageCenterButton.POSITION_LEFT);
		bookmarkRightButton.setPosition(TextImageCenterButton.POSITION_RIGHT);
		bookmarkLeftButton.setTextColor(Customizer.getDefaultTextColor(designParameter));
		bookmarkRightButton.setTextColor(Customizer.getDefaultTextColor(designParameter));

		bottomLineStrut.setBackgroundColor(Customizer.getTopMenuUnderlineColor(designParameter));


		// Mirrors the bar: exit moves to the right edge, settings to the left edge, the left
		// bookmark to the left edge and the right bookmark just after it. All clear and connect
		// calls edit the clone and take effect together at applyTo().
		if (setupParameters.getInvertDistributionOfTopMenuElements()) {
			ConstraintSet set = new ConstraintSet();
			set.clone(constraintLayout);

			set.clear(exitButton.getId(), ConstraintSet.LEFT);
			set.connect(exitButton.getId(), ConstraintSet.RIGHT, constraintLayout.getId(), ConstraintSet.RIGHT);

			set.clear(settingsButton.getId(), ConstraintSet.RIGHT);
			set.connect(settingsButton.getId(), ConstraintSet.LEFT, constraintLayout.getId(), ConstraintSet.LEFT);

			set.clear(bookmarkRightButton.getId(), ConstraintSet.RIGHT);
			set.connect(bookmarkRightButton.getId(), ConstraintSet.LEFT, bookmarkLeftButton.getId(), ConstraintSet.RIGHT);

			set.clear(bookmarkLeftButton.getId(), ConstraintSet.RIGHT);
			set.connect(bookmarkLeftButton.getId(), ConstraintSet.LEFT, constraintLayout.getId(), ConstraintSet.LEFT);
			set.applyTo(constraintLayout);


			// Margins are then swapped to suit the mirrored sides, and each button is asked to lay
			// out again.
			ConstraintLayout.LayoutParams exitButtonLayoutParams = (ConstraintLayout.LayoutParams) exitButton.getLayoutParams();
			exitButtonLayoutParams.setMargins(
					exitButtonLayoutParams.leftMargin,
					exitButtonLayoutParams.topMargin,
					getResources().getDimensionPixelSize(R.dimen.adaptive_adr_thumb_start_end_padding),
					exitButtonLayoutParams.bottomMargin);
			exitButton.setLayoutParams(exitButtonLayoutParams);
			exitButton.requestLayout();

			ConstraintLayout.LayoutParams bookMarkLeftBtnMarginLayoutParams = (ConstraintLayout.LayoutParams) bookmarkLeftButton.getLayoutParams();
			bookMarkLeftBtnMarginLayoutParams.setMargins(
					getResources().getDimensionPixelSize(R.dimen.adaptive_adr_page_top_bookmark_right_end_padding),
					bookMarkLeftBtnMarginLayoutParams.topMargin,
					0,
					bookMarkLeftBtnMarginLayoutParams.bottomMargin);
			bookmarkLeftButton.setLayoutParams(bookMarkLeftBtnMarginLayoutParams);
			bookmarkLeftButton.requestLayout();

			ConstraintLayout.LayoutParams bookMarkRightBtnMarginLayoutParams = (ConstraintLayout.LayoutParams) bookmarkRightButton.getLayoutParams();
			bookMarkRightBtnMarginLayoutParams.setMargins(
					getResources().getDimensionPixelSize(R.dimen.adaptive_adr_bookmark_right_button_margin_end),
					bookMarkRightBtnMarginLayoutParams.topMargin,
					getResources().getDimensionPixelSize(R.dimen.adaptive_adr_bookmark_right_button_margin_end),
					bookMarkRightBtnMarginLayoutParams.bottomMargin);
			bookmarkRightButton.setLayoutParams(bookMarkRightBtnMarginLayoutParams);
			bookmarkRightButton.requestLayout();

			// Text and image trade places inside both buttons to match their new sides.
			exitButton.invertPositionOfTextAndImage();
			settingsButton.invertPositionOfTextAndImage();
		}


		titleView = topMenu.findViewById(R.id.adr_page_top_menu_title);
		titleView.setText(ADRManager.Singleton.get().getReaderTitle());
		if (designParameter != null) {
			// The appearance is applied before setTextColor and the bold typeface below, so those
			// later calls override its color and font.
			titleView.setTextAppearance(designParameter.getAppbarTextStyle());
		}
		titleView.setTextColor(Customizer.getTopMenuTextColor(designParameter));

		// Runs once, just before the first draw, when the button widths are measured. Both title
		// margins become exit width plus settings width, so the title stays centered and clear of
		// either button. Example: 120 px and 96 px give 216 px on each side. The listener removes
		// itself, and returning true lets that draw go ahead.
		titleView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						int buttonsWidth = exitButton.getWidth() + settingsButton.getWidth();
						LayoutParams params = (LayoutParams) titleView.getLayoutParams();
						params.setMarginStart(buttonsWidth);
						params.setMarginEnd(buttonsWidth);
						titleView.setLayoutParams(params);
						titleView.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;
					}
				});

		exitButton.setTypeface(Customizer.getDefaultFont(designParameter));
		settingsButton.setTypeface(Customizer.getDefaultFont(designParameter));
		titleView.setTypeface(Customizer.getBoldFont(designParameter));
		bookmarkLeftButton.setTypeface(Customizer.getDefaultFont(designParameter));
		bookmarkRightButton.setTypeface(Customizer.getDefaultFont(designParameter));

		// Build local listeners
		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap goes through a static helper that calls the listener or opens the
				// dialog.
				notifyExit(PageTopMenu.this);
			}
		});

		settingsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSettingsDialog(PageTopMenu.this);
			}
		});

		bookmarkLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyLeftBookmark(PageTopMenu.this);
			}
		});

		bookmarkRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyRightBookmark(PageTopMenu.this);
			}
		});
	}

	/**
	 * Apply visibility of buttons to display the correct menu regarding the `displayType`
	 *
	 * @param displayType One of PAGE or ARTICLE
	 */
	private void applyDisplayType(@TopMenuTypeDef int displayType) {
		ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();

		// Only PAGE and ARTICLE are handled, and any other value leaves visibility unchanged. PAGE
		// shows exit and both bookmarks; ARTICLE shows only settings.
		switch (displayType) {
			case PAGE:
				settingsButton.setVisibility(GONE);
				bookmarkLeftButton.setVisibility(VISIBLE);
				bookmarkRightButton.setVisibility(VISIBLE);
				exitButton.setVisibility(VISIBLE);
				exitButton.setImageDrawable(Customizer.getGlobalTopMenuExitDrawable(designParameter, getContext()));
				if(getResources().getBoolean(R.bool.adaptive_adr_is_tablet)) {
					exitButton.setText(R.string.adaptive_adr_close_button_text);
				}
				break;
			case ARTICLE:
				settingsButton.setVisibility(VISIBLE);
				bookmarkLeftButton.setVisibility(GONE);
				bookmarkRightButton.setVisibility(GONE);
				exitButton.setVisibility(GONE);
		}
	}

	/**
	 * Requires a listener set through setListener().
	 */
	static void notifyExit(PageTopMenu context) {
		context.listener.onTopMenuExitPressed();
	}

	static void notifyLeftBookmark(PageTopMenu context) {
		context.listener.onTopMenuLeftBookmarkPressed();
	}

	static void notifyRightBookmark(PageTopMenu context) {
		context.listener.onTopMenuRightBookmarkPressed();
	}

	static void showSettingsDialog(PageTopMenu context) {

		Rect boundsRect = new Rect();
		// getGlobalVisibleRect() returns false when the button is not on screen, and then no
		// dialog opens. Example: a button at left 40, top 20 with a 12 px offset places the dialog
		// at (40, 32).
		if (context.settingsButton.getGlobalVisibleRect(boundsRect)) {
			int xOffset = boundsRect.left;
			int yOffset = boundsRect.top + context.getResources().getDimensionPixelOffset(R.dimen.adaptive_adr_article_dialog_margin_top_offset);
			ADROptionDialog dialog = new ADROptionDialog.Builder(context.getContext())
					.create(xOffset, yOffset, 1);
			Window dialogWindow = dialog.getWindow();
			if (dialogWindow != null) {
				// The window stays unfocusable while it is shown, so it does not take focus before
				// its decor view copies the activity's system UI visibility; focus is allowed
				// again afterwards. The view's context must be an Activity for that cast.
				dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}
			dialog.show();
			if (dialogWindow != null) {
				dialogWindow.getDecorView().setSystemUiVisibility(((Activity) context.getContext()).getWindow().getDecorView().getSystemUiVisibility());
				dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}

			dialog.setSize();
		}
	}


	/**
	 * Side 0 or 1 reads the first index and side 2 reads the second. Any other side, an empty
	 * list, or side 2 with only one index gives false. Example: [10, 11] with side 2 checks page
	 * 11.
	 */
	private boolean isBookmarkedAt(ADRDocumentManager documentManager, List<Integer> indexes, int side) {
		boolean isBookmarked = false;

		for (int i = 0; i < indexes.size(); ++i) {
			if (0 == side || 1 == side) {
				// Left or center
				if (0 == i) {
					isBookmarked = documentManager.isBookmarked(indexes.get(i));
				}
			} else if (2 == side) {
				// Right
				if (1 == i) {
					isBookmarked = documentManager.isBookmarked(indexes.get(i));
				}
			}
		}

		return isBookmarked;
	}

	/**
	 * Callbacks for the exit and bookmark taps; a settings tap opens the option dialog instead.
	 */
	public interface Listener {
		void onTopMenuExitPressed();

		void onTopMenuLeftBookmarkPressed();

		void onTopMenuRightBookmarkPressed();
	}

	/**
	 * A source-only annotation that lets lint limit display type arguments to PAGE or ARTICLE.
	 */
	@IntDef({PAGE, ARTICLE})
	@Retention(RetentionPolicy.SOURCE)
	public @interface TopMenuTypeDef {
	}
}
