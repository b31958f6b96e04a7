/*
 * Shows a full-screen, swipeable sequence of guide pages over a blurred background bitmap passed
 * in through the launching intent's extras. initialLayoutComponent picks the page-key list for the
 * saved language, builds one inflated page per key in the ViewFlipper and one indicator dot per
 * page, and later sizing code walks those same children by index. Fling gestures and the bottom
 * button both move m_CurrentPosition and the flipper together, then refresh the dots and the
 * button label. The last page's button records that the guide was shown and closes the screen.
 */
package ci.function.HomePage;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.AppInfo;
import ci.ui.view.ImageHandle;

import java.util.ArrayList;
import java.util.Locale;

public class CIHomePageGuidActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout m_rlBackground = null;
    private ViewFlipper m_GridViewFlipper = null;
    private LinearLayout m_llDot = null;
    private GestureDetector m_detector = null;
    /**
     * A horizontal fling counts only when the finger travelled more than this many pixels along x
     * and the x velocity exceeds FLING_MIN_VELOCITY.
     */
    private static final float FLING_MIN_DISTANCE = 100.0f;
    private static final float FLING_MIN_VELOCITY = 150.0f;
    /**
     * Index of the page the flipper is showing, kept within 0 to m_alGridViwe.size()-1. Every
     * showNext or showPrevious call is paired with a step of this value, so the dots and button
     * text stay in step with the flipper.
     */
    private int m_CurrentPosition = 0;
    private Button m_btnClose = null;
    /**
     * Inflated pages in display order; its size is the page count that the fling, click, dot and
     * sizing loops all use.
     */
    private ArrayList<View> m_alGridViwe = null;
    /**
     * Points at one of the per-language arrays below, chosen in getGridPageAmount; initViewFlipper
     * and chooseGuidPic index it by page position.
     */
    private String[] m_alPicID = null;
    /**
     * Each key picks a page's title and content strings in initViewFlipper and, with a language
     * suffix added, its drawable name. The Tw and Cn lists have four pages including "guid_robot";
     * the others have three.
     */
    private String[] m_arGridPicIdTw = {"guid_booking_inquirey","guid_check_in","guid_apis","guid_robot",};
    private String[] m_arGridPicIdCn = {"guid_booking_inquirey","guid_check_in","guid_apis","guid_robot",};
    private String[] m_arGridPicIdEn = {"guid_booking_inquirey","guid_check_in","guid_apis",};
    private String[] m_arGridPicIdDe = {"guid_booking_inquirey","guid_check_in","guid_apis",};
    private String[] m_arGridPicIdJp = {"guid_booking_inquirey","guid_check_in","guid_apis",};
    /**
     * Blurred background received from the caller and recycled in onDestroy.
     */
    private Bitmap m_bitmapBlur = null;

    @Override
    protected void initialLayoutComponent() {

        // Translucent status bar lets the blurred background extend under the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Bundle extras = getIntent().getExtras();
        m_bitmapBlur = extras.getParcelable("Bg_Bitmap");
        m_rlBackground = (RelativeLayout)findViewById(R.id.root);
        m_GridViewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
        m_llDot = (LinearLayout)findViewById(R.id.lldot);

        m_alGridViwe = new ArrayList<>();
        // Must run before initViewFlipper, because it sets m_alPicID, which that method indexes.
        int iGridViewCount = getGridPageAmount();

        initViewFlipper(iGridViewCount);
        // One indicator dot per page; dot 0 starts selected, matching the flipper's first child
        // and m_CurrentPosition 0.
        for (int i = 0 ; i < iGridViewCount; i++){
            ImageView imgView = new ImageView(this);
            if (i==0){
                imgView.setBackgroundResource(R.drawable.shape_pagecontrol);
            }else {
                imgView.setBackgroundResource(R.drawable.shape_pagecontrol_unselect);
            }
            m_llDot.addView(imgView);
        }

        m_btnClose = (Button)findViewById(R.id.btn_close);
        m_btnClose.setOnClickListener(this);

        Drawable drawable = new BitmapDrawable(m_Context.getResources(), m_bitmapBlur);
        m_rlBackground.setBackground(drawable);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        // Scaled values come from viewScaleDef so spacing follows the screen size. This method
        // reads the dots and flipper pages created in initialLayoutComponent, so it depends on
        // those views already existing.
        viewScaleDef .setMargins(m_GridViewFlipper, 0, 20, 0, 10);
        RelativeLayout.LayoutParams rlTxt = (RelativeLayout.LayoutParams)m_llDot.getLayoutParams();
        rlTxt.bottomMargin = viewScaleDef.getLayoutHeight(10);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) m_btnClose.getLayoutParams();
        rl.leftMargin = viewScaleDef.getLayoutHeight(17);
        rl.rightMargin = viewScaleDef.getLayoutHeight(17);
        rl.bottomMargin = viewScaleDef.getLayoutHeight(10);
        rl.height = viewScaleDef.getLayoutHeight(45);
        rl.width = viewScaleDef.getLayoutWidth(325.7);
        viewScaleDef.setTextSize(16,m_btnClose);

        // Dots, flipper children and m_alGridViwe share the same index, so one loop sizes the dot
        // and the page at position i together.
        for (int i=0;i<m_alGridViwe.size();i++){
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)m_llDot.getChildAt(i).getLayoutParams();
            lp.height = viewScaleDef.getLayoutHeight(8);
            lp.width = viewScaleDef.getLayoutWidth(8);
            viewScaleDef .setMargins(m_llDot.getChildAt(i), 5, 0, 5, 0);


            TextView tvTitle = (TextView)m_GridViewFlipper.getChildAt(i).findViewById(R.id.tv_title);
            RelativeLayout.LayoutParams rl_Title = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            rl_Title.topMargin = viewScaleDef.getLayoutWidth(10);
            rl_Title.leftMargin = viewScaleDef.getLayoutWidth(10);
            rl_Title.rightMargin = viewScaleDef.getLayoutWidth(10);
            rl_Title.bottomMargin = viewScaleDef.getLayoutWidth(10);
            Locale language = CIApplication.getLanguageInfo().getLanguage_Locale();
            // Locale toString gives "de" for German and "ja_JP" for Japan; those two languages get
            // title text 2 sizes smaller (18 instead of 20), and content text below drops from 18
            // to 16 in the same way.
            if (language.toString().equals("de") || language.toString().equals("ja_JP")){
                viewScaleDef.setTextSize(18,tvTitle);
            }else {
                viewScaleDef.setTextSize(20,tvTitle);
            }
            TextView tvContent = (TextView)m_GridViewFlipper.getChildAt(i).findViewById(R.id.tv_content);
            RelativeLayout.LayoutParams rlText = (RelativeLayout.LayoutParams)tvContent.getLayoutParams();
            // These margins are plain pixel values and are not passed through viewScaleDef.
            rlText.setMargins(20, 0, 20, 0);
            if (language.toString().equals("de") || language.toString().equals("ja_JP")){
                viewScaleDef.setTextSize(16,tvContent);
            }else {
                viewScaleDef.setTextSize(18,tvContent);
            }
            ImageView ivGrid = (ImageView) m_GridViewFlipper.getChildAt(i).findViewById(R.id.iv_grid);
            RelativeLayout.LayoutParams rltiv = (RelativeLayout.LayoutParams)ivGrid.getLayoutParams();
            rltiv.height = viewScaleDef.getLayoutHeight(470);
            rltiv.width = viewScaleDef.getLayoutWidth(265);
        }

    }


    @Override
    protected void setOnParameterAndListener() {

        // Created here and fed from onTouchEvent, so onTouchEvent relies on this method having run
        // first.
        m_detector = new GestureDetector(this, onGestureListener);

    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void registerFragment(FragmentManager fragmManger) {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_homepage_guid;
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }


    /**
     * 觸碰事件判斷
     */
    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {


        }

        /**
         *
         * @param e1 The first down motion event that started the fling.
         * @param e2 The move motion event that triggered the current onFling.
         * @param velocityX The velocity of this fling measured in pixels per second
         *            along the x axis.
         * @param velocityY The velocity of this fling measured in pixels per second
         *            along the y axis.
         *
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Example: a down at x=500 and a release at x=350 give 150 > 100; with velocityX of
            // -800, the absolute value 800 > 150, so this counts as a left fling and advances one
            // page. Vertical movement is never checked.
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {

                // Fling left
                if (m_CurrentPosition < m_alGridViwe.size()-1) {
                    // Guarded by the bound above, so a left fling on the last page does nothing
                    // and the index never passes size-1.
                    m_GridViewFlipper.setInAnimation(m_Context, R.anim.anim_right_in);
                    m_GridViewFlipper.setOutAnimation(m_Context, R.anim.anim_left_out);
                    m_CurrentPosition ++;
                    m_GridViewFlipper.showNext();
                    changeDots();
                    changebtnText();
                }
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {

                // Fling right
                if (m_CurrentPosition > 0) {
                    // Guarded by m_CurrentPosition > 0, so a right fling on the first page leaves
                    // everything unchanged.
                    m_GridViewFlipper.setInAnimation(m_Context, R.anim.anim_left_in);
                    m_GridViewFlipper.setOutAnimation(m_Context, R.anim.anim_right_out);
                    m_CurrentPosition --;
                    m_GridViewFlipper.showPrevious();
                    changeDots();
                    changebtnText();
                }
            }
            // Reports the fling as handled whether or not the page changed.
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    };

    @Override // 左右滑動
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch reaching the activity goes to the gesture detector, whose onFling drives
        // page changes.
        return m_detector.onTouchEvent(event);
    }

    /**
     * button 點擊
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            // Before the last page the button acts like a left fling. Example: with 3 pages,
            // clicks at positions 0 and 1 advance the page, and a click at position 2 closes the
            // screen.
            if (m_CurrentPosition<m_alGridViwe.size()-1){
                m_GridViewFlipper.setInAnimation(m_Context, R.anim.anim_right_in);
                m_GridViewFlipper.setOutAnimation(m_Context, R.anim.anim_left_out);
                m_CurrentPosition ++;
                m_GridViewFlipper.showNext();
                changeDots();
                changebtnText();
            }else {
                // Records through AppInfo that the guide was shown, then finishes with only an
                // alpha exit animation.
                AppInfo.getInstance(this).SetIsOpenTeaching(true);
                finish();
                overridePendingTransition(0,R.anim.anim_alpha_out);
            }
        }
    }

    /**
     * 更新頁面指示點
     */
    private void changeDots(){

        // Every dot is reset on each call, so exactly one dot, the one at m_CurrentPosition, shows
        // the selected shape.
        for (int i = 0 ; i < m_alGridViwe.size(); i++){
            if (i == m_CurrentPosition){
                m_llDot.getChildAt(m_CurrentPosition).setBackgroundResource(R.drawable.shape_pagecontrol);
            }else{
                m_llDot.getChildAt(i).setBackgroundResource(R.drawable.shape_pagecontrol_unselect);
            }
        }
    }

    /**
     * button 文字變換
     */
    private void changebtnText(){
        // The last page shows the guid_bnt_text_start label and every earlier page shows
        // guid_bnt_text_know, matching onClick closing only on the last page.
        if (m_alGridViwe.size()-1 == m_CurrentPosition){
            m_btnClose.setText(getString(R.string.guid_bnt_text_start));
        }else {
            m_btnClose.setText(getString(R.string.guid_bnt_text_know));
        }
    }


    /**
     * 生成 ViewFlipper Item
     * @param iGridViewAmount Grid 數量
     */
    private void initViewFlipper(int iGridViewAmount) {

        ApplicationInfo appInfo = getApplicationInfo();
        for ( int i = 0; i < iGridViewAmount; i++ ) {

            // Each page is added both to m_alGridViwe and to the flipper, so flipper child i and
            // list entry i are the same view.
            View viewFlipper = getLayoutInflater().inflate(R.layout.popupwindow_guid_view , null);
            m_alGridViwe.add(viewFlipper);
            m_GridViewFlipper.addView( viewFlipper );
            TextView tv_title = (TextView)m_GridViewFlipper.getChildAt(i).findViewById(R.id.tv_title);
            TextView tv_content = (TextView)m_GridViewFlipper.getChildAt(i).findViewById(R.id.tv_content);
            // Keys not listed here leave the inflated layout's texts unchanged. The "guid_robot"
            // page hides its content text and shows only a title.
            switch (m_alPicID[i]){
                case "guid_booking_inquirey":
                    tv_title.setText(getString(R.string.guid_trip_title));
                    tv_content.setText(getString(R.string.guid_trip_content));
                    break;
                case "guid_check_in":
                    tv_title.setText(getString(R.string.guid_checkin_title));
                    tv_content.setText(getString(R.string.guid_checkin_content));
                    break;
                case "guid_apis":
                    tv_title.setText(getString(R.string.guid_apis_title));
                    tv_content.setText(getString(R.string.guid_apis_content));
                    break;
                case "guid_robot":
                    tv_title.setText(getString(R.string.guid_robot_title));
                    tv_content.setVisibility(View.GONE);
                    break;
            }
            //show pic
            int resId = getResources().getIdentifier(chooseGuidPic(i), "drawable", appInfo.packageName);
            // resId comes from looking up the drawable name built by chooseGuidPic in this app's
            // package; getIdentifier returns 0 when no drawable has that name.
            ImageView iv_grid = (ImageView) m_GridViewFlipper.getChildAt(i).findViewById(R.id.iv_grid);
            iv_grid.setImageResource(resId);
            iv_grid.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    private int getGridPageAmount(){
        String tempLang = CIApplication.getLanguageInfo().LoadLanguage();

        // LoadLanguage's result is compared with Locale toString forms: "zh_TW", "zh_CN", "en",
        // "ja_JP" and "de". Any other value falls back to the English list.
        if (Locale.TAIWAN.toString().equals(tempLang)) {
            m_alPicID  = m_arGridPicIdTw;
        } else if (Locale.CHINA.toString().equals(tempLang)) {
            m_alPicID = m_arGridPicIdCn;
        } else if (Locale.ENGLISH.toString().equals(tempLang)) {
            m_alPicID = m_arGridPicIdEn;
        } else if (Locale.JAPAN.toString().equals(tempLang)) {
            m_alPicID = m_arGridPicIdJp;
        } else if (Locale.GERMAN.toString().equals(tempLang)) {
            m_alPicID = m_arGridPicIdDe;
        } else {
            m_alPicID = m_arGridPicIdEn;
        }

        // The page count comes from the chosen array. Example: "zh_TW" selects four pages, while
        // "en" selects three.
        return m_alPicID.length;
    }

    private String chooseGuidPic (int position){
        String tempLang = CIApplication.getLanguageInfo().LoadLanguage();
        String language = "";
        // Uses the same language checks as getGridPageAmount, so the suffix always matches the key
        // list chosen there, and unknown languages also get "en".
        if (Locale.TAIWAN.toString().equals(tempLang)) {
            language = "tw";
        } else if (Locale.CHINA.toString().equals(tempLang)) {
            language = "cn";
        } else if (Locale.ENGLISH.toString().equals(tempLang)) {
            language = "en";
        } else if (Locale.JAPAN.toString().equals(tempLang)) {
            language = "jp";
        } else if (Locale.GERMAN.toString().equals(tempLang)) {
            language = "de";
        } else {
            language = "en";
        }
        // Example: position 1 with language "en" gives "guid_check_in_en", and position 3 with
        // "zh_TW" gives "guid_robot_tw".
        String sourceFile = String.format("%s_%s", m_alPicID[position],language);
        return sourceFile;
    }

    /** 禁止OnBack */
    @Override
    public void onBackPressed() {

    }

    /** 釋放資源 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background bitmap is released only after super.onDestroy, at the point the screen is
        // being torn down.
        ImageHandle.recycleBitmap(m_bitmapBlur);
        System.gc();
    }
}
