package ci.ws.cores.object;

/**
 * Plain data holder for the previous or next item; all fields may be null.
 */
public class CIDisplayDateTimeInfo
{
    /** 前一項、後一項所需 call api 的 tag name。 */
    public String strDisplayTagName;

    /** 前一項或後一項的 date 字串 */
    public String strDisplayDate;

    /** 前一項或後一項的 time 字串 */
    public String strDisplayTime;

}
