/*
 * Wraps a NestedScrollView and a content LinearLayout from the layout returned by
 * getLayoutResourceId, and fades a gradient overlay as the view scrolls, from full alpha at the
 * top to zero at the bottom. A scroll listener on the view tree observer recomputes the scrollable
 * range and the alpha on every scroll. A one-shot global layout listener hides the gradient when
 * the content already fits. The scroll listener is registered again on attach and removed on
 * detach; callers reach the inner views through the two getters.
 */
package ci.ui.view.ShadowBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import ci.function.Base.BaseView;
import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

public class ShadowNestedScrollView extends BaseView
{
    private NestedScrollView       m_ScrollView         = null;
    private LinearLayout           m_llayout_Content    = null;
    private View                   m_vGradient          = null;

    /**
     * ScrollView 可捲動範圍(內容高度減去ScrollView高度)
     */
    private int                    m_iScrollHeight      = 0;


    public ShadowNestedScrollView(Context context)
    {
        super(context);
        initial();
    }

    public ShadowNestedScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initial();
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater)
    {
        m_ScrollView = (NestedScrollView)findViewById(R.id.scrollView);
        m_llayout_Content = (LinearLayout)findViewById(com.miletra.mobile30.R.id.llayout_content);
        m_vGradient = findViewById(com.miletra.mobile30.R.id.vGradient);


        // Registered here so scrolling fades the gradient; onAttachedToWindow removes and re-adds
        // the same instance, so it stays registered only once.
        m_ScrollView.getViewTreeObserver().addOnScrollChangedListener(m_onScroll);

        // 實作GlobalLayoutListener的目的只是為了隱藏掉(alpha 0) Scroll Gradient (m_vGradient)
        m_ScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removed on its first call, so this check runs only after the first layout pass
                // and never again.
                m_ScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Content no taller than the viewport cannot scroll, so no scroll event would ever
                // update the gradient; it is hidden here instead.
                if (m_ScrollView.getChildCount() > 0 &&
                        m_ScrollView.getChildAt(0).getHeight()  <= m_ScrollView.getHeight())
                {
                    m_vGradient.setAlpha(0);
                }
            }
        });
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef vsDef)
    {
        // 依比例設定 Gradient 高度
        m_vGradient.getLayoutParams().height = vsDef.getLayoutHeight(16);
    }



    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // getter method
    public NestedScrollView getScrollView()
    {
        return m_ScrollView;
    }

    public LinearLayout getContentView()
    {
        return m_llayout_Content;
    }

    /**
     * 蓋一層半透明的View跟著Scroll 改變alpha
     */
    ViewTreeObserver.OnScrollChangedListener m_onScroll = new ViewTreeObserver.OnScrollChangedListener()
    {
        @Override
        public void onScrollChanged()
        {
            //////////////////////////////////////////////////////////////////////////////////////////////////////
            // 每次捲動都重新計算可捲動範圍
            if (m_ScrollView.getChildCount() > 0)
            {
                // Recomputed on every scroll, since the content height can change after the first
                // layout, for example when children are added to the content view.
                m_iScrollHeight = m_ScrollView.getChildAt(0).getHeight() - m_ScrollView.getHeight();
            }

            // Zero or negative range means nothing to scroll, and it also prevents the division
            // below by zero.
            if (m_iScrollHeight <= 0)
            {
                m_vGradient.setAlpha(0);
                return;
            }

            //////////////////////////////////////////////////////////////////////////////////////////////////////
            // Linear ( Y = (max-min)*X + min )

            float fFadingValue = (float)m_ScrollView.getScrollY() / (float)m_iScrollHeight;
            // Clamps the ratio to 0..1 in case scrollY lies outside the computed range.
            if (fFadingValue > 1)
            {
                fFadingValue = 1;
            }else if (fFadingValue < 0)
            {
                fFadingValue = 0;
            }


            // Inverted so the gradient is strongest at the top; e.g. range 400 and scrollY 100
            // give 0.25, so alpha 0.75, and at scrollY 400 alpha becomes 0.
            fFadingValue = 1 - fFadingValue;

            m_vGradient.setAlpha(fFadingValue);

        }
    };

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Removing before adding keeps repeated attaches from registering the listener twice.
        m_ScrollView.getViewTreeObserver().removeOnScrollChangedListener(m_onScroll);
        m_ScrollView.getViewTreeObserver().addOnScrollChangedListener(m_onScroll);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Unregisters the fade listener before the superclass finishes detaching.
        getViewTreeObserver().removeOnScrollChangedListener(m_onScroll);
        super.onDetachedFromWindow();
    }

    /**
     * Replaces the scaled height set in setTextSizeAndLayoutParams by writing straight into the
     * gradient's existing layout params.
     */
    public void setShadowBarHeight(int height)
    {
        m_vGradient.getLayoutParams().height = height;
    }

    @Override
    protected int getLayoutResourceId()
    {
        return com.miletra.mobile30.R.layout.layout_shadowbar_nested_scrollview;
    }
}
