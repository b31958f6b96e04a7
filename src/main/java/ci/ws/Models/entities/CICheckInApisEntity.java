/*
 * APIS passenger details for check-in, covering residence, travel document, contact, sex and birth
 * date, plus a local database id.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * APIS信息实体
 */

public class CICheckInApisEntity implements Serializable {
    @Expose
    public String Resident_Country;          //居留国家
    @Expose
    public String Docuemnt_Eff_Date;         //失效日期
    @Expose
    public String EMail;                     //邮箱地址
    @Expose
    public String Issue_Country;             //签发国家
    public String Nationality;               //国籍
    @Expose
    public String Phone_Number1;             //手机号码
    @Expose
    public String Phone_Number2;             //手机号码2
    @Expose
    public String Pax_Sex;                   //性别
    @Expose
    public String Pax_Birth;                 //出生日期
    @Expose
    public String Document_Type;             //证照类型
    @Expose
    public String Document_No;               //证照号码


    /**
     * Starts at -1 until a database id is assigned.
     */
    @Expose
    public int iDbId = -1;                   //数据库ID
}
