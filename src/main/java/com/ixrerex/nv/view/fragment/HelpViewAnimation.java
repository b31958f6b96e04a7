/*
 * Plays a looping help animation in which a document image slides into a scan frame, using four
 * ImageViews taken from a caller's layout. configure binds those views and picks images, widths, a
 * passport offset and whether to animate at all, all based on the scan mode. start sets isActive
 * and calls startAnimation, which chains five freshly built keyframe sets and restarts itself when
 * the chain ends. stop clears isActive before cancelling, which ends the loop. The keyframe
 * builders read the shared fields scanMode, passportYOffset and animDurationDefault, so configure
 * must run before start.
 */
package com.ixrerex.nv.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.ixrerex.commons.utils.ScreenUtil;
import com.ixrerex.core.data.document.DocumentScanMode;
import com.ixrerex.core.data.document.ScanSide;
import com.ixrerex.nv.R;
import com.ixrerex.nv.view.interactors.NVScanView;

import javax.security.auth.Destroyable;

public class HelpViewAnimation implements Destroyable {

    /**
     * Delay in ms before keyframes 2 to 4 begin.
     */
    public static final int START_DELAY_DEFAULT = 220;
    /**
     * Extra delay in ms for the template-matcher overlay's nested set, so the overlay trails the
     * document instead of moving exactly with it.
     */
    public static final int START_DELAY_TM = 330;
    public Context context;

    public ImageView ivDocument;
    public ImageView ivOverlayBody;
    public ImageView ivOverlayHorizontal;
    public ImageView ivOverlayVertical;

    public AnimatorSet animatorSet;
    public int animDurationDefault;
    public DocumentScanMode scanMode;
    public boolean shouldAnimate;

    /**
     * Created anew at the end of each keyframe 4 in TEMPLATEMATCHER mode, so the build-up
     * animation can start again on every loop.
     */
    public AnimatedVectorDrawableCompat templateMatcherBuildDrawable = null;

    /**
     * Offset in dp, not px. Keyframe 2 converts it to px and shifts the overlay down by that
     * amount for MRP/MRV. It is 0 for every other mode.
     */
    public int passportYOffset;

    /**
     * Main loop flag. The end listener in startAnimation restarts only while this is true, and
     * isDestroyed reports its inverse.
     */
    public boolean isActive = false;
    /**
     * Only true when configure found all four views. While it is false, start and stop do nothing.
     */
    public boolean isConfigured = false;

    public HelpViewAnimation(Context context) {

        this.context = context;
    }

////////////////////////
////////////////////////
/////    KEYFRAMES
////////////////////////
////////////////////////

