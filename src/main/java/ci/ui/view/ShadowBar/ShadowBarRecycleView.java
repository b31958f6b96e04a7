/*
 * Wraps a RecyclerView and a gradient view taken from layout_shadowbar_recycleview. After every
 * scroll, the list, the gradient and the linear manager go to ShadowBarLogic, which switches the
 * gradient by the list's last item.
 */
package ci.ui.view.ShadowBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import ci.function.Base.BaseView;
import ci.ui.define.ViewScaleDef;

/**
 * RecyclerView 下方加一條漸層陰影, 捲到最後一項時隱藏.
 */
public class ShadowBarRecycleView extends BaseView
{
    private RecyclerView m_rvContent = null;
    private View         m_vGradient = null;

    public ShadowBarRecycleView(Context context)
    {
        super(context);
        initial();
    }

    public ShadowBarRecycleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initial();
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater)
    {
        m_rvContent = (RecyclerView)findViewById(R.id.rvContent);
        m_vGradient = findViewById(R.id.vGradient);
        // A caller may replace this manager through getRecyclerView. With a non-linear manager the
        // scroll check below skips every update, and the gradient stays as it is.
        m_rvContent.setLayoutManager(new LinearLayoutManager(getContext()));

        m_rvContent.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Only linear managers report the visible positions the check needs.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                {
                    ShadowBarLogic.switchViewGradientByLastItemOnRecyclerView(recyclerView, m_vGradient,
                            (LinearLayoutManager)recyclerView.getLayoutManager());
                }
            }
        });
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef vsDef)
    {
        // The default height is 16 design units; setShadowBarHeight replaces it with a raw pixel
        // value.
        m_vGradient.getLayoutParams().height = vsDef.getLayoutHeight(16);
    }

    public RecyclerView getRecyclerView()
    {
        return m_rvContent;
    }

    public void setShadowBarHeight(int height)
    {
        m_vGradient.getLayoutParams().height = height;
        // Needed because the height is changed in place on the existing params, and that alone
        // does not lay the view out again.
        m_vGradient.requestLayout();
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.layout_shadowbar_recycleview;
    }
}
