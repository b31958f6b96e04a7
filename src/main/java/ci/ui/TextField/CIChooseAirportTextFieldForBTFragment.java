/*
 * A text field fragment for picking an airport: a tap on its drop-down opens
 * CISelectDepartureAirportNewActivity, and the picked airport comes back as display text plus a
 * stored code. A hint overlay sits inside the field. It holds an icon and a label. It shrinks and
 * lifts above the text once the field has content, and it grows back when the field is emptied.
 * The m_bAnim flag records which of these two states the hint is in. setText, onActivityResult and
 * RunAnimation all read that flag to decide whether an animation is needed.
 */
package ci.ui.TextField;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ci.function.BookTicket.CISelectDepartureAirportNewActivity;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

/**
 * Builds on CITextFieldFragment. The parent owns m_editText and the drop-down callback, and this
 * class adds the airport-selection launch and the hint animation.
 */
public class CIChooseAirportTextFieldForBTFragment extends CITextFieldFragment
{
	/**
	 * A drawable resource id for the full-size hint icon. The value -1 leaves the icon untouched.
	 * m_iAHintS is the smaller icon that replaces it in the shrunk state.
	 */
	private int m_iAHint = -1;		// -1 代表不需要 iAHint 元件
	private int m_iAHintS = -1;		// -1 代表不需要 iAHint 元件
	private String m_strAHint = "";
	/**
	 * Only the third factory stores false here. This gives a text-only hint when no icon id is
	 * set.
	 */
	private boolean m_bNeediAHint = true; // 是否需要圖示
	private static final String A_TEXT_HINT = "A_TEXT_HINT";
	private static final String A_IMG_HINT = "A_IMG_HINT";
	private static final String A_MIN_IMG_HINT = "A_MIN_IMG_HINT";
	private static final String A_NEED_IMG_HINT = "A_NEED_IMG_HINT";
	/**
	 * Request code that pairs the selection launch in changeActivity with its result in
	 * onActivityResult.
	 */
	private static final int FROM_TIME_TABLE = 100;
	/**
	 * True while the hint is shrunk and lifted above the entered text. False while it is at full
	 * size.
	 */
	private boolean m_bAnim = false;
	private RelativeLayout m_rlHint = null;
	private ImageView m_ivHint = null;
	private TextView m_tvHint = null;
	private ViewScaleDef m_vScaleDef = null;
	
	private OnCIChooseAirportTextFragmentClick onCIChooseAirportTextFragmentClick;
	
	/**
	 * An optional host callback. isOpenSelectPage decides whether a tap opens the selection page.
	 * getFromIAIT supplies a code that is forwarded to that page.
	 */
	public interface OnCIChooseAirportTextFragmentClick{
		public boolean isOpenSelectPage();
		public String getFromIAIT();
	}
	
	public void setOnCIChooseAirportTextFragmentClick(OnCIChooseAirportTextFragmentClick onCIChooseAirportTextFragmentClick){
		this.onCIChooseAirportTextFragmentClick = onCIChooseAirportTextFragmentClick;
	}
	

	//	newInstance:
	//		param of hint( iAHint, strAHint ) string of Type Mode
	public static CIChooseAirportTextFieldForBTFragment newInstance( String strHint, 
																	  int iAHint, int iAMinHint, 
																	  boolean isToFragment, int eSource )
	{
		// Hint text plus large and small icon ids. With a real icon id, setupViewComponents shows
		// both the icon and the text.
		Bundle args = new Bundle( );
		args.putString( A_TEXT_HINT, strHint );
        args.putInt( A_IMG_HINT, iAHint );
        args.putInt( A_MIN_IMG_HINT, iAMinHint );
		args.putInt( "ESOURCE", eSource );
		args.putBoolean( "IS_TO_FRAGMENT", isToFragment );
        args.putString( "TYPE_MODE", TypeMode.MENU_FULL_PAGE.name( ) );
		
        CIChooseAirportTextFieldForBTFragment fragment = new CIChooseAirportTextFieldForBTFragment( );
        fragment.setArguments( args );
        
        return fragment;
	}
	
