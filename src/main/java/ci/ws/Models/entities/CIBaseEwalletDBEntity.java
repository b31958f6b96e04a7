/*
 * Base class for e-wallet rows stored with ORMLite, holding an integer key and the response text
 * stored as bytes instead of a text column.
 */
package ci.ws.Models.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

/**
 * 电子钱包 DB实体基类
 */
@SuppressWarnings("JavaDoc")
public class CIBaseEwalletDBEntity {

    /**
     * 数据库表ID Set方法
     *
     * @param id 数据库表ID
     */
    public void setId(int id) {
        // ORMLite reads and writes the key through setId and getId because of useGetSet, so these
        // accessor names must stay; the key is not generated, so it must be set before saving.
        this.id = id;
    }

    // ============================================================
    // ===================成员变量定义=============================
    // ============================================================

    /**
     * 数据库表ID
     */
    @DatabaseField(id = true, canBeNull = false, useGetSet = true)
    private int id;

    /**
     * 响应数据
     */
    @DatabaseField(dataType = DataType.STRING_BYTES)
    public String respResult;

    /**
     * 数据库表ID
     *
     * @return 数据库表ID
     */
    public int getId() {
        return id;
    }
}
