/*
 * Static helpers produce date strings and ages: a Hong Kong zone timestamp, a yyyy-MM-dd date from
 * a six-digit YYMMDD value, and whole-year ages from a yyyy-MM-dd birth date. calculateAgeSafely
 * wraps calculateAge so that blank or unparseable input yields 0 instead of an exception.
 */
package ci.function.Core;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {

    public static String getHKTimeStamp() {
        // Create SimpleDateFormat with Hong Kong timezone and the desired format
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // Fixing the zone makes the stamp follow Hong Kong wall-clock time whatever the device's
        // default zone is, and the pattern always yields 17 digits down to milliseconds.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        // Format the current date with the given format and return the formatted date
        return dateFormat.format(new Date());
    }

    public static String formatDateForOnlySix(String yymmdd) {
        if (yymmdd != null && yymmdd.length() == 6) {
            // Only the length is checked, so non-digit characters make parseInt throw
            // NumberFormatException to the caller; a YY of 75 becomes 1975 and 49 becomes 2049.
            int year = Integer.parseInt(yymmdd.substring(0, 2));
            // Convert YY to YYYY: Assume 20YY for years < 50, 19YY for years >= 50
            if (year >= 50) {
                year += 1900;
            } else {
                year += 2000;
            }
            int month = Integer.parseInt(yymmdd.substring(2, 4)) - 1; // Month is 0-indexed
            int day = Integer.parseInt(yymmdd.substring(4, 6));
            // Create a calendar instance and set the date
            Calendar calendar = Calendar.getInstance();
            // Calendar is lenient by default, so an out-of-range month or day rolls into a later
            // month or year instead of failing.
            calendar.set(year, month, day);
            Date inpDate = calendar.getTime();
            return DateFormat.format("yyyy-MM-dd", inpDate).toString();
        }
        return null;  // Return null if input is invalid
    }


    public static int calculateAge(String dobInput) {
        // e.g. "1993-05-24"
        LocalDate birthday = LocalDate.parse(dobInput,DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        LocalDate ld = LocalDate.now();

        // Period counts only completed years, so a birthday not yet reached this year gives one
        // less.
        Period period = Period.between(birthday, ld);

        return period.getYears();
    }

    private String getDateToString(Date date) {
        return DateFormat.format("yyyy-MM-dd", date).toString();
    }

    public static int calculateAgeSafely(String dobInput) {
        if (dobInput == null || dobInput.trim().isEmpty()) {
            return 0; // Return 0 if the input is null or empty
        }

        try {
            return calculateAge(dobInput); // Call the existing calculateAge method
        } catch (Exception e) {
            return 0; // Return 0 if any exception occurs (e.g., parsing error)
        }
    }
}