    private AnimatorSet documentKeyframe1() {
        // startAnimation calls the builders left to right, so these resets run at build time,
        // before documentKeyframe2 is built. If that order were reversed, the reset would wipe the
        // overlay offset that keyframe 2 applies while it is being built.
        resetView(ivOverlayBody);
        resetView(ivOverlayHorizontal);
        resetView(ivOverlayVertical);
        resetView(ivDocument);
        AnimatorSet animFadeInDocument = new AnimatorSet();
        animFadeInDocument.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Keyframe 4 swaps the body overlay for the animated build-up drawable, so each
                // new loop puts the static template overlay back before the document appears.
                if (scanMode == DocumentScanMode.TEMPLATEMATCHER) {
                    ivOverlayBody.setImageResource(R.drawable.id_1_tm_front_overlay);
                }
            }
        });
        animFadeInDocument.setStartDelay(0);
        // The document grows from zero scale to full size and fades in from invisible, all within
        // one default duration.
        animFadeInDocument.play(ObjectAnimator.ofFloat(ivDocument,"scaleX",0,1).setDuration(
                animDurationDefault)).with(ObjectAnimator.ofFloat(ivDocument,"scaleY",
                0,1).setDuration(animDurationDefault)).with(ObjectAnimator.ofFloat(ivDocument,"alpha",
                0,1).setDuration(animDurationDefault));

        animFadeInDocument.setTarget(ivDocument);
        return animFadeInDocument;
    }

    private AnimatorSet documentKeyframe2() {
        AnimatorSet animDoc = new AnimatorSet();
        animDoc.setStartDelay(START_DELAY_DEFAULT);

        // Applied at once while the set is built, not animated. For example, a 200dp passport
        // gives an offset of 25dp (or 34dp in the nok workflow), pushing the overlay down before
        // it fades in.
        if (scanMode == DocumentScanMode.MRP || scanMode == DocumentScanMode.MRV) {
            ivOverlayBody.setTranslationY(ScreenUtil.dpToPx(context, passportYOffset));
        }
        //Rotate counterclockwise, move it left and down, set alpha to 0.4
        AnimatorSet.Builder animatorSetBuilder = animDoc.play(ObjectAnimator.ofFloat(ivDocument, "rotation", -6)
                .setDuration(animDurationDefault))
                .with(ObjectAnimator.ofFloat(ivDocument, "translationX", -ScreenUtil.dpToPx(context, 30)).setDuration(
                        animDurationDefault))
                .with(ObjectAnimator.ofFloat(ivDocument, "translationY", ScreenUtil.dpToPx(context, 15)).setDuration(
                        animDurationDefault))
                .with(ObjectAnimator.ofFloat(ivDocument, "alpha", 1, 0.4f).setDuration(animDurationDefault))
                .with(ObjectAnimator.ofFloat(ivOverlayBody, "alpha", 0, 1).setDuration(animDurationDefault));

        // In case of TemplateMatcher, the Overlay is moved synchron to the document.
        if (scanMode == DocumentScanMode.TEMPLATEMATCHER) {
            AnimatorSet tmOverlayAnim = new AnimatorSet();
            // This set is added with the rest through the builder, but its own START_DELAY_TM
            // means it runs later and ends later than the document's motion.
            tmOverlayAnim.play(ObjectAnimator.ofFloat(ivOverlayBody, "rotation", -7)
                    .setDuration(animDurationDefault))
                    .with(ObjectAnimator.ofFloat(ivOverlayBody, "translationX", -ScreenUtil.dpToPx(
                            context, 28)).setDuration(animDurationDefault))
                    .with(ObjectAnimator.ofFloat(ivOverlayBody, "translationY", ScreenUtil
                            .dpToPx(context, 20)).setDuration(animDurationDefault));
            tmOverlayAnim.setStartDelay(START_DELAY_TM);
            animatorSetBuilder.with(tmOverlayAnim);
        }
        return animDoc;
    }

    private AnimatorSet documentKeyframe3() {
        AnimatorSet animDoc = new AnimatorSet();
        animDoc.setStartDelay(START_DELAY_DEFAULT);

        // Rotation goes from -6 to -3 and translationY from 15dp to 14dp, a slight correction from
        // keyframe 2's tilt. Document alpha stays at 0.4.
        AnimatorSet.Builder animatorSetBuilder = animDoc.play(ObjectAnimator.ofFloat(ivDocument, "rotation", -3)
                .setDuration(animDurationDefault))
                // Move the document to the left side of the camera.
                // In case of CSSN/LINEFINDER documents, the move is some less.
                .with(ObjectAnimator.ofFloat(ivDocument, "translationX", -(((scanMode == DocumentScanMode.CSSN) ||
                        (scanMode == DocumentScanMode.LINEFINDER)) ?
                        ScreenUtil.dpToPx(context, 5) :
                        ScreenUtil.dpToPx(context, 15))).setDuration(animDurationDefault))
                .with(ObjectAnimator.ofFloat(ivDocument, "translationY", ScreenUtil.dpToPx(context,
                        14)).setDuration(animDurationDefault));

        // Move also the templateMatcher template like the document.
        if (scanMode == DocumentScanMode.TEMPLATEMATCHER) {
            AnimatorSet tmOverlayAnim = new AnimatorSet();
            tmOverlayAnim.play(ObjectAnimator.ofFloat(ivOverlayBody, "rotation", -3)
                    .setDuration(animDurationDefault))
                    .with(ObjectAnimator.ofFloat(ivOverlayBody, "translationX", -ScreenUtil.dpToPx(
                            context, 15)).setDuration(animDurationDefault))
                    .with(ObjectAnimator.ofFloat(ivOverlayBody, "translationY", ScreenUtil
                            .dpToPx(context, 14)).setDuration(animDurationDefault));
            tmOverlayAnim.setStartDelay(START_DELAY_TM);
            animatorSetBuilder.with(tmOverlayAnim);
        }

        //Show the vertical line which indicates the edges of the document.
        animDoc.addListener(new AnimatorListenerAdapter() {
            // The vertical line only shows if configure made it VISIBLE, which happens only in the
            // LINEFINDER/CSSN line-finder branch. In all other modes it stays GONE.
            @Override
            public void onAnimationEnd(Animator animation) {
                ivOverlayVertical.setAlpha(1f);
            }
        });
        return animDoc;
    }

    private AnimatorSet documentKeyframe4() {
        AnimatorSet keyFrameFour = new AnimatorSet();
        keyFrameFour.setStartDelay(START_DELAY_DEFAULT);

        // For passports the document is squared up, with X at 1dp instead of 0. The overlay's
        // translationY is left alone, so the offset from keyframe 2 stays in place through the
        // fade-out.
        if (scanMode == DocumentScanMode.MRP || scanMode == DocumentScanMode.MRV) {
            keyFrameFour.play(ObjectAnimator.ofFloat(ivDocument, "rotation", 0)
                    .setDuration(animDurationDefault))
                    .with(ObjectAnimator.ofFloat(ivDocument, "translationY", 0)
                            .setDuration(animDurationDefault))
                    .with(ObjectAnimator.ofFloat(ivDocument, "translationX", ScreenUtil.dpToPx(
                            context, 1)).setDuration(animDurationDefault));
        } else {
            // For the other modes the overlay is also moved back to translationY 0, which undoes
            // any offset.
            AnimatorSet.Builder animatorSetBuilder = keyFrameFour.play(ObjectAnimator.ofFloat(ivDocument, "rotation", 0)
                    .setDuration(animDurationDefault))
                    .with(ObjectAnimator.ofFloat(ivDocument, "translationX", 0).setDuration(
                            animDurationDefault))
                    .with(ObjectAnimator.ofFloat(ivDocument, "translationY", 0).setDuration(
                            animDurationDefault))
                    .with(ObjectAnimator.ofFloat(ivOverlayBody, "translationY", 0)
                            .setDuration(animDurationDefault));

            // In case of TemplateMatcher, the overlay is moved back together with the document
            if(scanMode == DocumentScanMode.TEMPLATEMATCHER) {
                AnimatorSet tmOverlayAnim = new AnimatorSet();
                tmOverlayAnim.play(ObjectAnimator.ofFloat(ivOverlayBody, "rotation", 0)
                        .setDuration(animDurationDefault))
                        .with(ObjectAnimator.ofFloat(ivOverlayBody, "translationX", 0)
                                .setDuration(animDurationDefault))
                        .with(ObjectAnimator.ofFloat(ivOverlayBody, "translationY", 0)
                                .setDuration(animDurationDefault));
                tmOverlayAnim.setStartDelay(START_DELAY_TM);
                animatorSetBuilder.with(tmOverlayAnim);
            }

        }

        // After showing the first part of positioning animation -> show second dotted line
        keyFrameFour.addListener(new AnimatorListenerAdapter() {
            // Runs after the document has settled. It reveals the horizontal line, which is
            // visible only where configure made it VISIBLE, and for TEMPLATEMATCHER starts the
            // vector build-up on the overlay.
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the line is shown, start the building animation
                ivOverlayHorizontal.setAlpha(1f);
                // TemplateMatcher needs to be able to run the animation again, so instantiate it
                // Here and not in static keyframes.
                if (scanMode == DocumentScanMode.TEMPLATEMATCHER) {
                    // Building animation only appears for TemplateMatcher, so here it is instantiated and run;
                    templateMatcherBuildDrawable = AnimatedVectorDrawableCompat.create(context,
                            R.drawable.nv_animated_vector_tm_build_up);
                    ivOverlayBody.setImageDrawable(templateMatcherBuildDrawable);
                    templateMatcherBuildDrawable.start();
                }
            }
        });

        return keyFrameFour;
    }

    /**
     * The final keyframe fades the document from its 0.4 alpha and all three overlays from full
     * alpha down to 0. After that, the end listener of the outer set starts the next loop.
     */
    private AnimatorSet documentKeyframe5() {
        AnimatorSet animFadeOutDocument = new AnimatorSet();
        // The TEMPLATEMATCHER delay comes from an integer resource so the build-up drawable
        // started in keyframe 4 has time to finish before everything fades.
        if (scanMode == DocumentScanMode.TEMPLATEMATCHER) {
            // TM needs longer as it operates with a animation
            animFadeOutDocument.setStartDelay(context.getResources().getInteger
                    (R.integer.help_template_matcher_keyframe_full_duration));

        } else {
            // Wait one default animation duration before fading out
            animFadeOutDocument.setStartDelay(animDurationDefault);
        }
        animFadeOutDocument.play(ObjectAnimator.ofFloat(ivDocument, "alpha", 0.4f, 0)
                .setDuration(animDurationDefault))
                .with(ObjectAnimator.ofFloat(ivOverlayBody, "alpha", 1, 0)
                        .setDuration(animDurationDefault))
                .with(ObjectAnimator.ofFloat(ivOverlayVertical, "alpha", 1, 0)
                        .setDuration(animDurationDefault))
                .with(ObjectAnimator.ofFloat(ivOverlayHorizontal, "alpha", 1, 0)
                        .setDuration(animDurationDefault));

        return animFadeOutDocument;
    }

