/*
 * Builds a carousel of promotion pictures for an AutoScrollViewPager, loading each picture by URL
 * through the shared Volley ImageLoader. update supplies parallel lists of image URLs and link
 * URLs, and it must run before the pager asks for a count. With two or more images the count is
 * made huge and positions wrap by modulo, so the pages repeat endlessly. Tapping a page opens its
 * link in one of three ways, chosen from the URL text and the web-status flag.
 */
package ci.function.HomePage.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import ci.function.Core.CIApplication;
import ci.ui.AutoScrollViewPager.AutoScrollViewPager;
import ci.ui.AutoScrollViewPager.CustomVolleyRequest;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.object.CIOpenWebUtil;

import com.android.volley.toolbox.ImageLoader;
import com.miletra.mobile30.R;

import java.util.List;

public class CIPromotionCardsAdapter extends PagerAdapter {
    private ImageLoader imageLoader;
    private List<String> imgUrls;
    private List<String> realUrls;
    private Context      mContext;
    private LayoutInflater inflater;
    /**
     * "Y" sends clicked links to CIOpenWebUtil; any other value, including the default "N", opens
     * them in CIWithoutInternetActivity.
     */
    private String openOutsideWeb = "N";
    
    public CIPromotionCardsAdapter(Context context) {
        this.mContext = context;
    }
    public CIPromotionCardsAdapter(Context context, String webstatus) {
        this.mContext = context;
        this.openOutsideWeb = webstatus;
    }



    /**
     * A different incoming list causes the old one to be cleared; a null image list leaves the
     * old, now emptied, list in place, while the link list is always replaced, even by null.
     */
    public void update(List<String> imgUrl, List<String> realUrl) {
        if (imgUrls != null && imgUrls != imgUrl)
            imgUrls.clear();
        if (imgUrl != null)
            imgUrls = imgUrl;
        realUrls = realUrl;
    }

    //无限轮播
    @Override
    public int getCount() {
        // For example, with 3 images the count is Integer.MAX_VALUE and position 7 shows image 7 %
        // 3 = 1.
        return (imgUrls.size() == 0 || imgUrls.size() == 1) ? imgUrls.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((AutoScrollViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater  = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_auroscroll_imagineview, null);
        
        final ImageView image_promotion = (ImageView) view.findViewById(R.id.autoscrollimageView);
        imageLoader = CustomVolleyRequest.getInstance(mContext).getImageLoader();
        // The same drawable serves as both the loading placeholder and the error image.
        imageLoader.get(imgUrls.get(position % imgUrls.size()), ImageLoader.getImageListener(image_promotion, R.drawable.ic_arrived, R.drawable.ic_arrived));
        
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This index wraps over the link list's own size, so a picture matches its link
                // only when both lists share length and order.
                String imgurl = realUrls.get(position % realUrls.size());
                // The upper-casing matches "eshopping" in any case, but "cishop" must match
                // exactly.
                if(imgurl.toUpperCase().contains("ESHOPPING") || imgurl.contains("cishop")){
                    CIApplication.openSkyBoutique(mContext);

                }
                else{
                    if(openOutsideWeb.equals("Y")){
                        CIOpenWebUtil openWebUtil = new CIOpenWebUtil(mContext);
                        openWebUtil.openWebsite(imgurl);
                    }else {
                        Intent URLIntent = new Intent();
                        URLIntent.putExtra("Webview_Title", R.drawable.logo_china_airlines);
                        URLIntent.putExtra("Webview_URL", imgurl);
                        URLIntent.setClass(mContext, CIWithoutInternetActivity.class);
                        mContext.startActivity(URLIntent);
                    }
                }
            }
        });

        ((AutoScrollViewPager) container).addView(view, 0);
        return view;
    }





}
