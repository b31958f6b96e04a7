/*
 * Static, stateless helpers that validate user input and format values for display. The validators
 * check an email against the platform email pattern, verify the check digit of a ten-character
 * identity number and an eight-digit company number, and test phone numbers by length alone. The
 * formatters group amounts with commas, scale byte counts into units, turn a timestamp into a
 * localized "ago" string and zero-pad hours. Each method creates its own formatter or pattern per
 * call, so calls share no state.
 */
package ci.ui.object;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.miletra.mobile30.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtil {
    /**
     * 判斷pStrName是否為有效Email字串
     *
     * @param pStrName
     *            字串
     * @return true for pstrName is Email address, false otherwise.
     */
    public static boolean isEmail(String pStrName) {
        if (TextUtils.isEmpty(pStrName))
            return false;

        if (Patterns.EMAIL_ADDRESS.matcher(pStrName).matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isIdentityCardNumber(String id) {
        // 檢查英文字母加上數字的個數是否為10碼
        if (TextUtils.isEmpty(id) || id.length() != 10) {
            return false;
        }
        // 將字串全部轉成大寫
        id = id.toUpperCase(Locale.ENGLISH);
        // 建立字母對照表(10~35)
        int asc[] = { 10, 11, 12, 13, 14, 15, 16, 17, 34, 18, 19, 20, 21, 22, 35, 23, 24, 25, 26, 27, 28, 29, 32, 30, 31, 33 };
        char[] ch = id.toCharArray();
        // 檢查首字母是否為英文 A~Z
        if ((ch[0] >= 'A' && ch[0] <= 'Z')) {
            // 數字檢查
            int iar[] = new int[11];

            // 將字母對應的對照值(10~35)拆成十位數與個位數
            iar[0] = asc[ch[0] - 65] / 10;
            iar[1] = asc[ch[0] - 65] % 10;

            for (int i = 1; i <= 9; i++) {
                iar[i + 1] = ch[i] - '0';
            }

            // 計算總和: 第一位乘1, 其後依序乘9到1
            int sum = iar[0];
            for (int i = 1; i <= 9; i += 1) {
                sum += iar[i] * (10 - i);
            }
            // 将余数加上校验码再取尾
            if (((sum % 10) + iar[10]) % 10 == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param pStrID
     *            统一編號
     * @return true for pStrID is valiad 統一編號, false otherwise.
     */
    public static boolean isCompanyNumber(String pStrID) {
        if (TextUtils.isEmpty(pStrID) || pStrID.length() != 8)
            return false;
        else {
            Pattern p = Pattern.compile("[0-9]{8}", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(pStrID);
            boolean valid = true;
            if (!m.matches()) // only digits
                valid = false;
            if (valid) {
                int weights[] = { 1, 2, 1, 2, 1, 2, 4, 1 }; // 统一编号
                int sum = 0;
                int unit;
                for (int i = 0; i < 8; i++) {
                    // Each digit times its weight is at most 9×4=36, and the product's two digits
                    // are added, e.g. 7×4=28 gives 2+8=10.
                    unit = Integer.parseInt(pStrID.substring(i, i + 1)) * weights[i];
                    sum += (unit / 10 + unit % 10);
                }
                int last = sum % 10;
                // A total ending in zero passes; otherwise the number still passes when the
                // seventh digit is 7 and the total ends in 9, the case where its product 28 could
                // count as 10 or, summed again, as 1.
                if (last != 0) {
                    if (pStrID.substring(6, 7).equals("7") && last == 9) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * 判斷 註冊電話格式
     *
     * @param phone_num
     * @return true if phone_num is Phone number format, false otherwise.
     */
    public static boolean isPhoneNumber(String phone_num) {
        boolean rb_is = false;
        if (true != TextUtils.isEmpty(phone_num)) {
            // Only the length is checked, so any 7 to 20 characters pass, letters included.
            if (phone_num.length() >= 7 && phone_num.length() <= 20)
                rb_is = true;
        }
        return rb_is;
    }

    /**
     * 判斷 是否為手機號碼格式
     *
     * @param phone_num
     * @return true if phone_num is Mobile number format, false otherwise.
     */
    public static boolean isMobilePhoneNumber(String phone_num) {
        boolean rb_is = false;
        if (true != TextUtils.isEmpty(phone_num)) {
            // Exactly ten characters of any kind count as a mobile number.
            if (10 == phone_num.length())
                rb_is = true;
        }
        return rb_is;
    }

    /**
     * 金額(加逗點)
     *
     * @param money
     * @return 加逗點金額
     */
    public static String formatAmount(long money) {
        // Groups by three and keeps up to three decimals without trailing zeros, using the default
        // locale's symbols, so 1234567 becomes "1,234,567" in an English locale.
        DecimalFormat df = new DecimalFormat("####,###,###.###");
        return df.format((double) money);
    }

    /**
     * 金額(加逗點)
     *
     * @param money
     * @return 加逗點金額
     */
    public static String formatAmount(int money) {
        DecimalFormat df = new DecimalFormat("####,###,###.###");
        return df.format((double) money);
    }

    /**
     * 金額(加逗點)
     *
     * @param money
     * @return 加逗點金額
     */
    public static String formatAmount(Double money) {
        DecimalFormat df = new DecimalFormat("####,###,###.###");
        // A null money throws NullPointerException here; 1234.5 formats as "1,234.5".
        return df.format(money.doubleValue());
    }

    /**
     * 取得 檔案下載大小計算轉換
     *
     * @param bytes
     *            檔案
     * @param si
     *            {@code true} SI or the International System of Units 計算 或是一般 計算
     * @return xxx KB 表示字串
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit)
            return bytes + " B";
        // The exponent is the integer part of the log in base unit, e.g. 1536 bytes with si false
        // gives exp 1, prefix "Ki" and "1.5 KiB"; with si true it gives "1.5 kB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * 取代換行字串
     *
     * @param origin
     * @return Replace double line
     */
    public static String replaceDoubleline(String origin) {
        String temp;
        if (TextUtils.isEmpty(origin))
            temp = "";
        else
            temp = origin.replace("\\r\\n", "\r\n");
        return temp;
    }

    /**
     *
     * @param fileSize
     *            檔案
     * @param digit
     *            小數點位數
     * @return
     */
    public static String fileSize(double fileSize, int digit) {
        String[] rS_Unit = { "bytes", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB" };
        int i = 0;
        // Divides by 1024 until the value drops below 1024, counting steps to pick the unit; 1536
        // with digit 2 gives "1.50 KB".
        for (; i < rS_Unit.length && !(fileSize < 1024); i++) {
            fileSize = fileSize / 1024;
        }

        return String.format("%." + digit + "f", fileSize) + " " + rS_Unit[i];
    }

    /**
     * @param sdate
     *            : 日期字串
     */
    public static String timeDiff(Context pContext, String sdate) {
        // Parsed in the device's default time zone; text not matching this pattern makes parse
        // throw ParseException, rethrown below as an unchecked RuntimeException.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date ldate = simpleDateFormat.parse(sdate);
            long timeDiff = System.currentTimeMillis() - ldate.getTime();// 计算时间数值差(得到的是毫秒数)
            // Any difference up to one minute, including a negative one for a future time, uses
            // the "in a minute" text.
            if (timeDiff <= 60 * 1000)
                return pContext.getString(R.string.share_location_in_a_minute);
            if (timeDiff < 60 * 60 * 1000) {
                // Integer division truncates, so 150000 ms gives "2" minutes; the hour and day
                // branches truncate the same way.
                return String.format(pContext.getString(R.string.share_location_minutes_ago),
                        String.valueOf(timeDiff / (60 * 1000)));
            } else if (timeDiff < 60 * 60 * 1000 * 24) {
                return String.format(pContext.getString(R.string.share_location_hours_ago),
                        String.valueOf(timeDiff / (60 * 60 * 1000)));
            } else {
                return String.format(pContext.getString(R.string.share_location_days_ago),
                        String.valueOf(timeDiff / (60 * 60 * 1000 * 24)));
            }
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 修改時間型態
     *
     * @param hour
     *            : 時間 int型態
     * @return str 時間數或文
     */
    public static String changeTimeHourFullLength2(int hour) {
        String hourTemp = null;
        if (hour < 0)
            hourTemp = String.valueOf(hour);
        else {
            hourTemp = String.valueOf(hour);

            // Non-negative values whose text is not two characters get one leading zero, so 7
            // becomes "07" and 123 becomes "0123"; negatives come back unchanged.
            if (hourTemp.length() != 2)
                hourTemp = "0" + hourTemp;

        }
        return hourTemp;
    }
}
