/*
 * Gson-mapped response holding a playlist item list and a continuation token string.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

public class CIYouTubeResponceDTO {
@Expose
public CIYouTubePlayListItemsList items;


	@Expose
public String nextPageToken;

}
