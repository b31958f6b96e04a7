package ci.function.About.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ci.ui.define.ViewScaleDef;
import ci.ui.object.FormatUtil;
import ci.ws.Models.entities.CIGlobalServiceInfoEnity;
import ci.ws.Models.entities.CIGlobalServiceInfoList;

import com.miletra.mobile30.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CIServiceAreaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ViewScaleDef m_vScaleDef;
    private Context m_context = null;
    private CIGlobalServiceInfoList m_arItemList = new CIGlobalServiceInfoList();

    public static class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvContent;
        View view_split;

        public ItemHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvContent = view.findViewById(R.id.tv_content);
            view_split = view.findViewById(R.id.view_split);
        }
    }

    /**
     * Stores the caller's list object itself rather than a copy; a null list would make
     * getItemCount throw.
     */
    public CIServiceAreaListAdapter(Context context, CIGlobalServiceInfoList arItemList) {
        m_context = context;
        m_vScaleDef = ViewScaleDef.getInstance(context);
        m_arItemList = arItemList;
    }

    @Override
    public int getItemCount() {
        return m_arItemList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_service_area_item, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemHolder instances.
        initViewInfo((ItemHolder) holder, position);
    }

    private void initViewInfo(ItemHolder item, int position) {
        // A full-width colon is appended after each title.
        item.tvTitle.setText(m_arItemList.get(position).title + "：");
        item.tvContent.setText(FormatUtil.replaceDoubleline(m_arItemList.get(position).value));

        // This cheap substring test runs on the already-formatted text, so the regex only runs
        // when a link is possible.
        if(item.tvContent.getText().toString().contains("https")){

            String sourceText = item.tvContent.getText().toString();
            final String url = extractUrl(sourceText);

            // "https" may appear without a matching https:// link
            if (url != null) {
                // The span starts where the extracted url begins and covers url.length() characters.
                int start = sourceText.indexOf(url);
                int end = start + url.length();

                SpannableString spannableString = new SpannableString(sourceText);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        m_context.startActivity(intent);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ////文字白色
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                item.tvContent.setText(spannableString);
                // Without LinkMovementMethod the TextView would not deliver taps to the
                // ClickableSpan.
                item.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        // Each view's size, margins and text size are rescaled on every bind, so recycled rows
        // always get the same metrics.
        m_vScaleDef.setViewSize(item.tvTitle, -1, -2);
        m_vScaleDef.setMargins(item.tvTitle, 31.8, 15.1, 38.3, 0);
        m_vScaleDef.setTextSize(18, item.tvTitle);
        item.tvTitle.setMinHeight(m_vScaleDef.getLayoutHeight(28));

        m_vScaleDef.setViewSize(item.tvContent, -1, -2);
        m_vScaleDef.setMargins(item.tvContent, 31.8, 4, 38.3, 15);
        m_vScaleDef.setTextSize(13, item.tvContent);
        item.tvContent.setMinHeight(m_vScaleDef.getLayoutHeight(33.3));

        m_vScaleDef.setViewSize(item.view_split, -1, 1);
    }

    public String extractUrl(String text) {
        Pattern pattern = Pattern.compile("\\bhttps://[^\\s]*");
        Matcher matcher = pattern.matcher(text);

        // Only the first match is used, and a null result tells the caller to leave the text
        // plain.
        if (matcher.find()) {
            return matcher.group();
        } else {
            return null;
        }
    }
}