	//	newInstance:
	//		param of hint string
	public static CIChooseAirportTextFieldForBTFragment newInstance( String strHint )
	{
		Bundle args = new Bundle( );
		args.putString( "TEXT_HINT", strHint );
        args.putString( "TYPE_MODE", TypeMode.MENU_FULL_PAGE.name( ) );
		
        CIChooseAirportTextFieldForBTFragment fragment = new CIChooseAirportTextFieldForBTFragment( );
        fragment.setArguments( args );
        
        return fragment;
	}
	
	//	newInstance:
	//		param of hint (strHint) and does not need hint image (iAHint)
	public static CIChooseAirportTextFieldForBTFragment newInstance( String strHint,
																	  boolean isToFragment, int eSource,String strtitle)
	{
		// Sets no A_IMG_HINT, so m_iAHint keeps -1. With A_NEED_IMG_HINT set to false, the hint
		// shows text only.
		Bundle args = new Bundle( );
		args.putString( A_TEXT_HINT, strHint  );
		args.putBoolean( A_NEED_IMG_HINT, false );
		args.putInt( "ESOURCE", eSource );
		args.putBoolean( "IS_TO_FRAGMENT", isToFragment );
        args.putString( "TYPE_MODE", TypeMode.MENU_FULL_PAGE.name( ) );
        args.putBoolean("isOnlyTaiwan", true);
        args.putString("cobranded_title", strtitle);
        CIChooseAirportTextFieldForBTFragment fragment = new CIChooseAirportTextFieldForBTFragment( );
        fragment.setArguments( args );
        
        return fragment;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		// 取得設定參數
		final Bundle args = getArguments( );
		
		if( null != args )
		{
			// Missing keys fall back to -1, -1, null and true, which together mean no hint is
			// shown.
			m_iAHint = args.getInt( A_IMG_HINT, -1 );
			m_iAHintS = args.getInt( A_MIN_IMG_HINT, -1 );
			m_strAHint = args.getString( A_TEXT_HINT, null );
			m_bNeediAHint = args.getBoolean( A_NEED_IMG_HINT, true );
		}
		
		// 取得頁面基礎設定
		m_vScaleDef = ViewScaleDef.getInstance( getActivity( ) );
	}
	
	@Override
	protected void setupViewComponents( View v )
	{
		super.setupViewComponents( v );
		
		m_rlHint = (RelativeLayout)v.findViewById( R.id.rl_hint );
		m_ivHint = (ImageView)v.findViewById( R.id.iv );
		m_tvHint = (TextView)v.findViewById( R.id.tv );
		
		// Three cases. An icon id shows the icon and text. No icon while one is needed hides the
		// whole hint. No icon and none needed hides only the image view.
		if( -1 != m_iAHint )
		{
			m_rlHint.setVisibility( View.VISIBLE );
			m_ivHint.setImageResource( m_iAHint );
			m_tvHint.setText( m_strAHint );
		}
		else if( m_bNeediAHint )
		{
			m_rlHint.setVisibility( View.GONE );
		}
		else
		{
			m_rlHint.setVisibility( View.VISIBLE );
			m_ivHint.setVisibility( View.GONE );
			m_tvHint.setText( m_strAHint );
		}
	}
	
