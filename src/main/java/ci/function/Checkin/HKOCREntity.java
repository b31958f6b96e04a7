package ci.function.Checkin;

import java.io.Serializable;

/**
 * Hong Kong passport page read by OCR for one check-in passenger. APISHolder keeps it by
 * reference; no field of it is read yet.
 */
public class HKOCREntity implements Serializable {
}
