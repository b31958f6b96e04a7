/*
 * Login request for password or social sign-in, with captcha and SMS code fields. String fields
 * default to "", except password, which starts as an MD5 digest, and verify_content.
 */
package ci.ws.Models.entities;

import ci.function.Core.Encryption;

import java.io.Serializable;

public class CILoginReq implements Serializable {

    /**
     * Allowed values for is_social_combine; it defaults to NO.
     */
    public static final String SOCIAL_COMBINE_YES = "YES";
    public static final String SOCIAL_COMBINE_NO = "NO";

    /**
     * 用户名
     */
    public String user_id = "";

    /**
     * 经过Hash后的密码
     */
    public String password = Encryption.getInstance().MD5("temp");

    /**
     * 第三方元数据
     */
    public String social_id = "";

    /**
     * 第三方供应
     */
    public String social_vendor = "";

    /**
     * 第三方邮箱
     */
    public String social_email = "";

    /**
     * 是否第三方合并
     * YES 是
     * NO 否
     */
    public String is_social_combine = SOCIAL_COMBINE_NO;

    /**
     * 图行验证码的GUID
     */
    public String guid = "";

    /**
     * 图行验证码的值
     */
    public String captcha_code = "";

    /**
     * 短信验证码
     */
    public String otp_code = "";

    /**
     * No initializer, so unlike the other fields it stays null until set, and Gson leaves null
     * fields out by default.
     */
    public String verify_content;
}
