/*
 * Builds and runs the reading options popup, which has font size and line spacing steppers plus up
 * to three colour template buttons. Builder.create inflates the panel and styles it from the
 * design parameters. It reads the current limits and template from the preferences singleton and
 * wires each stepper to a change in that singleton followed by a refresh of the button states. It
 * returns the dialog anchored at the given window position. The dialog itself handles template
 * clicks, dismisses on touches outside its window bounds, and hides on a downward fling over the
 * panel.
 */
package com.tornemex.adr.view.article;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.view.GestureDetectorCompat;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.preference.ADRColorTemplate;
import com.tornemex.adr.core.preference.ADRPreferencesManager;
import com.tornemex.adr.utils.Customizer;

import java.util.ArrayList;

public class ADROptionDialog extends Dialog implements GestureDetector.OnGestureListener, View.OnClickListener {

    public static final int defaultIndex = 0;

    /**
     * Index passed to the preferences manager's font ratio methods. create overwrites it with the
     * caller's value before any button reads it.
     */
    private int fontSizeIndex = 1;
    private ArrayList<Button> templateButtons;
    /**
     * Runs parallel to templateButtons with one entry per slot. A slot without a template holds
     * null in both background lists, so the indices still line up.
     */
    private ArrayList<GradientDrawable> selectedBackgrounds;
    private ArrayList<GradientDrawable> unselectedBackgrounds;

    public ADROptionDialog(Context context) {
        super(context);
    }

    protected ADROptionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ADROptionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private ADRDesignParameter designParameter;

        private final Context context;
        private ADROptionDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Called after each step with a flag that tells whether the pressed direction has now
         * reached its limit, whether min or max. If so, buttonA, the one just pressed, is
         * disabled. buttonB, the opposite direction, is always re-enabled, since after one step it
         * can always move back. Example: the last font-down step disables font-down and enables
         * font-up.
         */
        static void updateButtonStates(Builder builder, ImageButton buttonA, ImageButton buttonB, boolean isMin) {
            if (isMin) {
                buttonA.setEnabled(false);
            }
            buttonB.setEnabled(true);
        }

        private GestureDetectorCompat gestureDetector;
        ImageButton fontDownButton;
        ImageButton fontUpButton;
        ImageButton lineSpacingDownButton;
        ImageButton lineSpacingUpButton;

        /**
         * x and y become the window's offsets from its top-start corner. fontSizeIndex is stored
         * on the dialog and used for every font check and change the dialog makes. Each call
         * builds a new dialog and repoints the Builder's button fields at the new one's buttons.
         */
        public ADROptionDialog create(int x, int y, int fontSizeIndex) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new ADROptionDialog(context, R.style.adaptive_adr_dialog_light);
            dialog.fontSizeIndex = fontSizeIndex;
            // Window features have to be requested before any content is added, so this comes
            // ahead of addContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            View layout = inflater.inflate(R.layout.adaptive_adr_article_option_panel, null, false);

            ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();
            layout.setBackgroundColor(Customizer.getPreferencesBackgroundColor(designParameter));

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            dialog.templateButtons = new ArrayList<>();

            View sep1 = layout.findViewById(R.id.sep1);
            View sep2 = layout.findViewById(R.id.sep2);
            View sep3 = layout.findViewById(R.id.sep3);
            sep1.setBackgroundColor(Customizer.getPreferencesSeparatorsColor(designParameter));
            sep2.setBackgroundColor(Customizer.getPreferencesSeparatorsColor(designParameter));
            sep3.setBackgroundColor(Customizer.getPreferencesSeparatorsColor(designParameter));

            fontDownButton = layout.findViewById(R.id.font_less_button);
            fontUpButton = layout.findViewById(R.id.font_more_button);
            lineSpacingDownButton = layout.findViewById(R.id.line_spacing_less_button);
            lineSpacingUpButton = layout.findViewById(R.id.line_spacing_more_button);
            Button template1Button = layout.findViewById(R.id.background_color_button1);
            dialog.templateButtons.add(template1Button);
            Button template2Button = layout.findViewById(R.id.background_color_button2);
            dialog.templateButtons.add(template2Button);
            Button template3Button = layout.findViewById(R.id.background_color_button3);
            dialog.templateButtons.add(template3Button);

