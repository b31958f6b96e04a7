/*
 * Video record with an id, a description and a title, which Gson fills from JSON and ORMLite
 * stores in the youtube_datas table.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable( tableName = "youtube_datas" )
public class CIYouTubeDataEntity implements Cloneable
{
	@DatabaseField( generatedId = true )
	public int id ;

	@Expose
	@DatabaseField
	public String videoId ;

	@Expose
	@DatabaseField
	public String description ;

	@Expose
	@DatabaseField
	public String title ;

	/**
	 * The covariant return spares callers a cast, and any exception during copying yields null
	 * instead of being thrown.
	 */
	@Override
	public CIYouTubeDataEntity clone()
	{
		try
		{
			return (CIYouTubeDataEntity) super.clone() ;
		}
		catch ( Exception e )
		{
			return null ;
		}
	}

}
