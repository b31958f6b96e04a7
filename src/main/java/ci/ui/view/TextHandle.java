/*
 * Turns the first bracketed part of a text into an underlined, tappable link with the brackets
 * removed. A text without a matching pair is shown as given.
 */
package ci.ui.view;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Formats notice texts. In a terms-and-conditions text the part written between '[' and ']' is
 * shown underlined, without the brackets, and tapping it calls the callback.
 */
public class TextHandle
{
	public interface ICallBack
	{
		void onClick();
	}

	public static void initTermsAndConditionsTextFormat(TextView textView, String strText, final ICallBack callBack)
	{
		if (null == textView)
		{
			return;
		}
		if (null == strText)
		{
			textView.setText(null);
			return;
		}
		int iStart = strText.indexOf('[');
		int iEnd = strText.indexOf(']', iStart + 1);
		if (iStart < 0 || iEnd < 0)
		{
			textView.setText(strText);
			return;
		}
		// Example: "Read [terms] now" gives iStart 5 and iEnd 11 and the shown text "Read terms
		// now". The span runs from 5 to 10, which is iEnd - 1, because the removed '[' shifts the
		// word left by one.
		String strShown = strText.substring(0, iStart) + strText.substring(iStart + 1, iEnd) + strText.substring(iEnd + 1);
		SpannableString span = new SpannableString(strShown);
		span.setSpan(new ClickableSpan()
		{
			@Override
			public void onClick(View widget)
			{
				if (null != callBack)
				{
					callBack.onClick();
				}
			}

			@Override
			public void updateDrawState(TextPaint ds)
			{
				super.updateDrawState(ds);
				ds.setUnderlineText(true);
			}
		}, iStart, iEnd - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
		// Without LinkMovementMethod the ClickableSpan would not receive taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
