/*
 * Shows the exit-row notice full screen over a bitmap that the caller passes as the "Bg_Bitmap"
 * extra, and closes when the user taps agree.
 */
package ci.function.SeatSelection;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.miletra.mobile30.R;

import ci.function.Base.BaseNoToolbarActivity;
import ci.ui.define.ViewScaleDef;

public class CISelectSeatExitRowReadmeActivity extends BaseNoToolbarActivity {

    private Bitmap m_bitmap = null;
    private Button m_btnAgree = null;

    @Override
    protected void initialLayoutComponent() {
        m_bitmap = getIntent().getExtras().getParcelable("Bg_Bitmap");
        m_btnAgree = (Button)findViewById(R.id.btn_agree);
        m_btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, so the caller only learns that the screen was
                // closed.
                finish();
            }
        });

        RelativeLayout rl_bg = (RelativeLayout)findViewById(R.id.rl_bg);
        // The passed bitmap becomes the background, using this context's resources for density.
        rl_bg.setBackground(new BitmapDrawable(m_Context.getResources(), m_bitmap));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_seat_exit_row_readme;
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
        // The exit-row view is scaled with the same factor on both sides, 25 by 25, so it keeps
        // its proportions.
        viewScaleDef.selfAdjustSameScaleView(findViewById(R.id.vExit_row), 25, 25);
    }
}
