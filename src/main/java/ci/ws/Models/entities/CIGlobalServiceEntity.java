/*
 * Branch office record that Gson fills from a reply and ORMLite stores in the branch table. clone
 * copies the fields shallowly.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "branch") 
public class CIGlobalServiceEntity implements Cloneable{

	/**
	 * Local primary key set by the database on insert. It has no Expose, so Expose-filtering Gson
	 * skips it.
	 */
	@DatabaseField(generatedId = true)
	public int id;
	
	@Expose
	@DatabaseField
	public String region_code;
	
	@Expose
	@DatabaseField
	public String region_name;
	
	@Expose
	@DatabaseField
	public String stn;
	
	/**
	 * Keeps Global when the source data omits this field.
	 */
	@Expose
	@DatabaseField
	public String stn_name = "Global";
	
	@Expose
	@DatabaseField
	public String address;
	
	@Expose
	@DatabaseField
	public String tel;
	
	@Expose
	@DatabaseField
	public String lat;
	
	@Expose
	@DatabaseField
	public String lng;
	
	@Override
	public Object clone() {
		// If super.clone throws, the stack trace is printed and the method returns null.
		Object tmp = null;
		try {
			tmp = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return tmp;
	}
}
