/*
 * Feeds a ViewPager one claim tag card per confirmed bag and can save every built card to the
 * photo album. The constructor renders all barcodes up front at a size based on screen width.
 * instantiateItem inflates a card, styles it from SchemeManager and LanguageManager, fills it from
 * the bag at that position and records it in viewList. saveClaimTagImage later snapshots each
 * recorded view and writes it as a PNG through saveBitmapToAlbum, so only cards the pager has
 * already built are saved.
 */
package com.obvonia.ssbd.ui.PostSelfBagDropProcessFlow;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvonia.ssbd.R;
import com.obvonia.ssbd.SelfBagDropCore;
import com.obvonia.ssbd.common.config.LanguageManager;
import com.obvonia.ssbd.common.config.SchemeManager;
import com.obvonia.ssbd.common.model.ConfirmedBagObj;
import com.obvonia.ssbd.common.util.Logger;
import com.obvonia.ssbd.common.util.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * ClaimTagViewPagerAdapter Description: view adapter responsible for showing claim tag view with carousel container
 */
public class ClaimTagViewPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * One barcode bitmap per bag, indexed like confirmBagList and filled in the constructor.
     */
    private Bitmap[] barcodeImgs;
    private List<ConfirmedBagObj> confirmBagList;
    /**
     * Holds every view built by instantiateItem, in build order. destroyItem does not remove
     * entries, so pages scrolled away are still saved, and a position built twice replaces its
     * earlier entry.
     */
    private List<View> viewList = new ArrayList<>();
    private SchemeManager schemeManager = SchemeManager.getInstance();
    private LanguageManager languageManager = LanguageManager.getInstance();

    /**
     * Instantiates a new Claim tag view pager adapter.
     *
     * @param context        the context
     * @param confirmBagList the confirm bag list
     */
    public ClaimTagViewPagerAdapter(Context context, List<ConfirmedBagObj> confirmBagList) {
        this.context = context;
        barcodeImgs = new Bitmap[confirmBagList.size()];
        this.confirmBagList = confirmBagList;
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Barcode width is two fifths of the screen, and height keeps a 580:150 ratio using
        // integer division. On a 1080-pixel-wide screen this gives 432 by 111 pixels.
        int width = (screenWidth * 2/5);
        int height = (width * 150 / 580);
        for (int i = 0; i < confirmBagList.size(); i++) {
            barcodeImgs[i] = Util.createClaimTagImage(confirmBagList.get(i).getClaimTagNo(), ContextCompat.getColor(context, R.color.ssbd_black), ContextCompat.getColor(context, R.color.ssbd_pureWhite), width, height, 0);
        }
    }

    @Override
    public int getCount() {
        return confirmBagList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, since instantiateItem returns the view as the page
        // object.
        return view == (object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.claim_tag_item, null);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(schemeManager.getCardviewColor());
        gradientDrawable.setCornerRadius(schemeManager.getCardRadius());
        view.setBackground(gradientDrawable);
        // In demo mode the card gets only its background and layout defaults, with no bag data
        // filled in.
        if (SelfBagDropCore.getInstance().demoMode) {
            ((ViewPager) container).addView(view, 0);
            recordView(view, position);
            return view;
        }

        try {
            ImageView imgView;
            imgView = (ImageView) view.findViewById(R.id.img_bar_code);
            imgView.setImageResource(R.drawable.barcode);
            // Shows the barcode rendered in the constructor for this position.
            imgView.setImageBitmap(barcodeImgs[position]);

            //resource from language json
            TextView txtTitle = (TextView) view.findViewById(R.id.txtClaimTag);
            txtTitle.setText(LanguageManager.lbl_your_claim_tag);
            txtTitle.setTypeface(schemeManager.getFONT_TITLE());
            txtTitle.setTextColor(schemeManager.getTitleColor());

            TextView txtPaxn = (TextView) view.findViewById(R.id.txtLabel2);
            txtPaxn.setText(LanguageManager.lbl_dct_claim_passenger_tit);
            txtPaxn.setTypeface(schemeManager.getMAIN_FONT());
            txtPaxn.setTextColor(schemeManager.getFontColor());

            TextView txtFlight = (TextView) view.findViewById(R.id.txtLabel4);
            txtFlight.setText(LanguageManager.lbl_dct_claim_flight_no_tit);
            txtFlight.setTypeface(schemeManager.getMAIN_FONT());
            txtFlight.setTextColor(schemeManager.getFontColor());

            TextView txtDestination = (TextView) view.findViewById(R.id.txtLabel6);
            txtDestination.setText(LanguageManager.lbl_dct_claim_destination_tit);
            txtDestination.setTypeface(schemeManager.getMAIN_FONT());
            txtDestination.setTextColor(schemeManager.getFontColor());

            TextView txtWeight = (TextView) view.findViewById(R.id.txtLabel3);
            txtWeight.setText(LanguageManager.lbl_dct_claim_baggage_weight_tit);
            txtWeight.setTypeface(schemeManager.getMAIN_FONT());
            txtWeight.setTextColor(schemeManager.getFontColor());

            TextView txtBoarding = (TextView) view.findViewById(R.id.txtLabel5);
            txtBoarding.setText(LanguageManager.lbl_dct_claim_boarding_seq_tit);
            txtBoarding.setTypeface(schemeManager.getMAIN_FONT());
            txtBoarding.setTextColor(schemeManager.getFontColor());

            TextView txtBarCode = (TextView) view.findViewById(R.id.txtBarcode);
            txtBarCode.setText(confirmBagList.get(position).getBagTagNo());



            TextView txtSeq = (TextView) view.findViewById(R.id.txtSeqNumber);
            txtSeq.setTypeface(schemeManager.getMAIN_FONT());
            txtSeq.setTextColor(schemeManager.getFontColor());
            // The check-in sequence number comes from the bag's boarding pass flight segment.
            txtSeq.setText(confirmBagList.get(position).getBcbpObj().getFlight_segment_for_validation().getCheck_in_seq_no());

            // The name is built as surname, slash, optional middle name and space, then given
            // name, and upper-cased. The middle part is left out when null or empty, so surname
            // Doe and given name Jane give DOE/JANE.
            String passengerName = confirmBagList.get(position).getPax().getSurName() + "/";
            if (confirmBagList.get(position).getPax().getMiddleName() != null && !confirmBagList.get(position).getPax().getMiddleName().equals("")) {
                passengerName = passengerName + confirmBagList.get(position).getPax().getMiddleName() + " ";
            }
            passengerName = passengerName + confirmBagList.get(position).getPax().getGivenName();

            TextView txtPaxName = (TextView) view.findViewById(R.id.txtPassengerName);
            txtPaxName.setText(passengerName.toUpperCase());
            txtPaxName.setTypeface(schemeManager.getMAIN_FONT());
            txtPaxName.setTextColor(schemeManager.getFontColor());

            TextView flightID = (TextView) view.findViewById(R.id.txtFlightID);
            flightID.setTypeface(schemeManager.getMAIN_FONT());
            flightID.setTextColor(schemeManager.getFontColor());
            // The print time is parsed as yyyy-MM-dd HH:mm:ss and shown as a two-digit day and
            // short month after the flight number. If it is null or doesn't match, only the flight
            // number is shown.
            try {
                String bagTagPrintTime = confirmBagList.get(position).getBagTagPrintTime();
                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                SimpleDateFormat output = new SimpleDateFormat("dd MMM", Locale.getDefault());

                Date d = null;
                d = input.parse(bagTagPrintTime);
                String stringFlightTime = output.format(d);

                flightID.setText(confirmBagList.get(position).getFlightInfoObj().getFlightNumber() + "/ " +stringFlightTime);
            } catch (Exception e) {
                e.printStackTrace();
                flightID.setText(confirmBagList.get(position).getFlightInfoObj().getFlightNumber());
            }


            TextView bagWeight = (TextView) view.findViewById(R.id.txtBagWeight);
            bagWeight.setTypeface(schemeManager.getMAIN_FONT());
            bagWeight.setTextColor(schemeManager.getFontColor());
            // The weight text is parsed as a double and rounded to the nearest whole number before
            // the unit label, so 23.5 shows as 24. A non-numeric weight throws and skips the rest
            // of the card.
            bagWeight.setText( "" + Math.round(Double.valueOf(confirmBagList.get(position).getWeight()))  +  LanguageManager.lbl_cm_kg );

            //airport name
            TextView txtToAirport = (TextView) view.findViewById(R.id.txtToAirport);
            txtToAirport.setTypeface(schemeManager.getMAIN_FONT());
            txtToAirport.setTextColor(schemeManager.getFontColor());
            txtToAirport.setText(confirmBagList.get(position).getFlightInfoObj().getArrivalAirportName());
        } catch (Exception e) {
            // A failure while filling the card is logged. The partly filled view is still added
            // to the container and to viewList.
            Logger.d("error in creating claim tag: " + e);
        }

        ((ViewPager) container).addView(view, 0);
        recordView(view, position);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    private void recordView(View view, int position) {
        view.setTag(position);
        for (int i = 0; i < viewList.size(); i++) {
            if (Integer.valueOf(position).equals(viewList.get(i).getTag())) {
                viewList.set(i, view);
                return;
            }
        }
        viewList.add(view);
    }

    /**
     * Save claim tag image boolean.
     *
     * @return the boolean
     */
    public boolean saveClaimTagImage() {
        // Returns true when no view was built. It stops at the first view that fails to save, and
        // images saved before that stay in the album.
        if (viewList != null && viewList.size() > 0) {
            for (View v : viewList) {
                //Make it draw to the bitmap
                v.setDrawingCacheEnabled(true);
                // Snapshot of the view as currently drawn, taken while the drawing cache is
                // enabled.
                Bitmap src = Bitmap.createBitmap(v.getDrawingCache());
                v.setDrawingCacheEnabled(false);
                // Save this bitmap to a file.
                String imgName = "ClaimTag-" + System.currentTimeMillis() + ".png";
                // File names use the current time in milliseconds, so two cards saved within the
                // same millisecond share a display name.
                if (!saveBitmapToAlbum(context, src, imgName, "image/png", Bitmap.CompressFormat.PNG))
                    return false;
            }
        }


        return true;
    }

    /**
     * Save bitmap to album boolean.
     *
     * @param context       the context
     * @param bitmap        the bitmap
     * @param imageFileName the image file name
     * @param mimeType      the mime type
     * @param format        the format
     * @return the boolean
     */
    public boolean saveBitmapToAlbum(Context context, Bitmap bitmap, String imageFileName, String mimeType,
                                     Bitmap.CompressFormat format) {
        // Inserts a MediaStore image row, then writes the compressed bitmap into it. Returns false
        // when the insert gives no URI, the stream can't be opened, or writing throws an
        // IOException.
        ContentValues values = new ContentValues();
        Uri uri = null;
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //android Q中不再使用DATA字段，而用RELATIVE_PATH代替
            //RELATIVE_PATH是相对路径不是绝对路径
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        } else {
            // Before Android Q, the absolute path under external storage's DCIM folder goes into
            // the DATA column instead.
            String path = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/" + imageFileName;
            values.put(MediaStore.Images.Media.DATA, path);
        }

        uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try {
                OutputStream out = context.getContentResolver().openOutputStream(uri);
                if (null != out) {
                    // Quality 100 is the highest setting; PNG is lossless and ignores it.
                    bitmap.compress(format, 100, out);
                    out.close();
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