	@Override
	protected void setTextSizeAndLayoutParams( View v, ViewScaleDef vScaleDef )
	{
		super.setTextSizeAndLayoutParams( v, vScaleDef );
		
		// Sizes are in design units and are converted to screen pixels through ViewScaleDef. The
		// restore branch in RunAnimation repeats the icon and text values, so change both places
		// together.
		final double argLMargin = 10.0;
		final double argTopMargin = 0.0;
		final double argRMargin = 10.0;
		final double argBMargin = 0.0;
		final double argWidth = 224.0;
		final double argImgW = 24.0;
		final double argImgH = 24.0;
		final double argImgLMargin = 0.0;
		final double argImgTMargin = 18.7;
		final double argImgRMargin = 0.0;
		final double argImgBMargin = 0.0;
		final double argTvH = 21.7;
		final double argTvLMargin = 10.0;
		final double argTvTMargin = 20.3;
		final double argTvRMargin = 0.0;
		final double argTvBMargin = 0.0;
		final double argTvTextSize = 18.0;
		
		// rlHint 調整
		vScaleDef.setMargins( m_rlHint, 
							  argLMargin, argTopMargin, argRMargin, argBMargin );
		m_rlHint.getLayoutParams( ).width = vScaleDef.getLayoutWidth( argWidth );
		
		// ivHint 調整
		vScaleDef.setMargins( m_ivHint,
							  argImgLMargin, argImgTMargin, argImgRMargin, argImgBMargin );
		vScaleDef.selfAdjustSameScaleView( m_ivHint, argImgW, argImgH );
		
		// tvHint 調整
		vScaleDef.setMargins( m_tvHint,
							  argTvLMargin, argTvTMargin, argTvRMargin, argTvBMargin );
		m_tvHint.getLayoutParams( ).height = vScaleDef.getLayoutHeight( argTvH );
		vScaleDef.setTextSize( argTvTextSize, m_tvHint );
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The listener is registered again on every resume, so it stays attached after the
		// fragment returns from the selection page.
		setDropDownListener(listener);
	}
	
	
	dropDownListener listener = new dropDownListener()
	{
		@Override
		public void onDropDown(TypeMode ePageMenuType, View view, String strWord)
		{
			if (null != onCIChooseAirportTextFragmentClick)
			{
				boolean isopen = onCIChooseAirportTextFragmentClick.isOpenSelectPage();
				
				// The value is written into the arguments because changeActivity forwards the
				// whole arguments bundle as intent extras. It is written even when isopen is
				// false.
				getArguments().putString("IAIT",onCIChooseAirportTextFragmentClick.getFromIAIT() );
				
				if (isopen)
					fullPageMenu();
			}
			else
			{
				// 點選後, 要跳頁選取文字內容
				fullPageMenu( );
			}
			
		}
	};
	
	public void fullPageMenu( )
	{
		changeActivity(CISelectDepartureAirportNewActivity.class);
	}
	