            designParameter = this.designParameter = ADRManager.Singleton.get().getDesignParameter();
            fontDownButton.setImageDrawable(Customizer.getPreferencesFontSizeDownDrawable(designParameter, context));
            fontUpButton.setImageDrawable(Customizer.getPreferencesFontSizeUpDrawable(designParameter, context));
            lineSpacingDownButton.setImageDrawable(Customizer.getPreferencesLineHeightDownDrawable(designParameter, context));
            lineSpacingUpButton.setImageDrawable(Customizer.getPreferencesLineHeightUpDrawable(designParameter, context));

            fontDownButton.setBackground(Customizer.getSettingsButtonBackground(designParameter));
            fontUpButton.setBackground(Customizer.getSettingsButtonBackground(designParameter));
            lineSpacingDownButton.setBackground(Customizer.getSettingsButtonBackground(designParameter));
            lineSpacingUpButton.setBackground(Customizer.getSettingsButtonBackground(designParameter));

            //Let's set the buttons to the proper state when we start the activity
            fontDownButton.setEnabled(!ADRPreferencesManager.Singleton.get().isFontRatioMin(dialog.fontSizeIndex));
            fontUpButton.setEnabled(!ADRPreferencesManager.Singleton.get().isFontRatioMax(dialog.fontSizeIndex));
            lineSpacingDownButton.setEnabled(!ADRPreferencesManager.Singleton.get().isLineSpacingMin());
            lineSpacingUpButton.setEnabled(!ADRPreferencesManager.Singleton.get().isLineSpacingMax());

