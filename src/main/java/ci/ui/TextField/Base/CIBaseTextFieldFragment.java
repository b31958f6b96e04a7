/*
 * Builds every input-field fragment in three steps, always in this order. onCreateView inflates
 * the subclass layout, setupViewComponents lets the subclass find and configure its views, and
 * setTextSizeAndLayoutParams then scales them with the activity's ViewScaleDef. The text listener
 * is only stored here, and subclasses decide when to call it.
 */
package ci.ui.TextField.Base;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ci.ui.define.ViewScaleDef;

/**
 * 資料輸入欄位的基底.
 * 子class提供layout, 以setupViewComponents初始view, 再以setTextSizeAndLayoutParams調整尺寸.
 */
public abstract class CIBaseTextFieldFragment extends Fragment {

    /**
     * 文字變更後通知畫面.
     */
    public interface afterTextChangedListener {
        void afterTextChangedListener(Editable s);
    }

    /**
     * Null until setAfterTextChangedListener is called, so code that calls it must check for null
     * first.
     */
    protected afterTextChangedListener m_afterTextChangedListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        // Must run before the sizing step, because subclasses size the views they find here.
        setupViewComponents(view);
        // The views are not laid out yet, so sizes read from them here are 0.
        setTextSizeAndLayoutParams(view, ViewScaleDef.getInstance(getActivity()));
        return view;
    }

    protected abstract int getLayoutResourceId();

    protected abstract void setupViewComponents(View rootView);

    protected abstract void setTextSizeAndLayoutParams(View view, ViewScaleDef vs);

    public void setAfterTextChangedListener(afterTextChangedListener listener) {
        m_afterTextChangedListener = listener;
    }
}
