/*
 * Serializable wrapper around a string-to-string map of form data.
 */
package ci.function.CoBrandedCard.item;

import java.io.Serializable;
import java.util.Map;

//車資今搜索搜尋資料
public class CIBookingCarFormItem implements Serializable {
	public Map<String,String> data;
}
