/*
 * APIS state entry pairing a code with its name, both marked @Expose.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

public class CIApisStateEntity  implements Cloneable{
    @Expose
    public String code;   //APIS 代码
    @Expose
    public String name;    //APIS 名字
}
