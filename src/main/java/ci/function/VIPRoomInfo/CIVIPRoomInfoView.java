/*
 * Shows up to two facilities side by side, each as an icon picked by facility code plus its name,
 * in the layout given by getLayoutResourceId. It also owns AR_INFO, the table mapping 1-based
 * facility numbers to icon drawables, which the lounge list adapter's parser reads too.
 */
package ci.function.VIPRoomInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ci.function.Base.BaseView;
import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIVIPLoungeFacilitiesEntity;

import com.miletra.mobile30.R;

public class CIVIPRoomInfoView extends BaseView
{
    /**
     * Index i holds the icon for facility number i+1, so the order here sets the meaning of each
     * number used by getImage and by the adapter's parser.
     */
    public static final int[] AR_INFO =
            {
                    R.drawable.ic_business_facilities_b,
                    R.drawable.ic_baggage_b,
                    R.drawable.ic_washroom_b,
                    R.drawable.ic_shower_b,
                    R.drawable.ic_food_b,
                    R.drawable.ic_newspaper_b,
                    R.drawable.ic_tv_b,
                    R.drawable.ic_wifi_b_services,
                    R.drawable.ic_phone_b,
                    R.drawable.ic_book_flight_b,
                    R.drawable.ic_service_counter_b,
            };

    private Context     m_context = null;

    private LinearLayout m_root = null;
    private ImageView m_ivLeft = null;
    private TextView m_tvLeft = null;
    private ImageView m_ivRight = null;
    private TextView m_tvRight = null;

    public CIVIPRoomInfoView(Context context)
    {
        super(context);
        m_context = context;
        initial();
    }

    public CIVIPRoomInfoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        m_context = context;
        initial();
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater)
    {
        m_root = (LinearLayout)findViewById(R.id.root);
        m_ivLeft = (ImageView)findViewById(R.id.iv_left);
        m_tvLeft = (TextView)findViewById(R.id.tv_left);
        m_ivRight = (ImageView)findViewById(R.id.iv_right);
        m_tvRight = (TextView)findViewById(R.id.tv_right);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef)
    {
        viewScaleDef.selfAdjustAllView(m_root);
        viewScaleDef.selfAdjustSameScaleView(m_ivLeft, 24.0, 24.0);
        viewScaleDef.selfAdjustSameScaleView(m_ivRight, 24.0, 24.0);
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.layout_vip_room_facilities_info_item;
    }

    /**
     * Fills the left slot, then the right slot only when right is given; with a null right, the
     * right icon and text keep what they showed before. A code with no matching icon clears that
     * background.
     */
    public void setContent(CIVIPLoungeFacilitiesEntity left, CIVIPLoungeFacilitiesEntity right)
    {
        int iLeftRes = getImage(left.code);
        m_ivLeft.setBackground(iLeftRes == -1 ? null : m_context.getResources().getDrawable(iLeftRes));
        m_tvLeft.setText(left.name);

        if(right == null)   return;

        int iRightRes = getImage(right.code);
        m_ivRight.setBackground(iRightRes == -1 ? null : m_context.getResources().getDrawable(iRightRes));
        m_tvRight.setText(right.name);
    }

    /**
     * Turns a 1-based numeric code into a drawable id, or -1 when it fails to parse or falls
     * outside the table. "3" gives AR_INFO[2], while "0", "12" or "a" throw inside the try and
     * yield -1.
     */
    private int getImage(String code)
    {
        int rtn;
        try{
            int index = Integer.valueOf(code);
            rtn = AR_INFO[index-1];
        }catch (Exception ex)
        {
            ex.printStackTrace();
            rtn = -1;
        }
        return rtn;
    }
}
