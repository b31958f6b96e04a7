/*
 * ORMLite table caching background theme images keyed by themeTag. Each of the top, both and
 * bottom sections has a boolean flag, a download URL and the image bytes. The flags start false on
 * a new instance.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 背景模版,顶部,底部背景数据库类
 */
@DatabaseTable(tableName = "background_theme")
public class CIBPThemeInfoEntity {
    /**
     * 标签
     */
    @DatabaseField(canBeNull = false, id = true)
    public String themeTag;
    @Expose
    @DatabaseField
    public boolean topDown = false;
    @Expose
    @DatabaseField
    public boolean bothDown = false;
    @Expose
    @DatabaseField
    public boolean bottomDown = false;

    /**
     * 下载地址
     */
    @Expose
    @DatabaseField
    public String topUrl;
    @Expose
    @DatabaseField
    public String bothUrl;
    @Expose
    @DatabaseField
    public String bottomUrl;

    /**
     * 具体下载的图片
     */
    @Expose
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    public byte[] top;
    @Expose
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    public byte[] both;
    @Expose
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    public byte[] bottom;
}