	private void changeActivity(final Class<?> clsTo)
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), clsTo);
		intent.putExtras( getArguments( ) );
		// The result of this launch comes back to onActivityResult, matched by FROM_TIME_TABLE.
		startActivityForResult( intent, FROM_TIME_TABLE );
		getActivity( ).overridePendingTransition( R.anim.anim_right_in, R.anim.anim_left_out );
	}
	
	@Override
	public void setText( String strText )
	{
		// 當沒有文字內容時, 啟動收 Hint 動畫
		if( 0 == strText.length( ) )
		{
			if( true == m_bAnim )
			{
				RunAnimation( m_bAnim );
			}
		}
		// 當有文字內容時, 啟動呼 Hint 動畫
		else
		{
			if( false == m_bAnim )
			{
				RunAnimation( m_bAnim );
			}
		}
		
		
		super.setText( strText );
	}
	
	/**
	 * bTo is the current state, not the target state. False means shrink the hint and true means
	 * restore it. m_bAnim is flipped only in onFinish.
	 */
	private void RunAnimation( final boolean bTo )
	{
		if( -1 != m_iAHint )
		{
			m_ivHint.setImageResource( m_iAHint );
		}
		
		new CountDownTimer( 0, 100 )
		{

			@Override
			public void onTick( long millisUntilFinished )
			{
				if( ! bTo )
				{
					RunScaleAnimation( 1, 0.67f, 
									   1, 0.67f );
				}
				else
				{
					RunTranslateAnimation( 0, 0, 
										   -m_vScaleDef.getLayoutHeight( 20.0 ), 0 );
					
				}
			}

			@Override
			public void onFinish( )
			{
				if( ! bTo )
				{
					// The small size matches the scale factor, since 24 units times 0.67 is about
					// 16. The resized icon therefore matches where the shrink animation left it.
					m_vScaleDef.selfAdjustSameScaleView( m_ivHint, 
														 16.0, 16.0 );
					
					final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)m_tvHint.getLayoutParams( );
					lp.leftMargin = m_vScaleDef.getLayoutWidth( 4.0 );
					lp.height = m_vScaleDef.getLayoutHeight( 16.0 );
					m_vScaleDef.setTextSize( 13.0, m_tvHint );
					
					// The small icon is swapped in only when a small icon id was given. Otherwise
					// the large image stays in place at the reduced size.
					if( -1 != m_iAHintS )
					{
						m_ivHint.setImageResource( m_iAHintS );
					}
					
					// The hint is lifted by the scaled 20 units in its layout, so it is drawn above
					// the text from the first frame.
					( (RelativeLayout.LayoutParams)m_rlHint.getLayoutParams( ) ).topMargin = -m_vScaleDef.getLayoutHeight( 20.0 );
					
					m_bAnim = true;
				}
				else
				{
					// Scales from 0.67 back to 1. The margins, sizes and text size below repeat
					// the values from setTextSizeAndLayoutParams.
					RunScaleAnimation( 0.67f, 1, 
									   0.67f, 1 );
					
					( (RelativeLayout.LayoutParams)m_rlHint.getLayoutParams( ) ).topMargin = 0;
					m_vScaleDef.setMargins( m_ivHint, 
								  			 0.0, 18.7, 0.0, 0.0 );
					m_vScaleDef.selfAdjustSameScaleView( m_ivHint, 24.0, 24.0 );
					
					final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)m_tvHint.getLayoutParams( );
					lp.topMargin = m_vScaleDef.getLayoutHeight( 20.3 );
					lp.leftMargin = m_vScaleDef.getLayoutWidth( 10.0 );
					lp.height = m_vScaleDef.getLayoutHeight( 21.7 );
					m_vScaleDef.setTextSize( 18.0, m_tvHint );
					
					m_bAnim = false;
				}
			}
		}.start( );
	}
	
	private void RunScaleAnimation( float fSPx, float fEPx, float fSPy, float fEPy )
	{
		// With no pivot arguments, the scale is anchored at the view's top-left corner.
		// setFillAfter keeps the final transform on screen after the 100 ms run.
		ScaleAnimation anim = new ScaleAnimation( fSPx, fEPx, 
												   fSPy, fEPy );
		anim.setDuration( 100 );
		anim.setFillAfter( true );
		m_rlHint.startAnimation( anim );
	}
	
	private void RunTranslateAnimation( float fSPx, float fEPx, float fSPy, float fEPy )
	{
		TranslateAnimation anim = new TranslateAnimation( fSPx, fEPx, fSPy, fEPy );
		anim.setDuration( 100 );
		anim.setFillAfter( true );
		m_rlHint.startAnimation( anim );
	}
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// 回到原有畫面要作的動畫設定
		super.onActivityResult( requestCode, resultCode, data );
		
		if( requestCode == FROM_TIME_TABLE )
		{
			// m_editText.setText below goes around this class's setText override, so the hint
			// shrink is started here first.
			if( resultCode == getActivity( ).RESULT_OK )
			{
				// 當有文字內容時, 啟動呼 Hint 動畫
				if( false == m_bAnim )
				{
					RunAnimation( m_bAnim );
				}
				
				
				iait = data.getStringExtra("IAIT");
				// The field shows the name followed by the code. For example, the name "X" and the
				// code "ABC" give "X(ABC)". The code alone is kept for getIAIT.
				m_editText.setText(data.getStringExtra("localization_name") + "(" + iait + ")");
			}

		}
	}
	
	
	private String iait = "";
	public String getIAIT()
	{
		return iait;
	}
	

	/**
	 * Goes through the overridden setText so the hint animation follows the new content.
	 */
	public void setEditText(String EditText) {
		setText(EditText);
	}

	/**
	 * Only stores the code. The displayed text is not changed.
	 */
	public void setIAIT(String IAIT) {
		this.iait = IAIT;
	}
}
