/*
 * Drives a full-screen submission status overlay inside a given RelativeLayout and moves it
 * between waiting, progress, success and error states. The caller sets a LoadingCallback, calls
 * build to inflate the portrait or landscape component under the toolbar, then calls show to slide
 * the overlay in or out and update to animate from one state to another. build, update and
 * updateComponentColors all get text, retry data and theme colors for a ViewState through the
 * callback, and they share the view fields that build creates. update must follow build, because
 * its animators target those views.
 */
package com.ixrerex.nv.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrerex.commons.utils.ScreenUtil;
import com.ixrerex.commons.view.SVGImageView;
import com.ixrerex.nv.R;
import com.ixrerex.sdk.gui.CircleView;
import com.ixrerex.sdk.gui.MaterialProgressBar;

/**
 * Not a View itself; it adds its views into the container given to the constructor and keeps
 * references to them in public fields.
 */
public class LoadingView {

    /**
     * These path strings go to SVGImageView.setPathString: ICON_PROGRESS at build and for
     * PROGRESS, ICON_SUCCESS for SUCCESS, ICON_ERROR for ERROR.
     */
    public static final String ICON_PROGRESS = "M520 743 l0 -458 -208 208 -207 207 -53 -53 -52 -52 300 -300 300 -300 300 300 300 300 -52 52 -53 53 -207 -207 -208 -208 0 458 0 457 -80 0 -80 0 0 -457z";
    public static final String ICON_SUCCESS = "M226.749912,330.55 L166.199912,270 L146.016579,290.183333 L226.749912,370.916667 L399.749912,197.916667 L379.566579,177.733333 L226.749912,330.55 Z";
    public static final String ICON_ERROR = "M370.916667,190.266667 L350.733333,170.083333 L270,250.816667 L189.266667,170.083333 L169.083333,190.266667 L249.816667,271 L169.083333,351.733333 L189.266667,371.916667 L270,291.183333 L350.733333,371.916667 L370.916667,351.733333 L290.183333,271 L370.916667,190.266667 Z";

    /**
     * Filled circle behind the icon; hidden in WAIT and PROGRESS, and scaled from 0.1 up to 1 when
     * a result state appears.
     */
    public CircleView mImageBackground;
    public SVGImageView mImage;
    /**
     * Created in build; a fresh build leaves it fully transparent, and both show and update
     * animate its alpha.
     */
    public MaterialProgressBar mProgressBar;
    public TextView mTitle;
    public TextView mDescription;
    /**
     * Taken from the inflated layout; it gets text, a click listener and visibility only on the
     * way into ERROR.
     */
    public Button mRetryButton;
    public View mSeparator;

    public ViewGroup mComponentContainer;

    /**
     * Found by id inside loadingContainer; its tag holds the Boolean last passed to show, and its
     * background color is animated between the progress and error colors.
     */
    public View loadingBackground;
    public Context context;
    public RelativeLayout loadingContainer;
    public LoadingCallback callback;
    public LinearLayout toolbarContainer;

    /**
     * Replaced by update before any animation runs, so getViewState and a later build see the
     * target state even mid-transition.
     */
    public ViewState currentViewState;

    /**
     * Set by the first build; later builds without customization return early.
     */
    public boolean isBuild = false;
    /**
     * Assigned only by a non-customization build; customization builds empty it and reuse it.
     */
    public FrameLayout root;

    /**
     * Stores references only; no views are created until build. loadingContainer must hold a view
     * with id loadingBackground, since show, update and isShowing use it.
     */
    public LoadingView(RelativeLayout loadingContainer, LinearLayout toolbarContainer, ViewState viewState) {
        this.context = loadingContainer.getContext();
        this.loadingContainer = loadingContainer;
        this.loadingBackground = loadingContainer.findViewById(R.id.loadingBackground);
        this.toolbarContainer = toolbarContainer;
        this.currentViewState = viewState;
    }

