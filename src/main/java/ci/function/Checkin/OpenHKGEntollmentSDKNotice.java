/*
 * Shows a two-step notice that the user must acknowledge before continuing. The BaseActivity hooks
 * are left empty, and all behaviour is wired in initialLayoutComponent. The button changes color
 * as the checkbox toggles, and pressing it while unchecked turns the checkbox red. The first
 * accepted press swaps the texts and hides the checkbox. The second press sets RESULT_OK and
 * finishes.
 */
package ci.function.Checkin;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;

public class OpenHKGEntollmentSDKNotice extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_open_hkgentollment_sdknotice;
    }

    @Override
    protected void setOnParameterAndListener() {

    }

    @Override
    protected void registerFragment(FragmentManager fragment) {

    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void initialLayoutComponent() {
        TextView tv_headNotice  = findViewById(R.id.tv_headNotice);
        TextView tv_bodyNotice  = findViewById(R.id.tv_bodyNotice);
        CheckBox checkBox = findViewById(R.id.cb_iKnow);
        Button button   = findViewById(R.id.btn_confirmHKGSDK);
        // The starting color matches the unchecked state, and the checkbox listener below keeps
        // the two in step.
        button.setBackgroundColor(Color.parseColor("#95A3B3"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(checked){
                    button.setBackgroundColor(Color.parseColor("#164794"));
                }else{
                    button.setBackgroundColor(Color.parseColor("#95A3B3"));
                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox.isChecked()){

                    // The button label serves as the step marker; comparing it with getString
                    // follows the current locale's text for confirm.
                    if(getString(R.string.confirm).equals(button.getText().toString())) {
                        button.setText(R.string.next);
                        tv_headNotice.setText(R.string.mobile_express_baggage_checkin);
                        tv_bodyNotice.setText(R.string.HKG_detail);
                        // Hiding the checkbox leaves it checked, so the next press passes the
                        // isChecked test and reaches the finish branch.
                        checkBox.setVisibility(View.GONE);
                    }else {
                        Intent intent = new Intent();
                        // The intent carries no extras; the caller only learns that the notice was
                        // accepted.
                        setResult(RESULT_OK, intent);
                        OpenHKGEntollmentSDKNotice.this.finish();
                    }
                }else{
                    // Nothing resets this red styling; later toggles only change the button color.
                    checkBox.setButtonTintList(ColorStateList.valueOf(Color.RED));
                    checkBox.setTextColor(Color.RED);
                }
            }
        });

    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef mViewScaleDef) {

    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }
}