///////////////////////////
//,,,,,,,,,,,,,,,,,,,,,,,,,
//  ANIMATION LOGIC
//,,,,,,,,,,,,,,,,,,,,,,,,,
///////////////////////////

    private void resetView(ImageView imageView) {

        imageView.setAlpha(0);
        imageView.setTranslationY(0);
        imageView.setTranslationX(0);
        imageView.setScaleX(1);
        imageView.setScaleY(1);
        imageView.setRotation(0);
    }

    /**
     * Builds a new five-keyframe sequence on each call. It is reentrant through its own end
     * listener, and synchronized in Java allows the same thread to enter again.
     */
    private synchronized void startAnimation() {
        try {
            // Checked on every loop. Since stop clears this before cancelling, the end listener's
            // call falls through and does nothing.
            if (isActive) {
                if (shouldAnimate) {
                    animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(documentKeyframe1(), documentKeyframe2(),
                            documentKeyframe3(), documentKeyframe4(), documentKeyframe5());
                    // AnimatorSet.cancel also sends onAnimationEnd, so this listener fires when
                    // stopped too. The isActive check above is what breaks the loop in that case.
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            startAnimation();
                        }
                    });
                    animatorSet.start();
                } else {
                    // reset view
                    resetView(ivDocument);
                    ivDocument.setAlpha(1f);
                    resetView(ivOverlayBody);
                }
            }
        } catch (Exception e) {
            // maybe a isDestroyed exception
            isActive = false;
        }
    }

