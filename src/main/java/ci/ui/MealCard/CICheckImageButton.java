/*
 * A checkbox-style image button that keeps its own checked flag and swaps its background between
 * the checkbox-on and checkbox-off drawables to match.
 */
package ci.ui.MealCard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.miletra.mobile30.R;

/**
 * @file CICheckImageButton.java
 * @ingroup Bookingmanage
 * @brief 此Class是顯示各個行程勾選框元件的Class。
 */
public class CICheckImageButton extends ImageButton {

    private boolean m_bSelected = false;

    public CICheckImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a boxed Boolean, so it overloads rather than overrides View.setSelected(boolean), and
     * a null argument throws on unboxing.
     */
    public void setSelected(Boolean bSelect) {
        if (bSelect) {
            setBackgroundResource(R.drawable.btn_checkbox_on);
            m_bSelected = true;
        } else {
            setBackgroundResource(R.drawable.btn_checkbox_off);
            m_bSelected = false;
        }
    }

    /**
     * Takes the state before the tap and flips it: passing true shows the off drawable and stores
     * false.
     */
    public void onClick(Boolean bSelect) {
        if (bSelect) {
            setBackgroundResource(R.drawable.btn_checkbox_off);
        } else {
            setBackgroundResource(R.drawable.btn_checkbox_on);
        }
        m_bSelected = !bSelect;
    }

    public boolean getSelected() {
        return m_bSelected;
    }
}
