/*
 * Callback through which APIS item code asks its host to open the OCR activity for a holder.
 */
package ci.function.Checkin;

public interface APISItemInterface {
    public void openOCRActivity(boolean isAdd, int color, APISHolder holder , int requestCode);
}