    /**
     * Uses the error attribute set for ERROR and the shared progress/success set for WAIT,
     * PROGRESS and SUCCESS. One TypedValue is reused, so each read of data returns the latest
     * resolved attribute; the background color is copied to a local first because the next
     * resolution overwrites it.
     */
    private void updateComponentColors(ViewState viewState) {

        boolean isError = viewState == ViewState.ERROR;

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();

        theme.resolveAttribute(isError ? R.attr.netverify_submissionErrorBackground : R.attr.netverify_submissionProgressSuccessBackground, typedValue, true);
        int background = typedValue.data;

        theme.resolveAttribute(isError ? R.attr.netverify_submissionErrorImage : R.attr.netverify_submissionProgressSuccessImage, typedValue, true);
        mImageBackground.setFillColor(typedValue.data);
        // In PROGRESS the icon takes the image color, like the ring; otherwise the circle is
        // filled with the image color and the icon is painted in the background color so it
        // contrasts with the circle.
        mImage.setPaintColor(viewState == ViewState.PROGRESS ? typedValue.data : background);
        mProgressBar.setColorSchemeColors(typedValue.data);

        theme.resolveAttribute(isError ? R.attr.netverify_submissionErrorTitle : R.attr.netverify_submissionProgressSuccessTitle, typedValue, true);
        mTitle.setTextColor(typedValue.data);

        theme.resolveAttribute(isError ? R.attr.netverify_submissionErrorDescription : R.attr.netverify_submissionProgressSuccessDescription, typedValue, true);
        mDescription.setTextColor(typedValue.data);

        theme.resolveAttribute(isError ? R.attr.netverify_submissionErrorSeperator : R.attr.netverify_submissionProgressSuccessSeperator, typedValue, true);
        mSeparator.setBackgroundColor(typedValue.data);

        // ERROR uses its own status bar attribute; every other state uses the theme's
        // colorPrimaryDark.
        theme.resolveAttribute(isError ? R.attr.netverify_submissionErrorStatusBar : R.attr.colorPrimaryDark, typedValue, true);
        callback.setStatusbarColor(typedValue.data);

        // getCompoundDrawables returns left, top, right, bottom, so index 0 is the left drawable;
        // SRC_IN keeps its shape and replaces its pixels with the description color. Only done for
        // ERROR, the one state that shows the button.
        if (isError && mRetryButton.getCompoundDrawables()[0] != null) {
            theme.resolveAttribute(R.attr.netverify_submissionErrorDescription, typedValue, true);
            mRetryButton.getCompoundDrawables()[0].setColorFilter(typedValue.data, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Throws without a callback. portrait picks the layout. With applyCustomization the component
     * is rebuilt in the existing root and jumps straight to the current state without animation;
     * otherwise a new root is created and the component left transparent for show. A customization
     * build needs root from an earlier non-customization build, the only path that assigns it.
     */
    public void build(boolean portrait, boolean applyCustomization) {

        if (callback == null) {
            throw new RuntimeException("Loading callback must be set");
        }

        if (isBuild && !applyCustomization) {
            return;
        }
        isBuild = true;

        LayoutInflater inflater = LayoutInflater.from(context);

        //root layout placed below the toolbar
        if (applyCustomization) {
            // Dropping root's children removes the previous component container before the new one
            // is added at the end of build.
            root.removeAllViews();
        } else {
            root = new FrameLayout(context);
            RelativeLayout.LayoutParams rootLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The toolbar height is read once here, so root sits below the toolbar as measured at
            // build time.
            rootLayout.topMargin = toolbarContainer.getHeight();
            root.setLayoutParams(rootLayout);
            loadingContainer.addView(root);
        }

        // Inflated without a parent and attached to root only at the end of build, after all
        // setup.
        mComponentContainer = (ViewGroup) inflater.inflate(portrait ? R.layout.nv_fragment_upload_portrait : R.layout.nv_fragment_upload_landscape, null);

        mTitle = (TextView) mComponentContainer.findViewById(R.id.upload_title);
        // The title goes through Html.fromHtml, so the callback's title may carry HTML markup; the
        // description is set as plain text.
        mTitle.setText(Html.fromHtml(callback.getTitle(currentViewState)));

        mDescription = (TextView) mComponentContainer.findViewById(R.id.upload_description);
        mDescription.setText(callback.getDescription(currentViewState));

        mSeparator = mComponentContainer.findViewById(R.id.upload_separator);
        mSeparator.setVisibility(View.VISIBLE);

        // Title and description joined on two lines become the overlay's content description; it
        // is refreshed wherever either text changes.
        loadingBackground.setContentDescription(mTitle.getText() + "\n" + mDescription.getText());

        // Example: a 190dp box with 40dp padding on every side leaves a 110dp area for the icon,
        // while the ring and circle fill the full 190dp.
        int imageSize = ScreenUtil.dpToPx(context, 190);
        int imagePadding = ScreenUtil.dpToPx(context, 40);
        int progressBarStrokeWidth = ScreenUtil.dpToPx(context, 6);

        //progressbar
        RelativeLayout mCategoriesContainer = (RelativeLayout) mComponentContainer.findViewById(R.id.doctype_container);

        //circle progress
        mProgressBar = new MaterialProgressBar(context, callback.isRunningTest());
        // Ring, circle and icon share the same centered 190dp box in doctype_container; being
        // added in that order, the icon is stacked on top.
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBar.setLayoutParams(progressBarParams);
        mProgressBar.setPadding(0, 0, 0, 0);
        mProgressBar.setCircleBackgroundEnabled(false);
        mProgressBar.setProgressStokeWidth(progressBarStrokeWidth);
        mCategoriesContainer.addView(mProgressBar);

        //circle result
        mImageBackground = new CircleView(context);
        RelativeLayout.LayoutParams resultBackgroundParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        resultBackgroundParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mImageBackground.setLayoutParams(resultBackgroundParams);
        mImageBackground.setPadding(0, 0, 0, 0);
        // Starts invisible; only SUCCESS and ERROR make it visible.
        mImageBackground.setVisibility(View.INVISIBLE);
        mCategoriesContainer.addView(mImageBackground);

        //progress icon
        mImage = new SVGImageView(context);
        RelativeLayout.LayoutParams progressImageSize = new RelativeLayout.LayoutParams(imageSize, imageSize);
        progressImageSize.addRule(RelativeLayout.CENTER_IN_PARENT);
        mImage.setLayoutParams(progressImageSize);
        mImage.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        mImage.setPathString(ICON_PROGRESS);
        mCategoriesContainer.addView(mImage);

        //retry button with drawable
        mRetryButton = (Button) mComponentContainer.findViewById(R.id.upload_retry);

        mComponentContainer.setVisibility(View.VISIBLE);
        // Fresh build: progress bar and container start transparent for show to bring in, and the
        // overlay background takes the progress/success color.
        if (!applyCustomization) {
            //hide and apply colors if switching to this view
            mProgressBar.setAlpha(0f);
            mComponentContainer.setAlpha(0f);
            updateComponentColors(currentViewState);

            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.netverify_submissionProgressSuccessBackground, typedValue, true);
            loadingBackground.setBackgroundColor(typedValue.data);
        } else {
            //show component immediate
            if (currentViewState.equals(ViewState.WAIT)) {
                mImageBackground.setVisibility(View.INVISIBLE);
                mImage.setPathString("");
                mImage.requestLayout();

                mRetryButton.setVisibility(View.GONE);
            } else if (currentViewState.equals(ViewState.PROGRESS)) {
                //show progress component
                mImageBackground.setVisibility(View.INVISIBLE);
                mImage.setPathString(ICON_PROGRESS);
                mImage.requestLayout();

                mRetryButton.setVisibility(View.GONE);
            } else if (currentViewState.equals(ViewState.SUCCESS)) {
                //show success and update component
                mImageBackground.setScaleX(1f);
                mImageBackground.setScaleY(1f);
                mImageBackground.setVisibility(View.VISIBLE);
                mImage.setPathString(ICON_SUCCESS);
                mImage.requestLayout();
            } else if (currentViewState.equals(ViewState.ERROR)) {
                //show error and update component
                mImageBackground.setScaleX(1f);
                mImageBackground.setScaleY(1f);
                mImageBackground.setVisibility(View.VISIBLE);
                mImage.setPathString(ICON_ERROR);
                mImage.requestLayout();

                // getRetryButtonTitle returns an int, so this is setText(int), which loads a
                // string resource by id.
                mRetryButton.setText(callback.getRetryButtonTitle());
                mRetryButton.setOnClickListener(callback.getRetryButtonOnClickListener());
                mRetryButton.setVisibility(View.VISIBLE);
            }

            mTitle.setText(Html.fromHtml(callback.getTitle(currentViewState)));
            mDescription.setText(callback.getDescription(currentViewState));

            loadingBackground.setContentDescription(mTitle.getText() + "\n" + mDescription.getText());

            // Colors are applied after the state's views are configured.
            updateComponentColors(currentViewState);
        }
        root.addView(mComponentContainer);
    }

    public ViewState getViewState() {
        return currentViewState;
    }

    /**
     * Reports the direction passed to the latest show call; the tag is written only by show.
     */
    public boolean isShowing() {
        return (boolean) loadingBackground.getTag();
    }

    /**
     * Must be called before build, which throws when no callback is set.
     */
    public void setLoadingCallback(LoadingCallback loadingCallback) {
        this.callback = loadingCallback;
    }

    /**
     * animateIn true slides the overlay in, false slides it out. A call with the same direction as
     * the last returns at once without notifying listener. The tag is written before the animation
     * starts, so isShowing reflects the request immediately.
     */
    public void show(boolean animateIn, AnimatorListenerAdapter listener) {
        if (loadingBackground.getTag() != null && (boolean) loadingBackground.getTag() == animateIn) {
            return;
        }
        loadingBackground.setTag(animateIn);

        // The toolbar fades out over 100ms while the overlay enters and fades back in when it
        // leaves.
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(toolbarContainer, "alpha", animateIn ? 1f : 0f, animateIn ? 0f : 1f);
        animAlpha.setDuration(100);
        animAlpha.setInterpolator(new AccelerateDecelerateInterpolator());

        loadingBackground.setTranslationY(1f);
        // Example: with a 800px tall background, showing animates translationY from -800 to 0 so
        // it drops into place; hiding animates from 1 to -800.
        ObjectAnimator animTrans = ObjectAnimator.ofFloat(loadingBackground, "translationY", animateIn ? -loadingBackground.getHeight() : 1f, animateIn ? 0f : -loadingBackground.getHeight());
        animTrans.setDuration(300);
        animTrans.setInterpolator(new AccelerateDecelerateInterpolator());

        // The container uses a slide animator inflated from resources and retargeted to it.
        Animator animCategory = AnimatorInflater.loadAnimator(context, animateIn ? R.animator.nv_slide_up : R.animator.nv_slide_down);
        animCategory.setTarget(mComponentContainer);

        ObjectAnimator animProgress = ObjectAnimator.ofFloat(mProgressBar, "alpha", animateIn ? 0f : 1f, animateIn ? 1f : 0f);
        animProgress.setDuration(300);
        animProgress.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet animSet = new AnimatorSet();
        // When showing, the progress fade starts only after the other three finish; when hiding,
        // all four run together.
        if (animateIn) {
            animSet.play(animAlpha).with(animTrans).with(animCategory).before(animProgress);
        } else {
            animSet.play(animAlpha).with(animTrans).with(animCategory).with(animProgress);
        }
        // The caller's listener is added before the internal one, so both get the callbacks.
        if (listener != null) {
            animSet.addListener(listener);
        }
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility reads the tag when the callback fires, not animateIn, so the most
                // recent show call decides the final visibility.
                if ((boolean) loadingBackground.getTag()) {
                    loadingBackground.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!(boolean) loadingBackground.getTag()) {
                    loadingBackground.setVisibility(View.INVISIBLE);
                }
            }
        });
        animSet.start();
    }

    /**
     * Returns at once for the current state. Otherwise runs a 150ms hide phase and then a 150ms
     * show phase; the end listener of the hide phase swaps icon, texts and colors while the icon
     * is shrunk to 10%. The branches below add extra animators depending on the direction of the
     * change.
     */
    public void update(final ViewState viewState) {
        if (viewState.equals(currentViewState)) {
            return;
        }

        final ViewState lastState = currentViewState;
        currentViewState = viewState;

        final TypedValue progressValue = new TypedValue();
        final TypedValue errorValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Both backgrounds are resolved up front for the color animators below.
        theme.resolveAttribute(R.attr.netverify_submissionProgressSuccessBackground, progressValue, true);
        theme.resolveAttribute(R.attr.netverify_submissionErrorBackground, errorValue, true);

        //prepare animations for result view (hiding)
        //entire component set
        AnimatorSet animations = new AnimatorSet();

        //hide animations
        AnimatorSet hideAnims = new AnimatorSet();
        ObjectAnimator imageScaleX = ObjectAnimator.ofFloat(mImage, "scaleX", 1f, .1f);
        ObjectAnimator imageScaleY = ObjectAnimator.ofFloat(mImage, "scaleY", 1f, .1f);
        ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(mTitle, "alpha", 1f, .2f);
        ObjectAnimator descriptionAlpha = ObjectAnimator.ofFloat(mDescription, "alpha", 1f, .2f);
        // AnimatorSet.setDuration overrides every child's duration, so each animator later added
        // to hideBuilder or showBuilder, including the inflated retry animators, also runs 150ms.
        hideAnims.setDuration(150);
        hideAnims.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (context == null) {
                    return;
                }
                //update image and set it to its end position to allow to scale it up
                if (viewState.equals(ViewState.WAIT)) {
                    mImageBackground.setVisibility(View.INVISIBLE);
                    mImage.requestLayout();

                    mRetryButton.setVisibility(View.GONE);
                } else if (viewState.equals(ViewState.PROGRESS)) {
                    //show progress component
                    mImageBackground.setVisibility(View.INVISIBLE);
                    mImage.setPathString(ICON_PROGRESS);
                    mImage.requestLayout();

                    mRetryButton.setVisibility(View.GONE);
                } else if (viewState.equals(ViewState.SUCCESS)) {
                    //show success and update component
                    mImageBackground.setScaleX(.1f);
                    mImageBackground.setScaleY(.1f);
                    mImageBackground.setVisibility(View.VISIBLE);
                    mImage.setPathString(ICON_SUCCESS);
                    mImage.requestLayout();
                } else if (viewState.equals(ViewState.ERROR)) {
                    //show error and update component
                    mImageBackground.setScaleX(.1f);
                    mImageBackground.setScaleY(.1f);
                    mImageBackground.setVisibility(View.VISIBLE);
                    mImage.setPathString(ICON_ERROR);
                    mImage.requestLayout();

                    //show retry button
                    mRetryButton.setAlpha(0f);
                    mRetryButton.setText(callback.getRetryButtonTitle());
                    mRetryButton.setOnClickListener(callback.getRetryButtonOnClickListener());
                    mRetryButton.setVisibility(View.VISIBLE);
                }

                mTitle.setText(Html.fromHtml(callback.getTitle(viewState)));
                // Focusing and announcing the title makes accessibility services report the new
                // state.
                mTitle.requestFocus();
                mTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                mTitle.announceForAccessibility(mTitle.getText());

                mDescription.setText(callback.getDescription(viewState));

                loadingBackground.setContentDescription(mTitle.getText() + "\n" + mDescription.getText());

                updateComponentColors(viewState);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // hideBuilder and showBuilder are kept so the branches below can attach more animators to
        // each phase.
        AnimatorSet.Builder hideBuilder = hideAnims.play(imageScaleX)
                .with(imageScaleY)
                .with(titleAlpha)
                .with(descriptionAlpha);

        //show animations
        AnimatorSet showAnims = new AnimatorSet();
        ObjectAnimator resultImageScaleX = ObjectAnimator.ofFloat(mImage, "scaleX", .1f, 1f);
        ObjectAnimator resultImageScaleY = ObjectAnimator.ofFloat(mImage, "scaleY", .1f, 1f);
        ObjectAnimator resultTitleAlpha = ObjectAnimator.ofFloat(mTitle, "alpha", .2f, 1f);
        ObjectAnimator resultDescriptionAlpha = ObjectAnimator.ofFloat(mDescription, "alpha", .2f, 1f);
        showAnims.setDuration(150);
        AnimatorSet.Builder showBuilder = showAnims.play(resultImageScaleX)
                .with(resultImageScaleY)
                .with(resultTitleAlpha)
                .with(resultDescriptionAlpha);

        //hide animations always run before show animations
        AnimatorSet.Builder componentUpdateAnim = animations.play(hideAnims)
                .before(showAnims);

        //a change between progress and wait only needs the basic animations
        if ((lastState == ViewState.PROGRESS || lastState == ViewState.WAIT) && (currentViewState == ViewState.PROGRESS || currentViewState == ViewState.WAIT)) {
            // Between PROGRESS and WAIT only the base icon shrink, text fade and end-listener swap
            // run; background color, ring, circle and retry button stay as they are.
            animations.start();
            return;
        }

        // Into PROGRESS or WAIT from a result: the background animates from the error color to the
        // progress color over 300ms. Attached with the hide phase, it starts with it and spans
        // both 150ms phases.
        if (viewState.equals(ViewState.PROGRESS) || viewState.equals(ViewState.WAIT)) {
            //progress animation
            ValueAnimator color = ValueAnimator.ofInt(errorValue.data, progressValue.data);
            color.setDuration(300);
            color.setEvaluator(new ArgbEvaluator());
            color.setInterpolator(new DecelerateInterpolator());
            color.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    loadingBackground.setBackgroundColor((int) animation.getAnimatedValue());
                }
            });
            componentUpdateAnim.with(color);

            //rotate image back and shrink the result circle
            ObjectAnimator rotation = ObjectAnimator.ofFloat(mImage, "rotation", 90f, 0f);
            // In the hide phase the circle shrinks to 0.1 and the icon turns from 90 back to 0
            // degrees, undoing the rotation given on entering ERROR.
            ObjectAnimator backgroundScaleX = ObjectAnimator.ofFloat(mImageBackground, "scaleX", 1f, .1f);
            ObjectAnimator backgroundScaleY = ObjectAnimator.ofFloat(mImageBackground, "scaleY", 1f, .1f);
            hideBuilder.with(backgroundScaleX)
                    .with(backgroundScaleY)
                    .with(rotation);

            // In the show phase the ring fades and scales in while the retry button runs the
            // slide-down animator.
            ObjectAnimator progressShow = ObjectAnimator.ofFloat(mProgressBar, "alpha", 0f, 1f);
            ObjectAnimator progressScaleX = ObjectAnimator.ofFloat(mProgressBar, "scaleX", .1f, 1f);
            ObjectAnimator progressScaleY = ObjectAnimator.ofFloat(mProgressBar, "scaleY", .1f, 1f);
            Animator retryButtonHide = AnimatorInflater.loadAnimator(context, R.animator.nv_slide_down);
            retryButtonHide.setTarget(mRetryButton);
            showBuilder.with(progressShow)
                    .with(progressScaleX)
                    .with(progressScaleY)
                    .with(retryButtonHide);
        } else {
            //from progress to success/error
            ObjectAnimator progressHide = ObjectAnimator.ofFloat(mProgressBar, "alpha", 1f, 0f);
            // SUCCESS or ERROR, reached from any other state: the ring fades and shrinks in the
            // hide phase and the circle grows from 0.1 to 1 in the show phase.
            ObjectAnimator progressScaleX = ObjectAnimator.ofFloat(mProgressBar, "scaleX", 1f, .1f);
            ObjectAnimator progressScaleY = ObjectAnimator.ofFloat(mProgressBar, "scaleY", 1f, .1f);
            hideBuilder.with(progressHide)
                    .with(progressScaleX)
                    .with(progressScaleY);

            ObjectAnimator backgroundScaleX = ObjectAnimator.ofFloat(mImageBackground, "scaleX", .1f, 1f);
            ObjectAnimator backgroundScaleY = ObjectAnimator.ofFloat(mImageBackground, "scaleY", .1f, 1f);
            showBuilder.with(backgroundScaleX)
                    .with(backgroundScaleY);

            // Only ERROR adds the progress-to-error color change, the icon turn from 0 to 90
            // degrees and the retry slide-up. Example from PROGRESS: at 0ms hide and color start;
            // at 150ms the listener sets the error icon and texts; by 300ms icon and circle are
            // full size, turned and recolored.
            if (viewState.equals(ViewState.ERROR)) {
                //transition to error only
                ValueAnimator color = ValueAnimator.ofInt(progressValue.data, errorValue.data);
                color.setDuration(300);
                color.setEvaluator(new ArgbEvaluator());
                color.setInterpolator(new DecelerateInterpolator());
                color.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        loadingBackground.setBackgroundColor((int) animation.getAnimatedValue());
                    }
                });
                componentUpdateAnim.with(color);

                //rotate image
                ObjectAnimator rotation = ObjectAnimator.ofFloat(mImage, "rotation", 0f, 90f);
                showBuilder.with(rotation);

                Animator retryButtonShow = AnimatorInflater.loadAnimator(context, R.animator.nv_slide_up);
                retryButtonShow.setTarget(mRetryButton);
                showBuilder.with(retryButtonShow);
            }
        }
        //start animations
        animations.start();
    }

    /**
     * updateComponentColors treats only ERROR specially; update groups WAIT with PROGRESS and
     * SUCCESS with ERROR.
     */
    public enum ViewState {
        WAIT, PROGRESS, SUCCESS, ERROR
    }

    /**
     * Supplies texts, retry button data and a status bar hook; build throws if none is set.
     */
    public interface LoadingCallback {

        /**
         * The result is parsed with Html.fromHtml before display.
         */
        String getTitle(ViewState state);

        String getDescription(ViewState state);

        /**
         * Used as a string resource id through Button.setText(int).
         */
        int getRetryButtonTitle();

        View.OnClickListener getRetryButtonOnClickListener();

        /**
         * Passed to the MaterialProgressBar constructor in build.
         */
        boolean isRunningTest();

        /**
         * Receives the resolved status bar color on every updateComponentColors call.
         */
        void setStatusbarColor(int statusbarColor);
    }
}