            dialog.selectedBackgrounds = new ArrayList<>();
            dialog.unselectedBackgrounds = new ArrayList<>();
            ArrayList<ADRColorTemplate> availableTemplates = ADRPreferencesManager.Singleton.get().getAvailableTemplates();
            // Three slots are built to match the three template buttons in the layout, and
            // templates beyond the third are ignored. A missing or null template leaves its slot
            // with null drawables and no click listener.
            for (int i = 0; i < 3; i++) {
                if (i < availableTemplates.size() && availableTemplates.get(i) != null) {
                    designParameter = ADRManager.Singleton.get().getDesignParameter();
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.OVAL);
                    drawable.setColor(availableTemplates.get(i).getBackgroundColor());
                    int strokeStart = Customizer.getThirdColor(designParameter);
                    // The unselected ring keeps the RGB of the design's third colour and replaces
                    // its alpha with 0x66 (102 of 255, about 40% opacity), so 0xFF336699 becomes
                    // 0x66336699. The selected ring uses the same colour exactly as given.
                    int strokeEnd = strokeStart & 0xFFFFFF;
                    strokeEnd |= 0x66000000;
                    drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.adaptive_adr_option_dialog_color_stroke_w), strokeEnd);

                    GradientDrawable selectedDrawable = new GradientDrawable();
                    selectedDrawable.setShape(GradientDrawable.OVAL);
                    selectedDrawable.setColor(availableTemplates.get(i).getBackgroundColor());
                    selectedDrawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.adaptive_adr_option_dialog_color_stroke_w), Customizer.getThirdColor(designParameter));

                    dialog.selectedBackgrounds.add(selectedDrawable);
                    dialog.unselectedBackgrounds.add(drawable);

                    dialog.templateButtons.get(i).setTextColor(availableTemplates.get(i).getTextColor());
                    dialog.templateButtons.get(i).setOnClickListener(dialog);
                    dialog.templateButtons.get(i).setTypeface(Customizer.getDefaultFont(designParameter));
                } else {
                    dialog.selectedBackgrounds.add(null);
                    dialog.unselectedBackgrounds.add(null);
                }
            }
            // Paints every slot from the current template index before the dialog is shown.
            dialog.updateTemplateBackgrounds();

            fontDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The change goes to the preferences singleton first, then the limit is read
                    // again so the button states reflect the new value.
                    ADROptionDialog.decreaseFont(dialog);
                    updateButtonStates(Builder.this, fontDownButton, fontUpButton, ADRPreferencesManager.Singleton.get().isFontRatioMin(dialog.fontSizeIndex));
                }
            });

            fontUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ADROptionDialog.increaseFont(dialog);
                    updateButtonStates(Builder.this, fontUpButton, fontDownButton, ADRPreferencesManager.Singleton.get().isFontRatioMax(dialog.fontSizeIndex));
                }
            });

            lineSpacingDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ADRPreferencesManager.Singleton.get().decreaseLineSpace();
                    updateButtonStates(Builder.this, lineSpacingDownButton, lineSpacingUpButton, ADRPreferencesManager.Singleton.get().isLineSpacingMin());
                }
            });

            lineSpacingUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ADRPreferencesManager.Singleton.get().increaseLineSpace();
                    updateButtonStates(Builder.this, lineSpacingUpButton, lineSpacingDownButton, ADRPreferencesManager.Singleton.get().isLineSpacingMax());
                }
            });

            gestureDetector = new GestureDetectorCompat(context, dialog);
            // Every touch on the panel is fed to the gesture detector and consumed; only onFling
            // acts on it.
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            dialog.setContentView(layout);

            // The window's attribute object is changed in place to anchor the window at the
            // top-start corner with the given offsets.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = x;
            lp.y = y;


            return dialog;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Dismisses when the touch point lies outside the decor view's hit rectangle, and then
        // still dispatches the event normally.
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
            dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        //unused
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        //unused
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only flings whose vertical speed exceeds their horizontal speed count, and a positive
        // velocityY is downward, which hides the dialog. Example: velocityX 200 and velocityY 1500
        // hide it, while velocityY -1500 does nothing. Returning false leaves the event
        // unconsumed.
        if (Math.abs(velocityX) < Math.abs(velocityY)) {
            //this is swipe down or up
            if (velocityY > 0) {
                this.hide();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Template buttons map to preference template indices 0 to 2 by view id. Any other id
        // changes nothing, but the backgrounds are still repainted.
        int id = v.getId();
        if (id == R.id.background_color_button1) {
            ADRPreferencesManager.Singleton.get().setTemplateIndex(0);
        } else if (id == R.id.background_color_button2) {
            ADRPreferencesManager.Singleton.get().setTemplateIndex(1);
        } else if (id == R.id.background_color_button3) {
            ADRPreferencesManager.Singleton.get().setTemplateIndex(2);
        }
        updateTemplateBackgrounds();
    }

    private void updateTemplateBackgrounds() {
        // The button whose index equals the stored template index gets the full-colour ring, and
        // the others get the faded one. A slot without a template gets a null background either
        // way.
        for (int i = 0; i < templateButtons.size(); i++) {
            if (ADRPreferencesManager.Singleton.get().getCurrentTemplateIndex() == i) {
                templateButtons.get(i).setBackground(selectedBackgrounds.get(i));
            } else {
                templateButtons.get(i).setBackground(unselectedBackgrounds.get(i));
            }
        }
    }

    public void setSize() {
        Rect statusBar = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBar);
        // Starts from a copy of the current window attributes and overrides only width and height
        // with dimension values, so the gravity and offsets set in create stay.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = (int) getContext().getResources().getDimension(R.dimen.adaptive_adr_option_dialog_w);
        params.height = (int) getContext().getResources().getDimension(R.dimen.adaptive_adr_option_dialog_h);
        getWindow().setAttributes(params);
    }

    /**
     * Both helpers pass the dialog's fontSizeIndex, so the preferences manager changes the ratio
     * for that index.
     */
    static void decreaseFont(ADROptionDialog dialog) {
        ADRPreferencesManager.Singleton.get().decreaseFontRatio(dialog.fontSizeIndex);
    }

    static void increaseFont(ADROptionDialog dialog) {
        ADRPreferencesManager.Singleton.get().increaseFontRatio(dialog.fontSizeIndex);
    }
}