///////////////////////////
//,,,,,,,,,,,,,,,,,,,,,,,,,
//     PUBLIC METHODS
//,,,,,,,,,,,,,,,,,,,,,,,,,
///////////////////////////

    public synchronized void configure(View view, NVScanView.NVHelpConfiguration helpConfiguration,
                                       boolean nokWorkflow) {
        // Stops a running loop before the views and mode change, so no keyframe is left reading a
        // mix of old and new fields.
        if (isActive) {
            stop();
        }

        animDurationDefault = context.getResources().getInteger(R.integer
                .help_animation_duration_default);

        // These views must come from the layout passed in. If any is missing, configure returns
        // early and leaves scanMode, widths and images from any earlier call untouched.
        ivDocument = (ImageView) view.findViewById(R.id.iv_help_doc);
        ivOverlayHorizontal = (ImageView) view.findViewById(R.id.iv_help_overlay_hor);
        ivOverlayVertical = (ImageView) view.findViewById(R.id.iv_help_overlay_vert);
        ivOverlayBody = (ImageView) view.findViewById(R.id.iv_help_overlay_body);

        isConfigured = (ivDocument != null && ivOverlayHorizontal != null && ivOverlayVertical != null && ivOverlayBody != null);
        if (!isConfigured) {
            return;
        }

        this.scanMode = helpConfiguration.scanMode;
        ScanSide side = helpConfiguration.side;

        if (scanMode == DocumentScanMode.MRP || scanMode == DocumentScanMode.MRV) {
            // The dimension resource is in px, and dividing by density gives dp, because keyframe
            // 2 converts the offset to px again. For example, 400px at density 2 is 200dp, which
            // gives 34dp with nok and 25dp without.
            int defaultDocumentHeight = (int) (context
                    .getResources().getDimension(R.dimen.nv_helpview_passport_document_height) /
                    context.getResources().getDisplayMetrics().density);
            if (nokWorkflow) {
                passportYOffset = (int) (defaultDocumentHeight * 0.17);
            } else {
                passportYOffset = (int) (defaultDocumentHeight * 0.125);
            }
        } else {
            passportYOffset = 0;
        }

        // Everything starts hidden, and both edge lines start GONE. Only the line-finder branch
        // below makes the lines VISIBLE.
        ivDocument.setAlpha(0f);
        ivOverlayBody.setAlpha(0f);
        ivOverlayHorizontal.setAlpha(0f);
        ivOverlayVertical.setAlpha(0f);
        ivOverlayHorizontal.setVisibility(View.GONE);
        ivOverlayVertical.setVisibility(View.GONE);

        int docWidth, lineWidth;
        // Widths are in dp and converted to px below. The edge lines are made wider than the
        // document, for example 207dp against 190dp in the standard workflow.
        if (nokWorkflow) {
            lineWidth = 283;
            docWidth = 260;
        } else {
            lineWidth = 207;
            docWidth = 190;
        }

        ivOverlayBody.getLayoutParams().width = ScreenUtil.dpToPx(context, docWidth);
        ivDocument.getLayoutParams().width = ScreenUtil.dpToPx(context, docWidth);
        ivOverlayHorizontal.getLayoutParams().width = ScreenUtil.dpToPx(context, lineWidth);
        ivOverlayVertical.getLayoutParams().width = ScreenUtil.dpToPx(context, lineWidth);

        // Assumed true unless a case below shows a still image instead. An unmatched mode hits
        // default and keeps true, with the images already on the views left as they are.
        shouldAnimate = true;

        switch (this.scanMode) {
            default:
                break;
            case TD1:
                ivDocument.setImageResource(R.drawable.id_1_mrz_back_doc);
                ivOverlayBody.setImageResource(R.drawable.id_1_mrz_back_overlay);
                break;
            case TD2:
            // CNIS shares the TD2 artwork. Only the document image depends on the side, and the
            // overlay is always the front one.
            case CNIS:
                int docImage, overlay;
                if (side == ScanSide.FRONT) {
                    docImage = R.drawable.id_2_mrz_front_doc;
                } else {
                    docImage = R.drawable.id_2_mrz_back_doc;
                }

                overlay = R.drawable.id_2_mrz_front_overlay;

                ivDocument.setImageResource(docImage);
                ivOverlayBody.setImageResource(overlay);
                break;
            case MRP:
            case MRV:
                ivDocument.setImageResource(R.drawable.id_3_mrz_front_doc_big_cut);
                ivOverlayBody.setImageResource(R.drawable.id_3_mrz_front_overlay);
                break;
            case LINEFINDER:
            case CSSN:
                // The USDL fallback shows a still flip-to-front picture on both views with no
                // animation.
                if (helpConfiguration.isUSDLFallback) {
                    // fallback
                    ivDocument.setImageResource(R.drawable.id_1_flip_doc_to_front);
                    ivOverlayBody.setImageResource(R.drawable.id_1_flip_doc_to_front);
                    shouldAnimate = false;
                } else {
                    DocumentScanMode initialScanMode = helpConfiguration.initialScanMode;
                    // The initial scan mode, not the current one, selects the ID-2 line-finder
                    // artwork. Any other initial mode uses the ID-1 set.
                    if (initialScanMode == DocumentScanMode.CNIS) {
                        ivDocument.setImageResource(R.drawable.id_2_lf_back_doc);
                        ivOverlayBody.setImageResource(R.drawable.id_2_lf_front_overlay);
                        ivOverlayHorizontal.setVisibility(View.VISIBLE);
                        ivOverlayVertical.setVisibility(View.VISIBLE);
                        ivOverlayVertical.setImageResource(R.drawable.id_2_lf_front_overlay_vertical);
                        ivOverlayHorizontal.setImageResource(R.drawable.id_2_lf_front_overlay_horizontal);
                    } else {

                        int lineFinderDocImage = R.drawable.id_1_lf_back_doc;
                        int overlayImage = R.drawable.id_1_lf_front_overlay;
                        int leftEdge = R.drawable.id_1_lf_front_overlay_vertical;
                        int topEdge = R.drawable.id_1_lf_front_overlay_horizontal;
                        ivOverlayHorizontal.setVisibility(View.VISIBLE);
                        ivOverlayVertical.setVisibility(View.VISIBLE);

                        // The front document image is used for every side except BACK, including
                        // when side is null.
                        if (side != ScanSide.BACK) {
                            lineFinderDocImage = R.drawable.id_1_lf_tm_front_doc;
                        }

                        ivDocument.setImageResource(lineFinderDocImage);
                        ivOverlayBody.setImageResource(overlayImage);
                        ivOverlayVertical.setImageResource(leftEdge);
                        ivOverlayHorizontal.setImageResource(topEdge);

                    }
                }
                break;
            case TEMPLATEMATCHER:
                ivDocument.setImageResource(R.drawable.id_1_lf_tm_front_doc);
                ivOverlayBody.setImageResource(R.drawable.id_1_tm_front_overlay);
                break;
            case PDF417:
                ivDocument.setImageResource(R.drawable.id_1_barcode_back_doc);
                ivOverlayBody.setImageResource(R.drawable.id_1_barcode_back_doc);
                shouldAnimate = false;
                break;
            case FACE:
                // Resource id 0 clears both images, so for FACE nothing is drawn.
                ivDocument.setImageResource(0);
                ivOverlayBody.setImageResource(0);
                shouldAnimate = false;
                break;
        }
    }

    @Override
    public void destroy() {
        stop();
    }

    @Override
    public boolean isDestroyed() {
        return !isActive;
    }

///////////////////////////
//,,,,,,,,,,,,,,,,,,,,,,,,,
//    START AND STOP
//,,,,,,,,,,,,,,,,,,,,,,,,,
///////////////////////////

    public synchronized void start() {
        // start does nothing until a configure call has found all four views.
        if (!isConfigured) {
            return;
        }
        // Calling start while already active does nothing, so a second loop is never started on
        // top of the running one.
        if (!isActive) {
            isActive = true;
            startAnimation();
        }
    }

    public synchronized void stop() {
        if (!isConfigured) {
            return;
        }
        //main flag. need for exception handling!
        isActive = false;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
