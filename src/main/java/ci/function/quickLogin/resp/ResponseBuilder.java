/*
 * Converts parallel name and value arrays into RespData pairs, then copies those pairs into a
 * Bundle as string entries keyed by name.
 */
package ci.function.quickLogin.resp;

import android.os.Bundle;

import java.util.ArrayList;

public class ResponseBuilder
{
    /**
     * Pairs entries by index up to nameary.length, so a shorter valaryy throws
     * ArrayIndexOutOfBoundsException while extra values are ignored.
     */
    public ArrayList<RespData> createData(String[] nameary, String[] valaryy)
    {
        ArrayList<RespData> rdata = new ArrayList<>();
        for (int i = 0; i < nameary.length; i++)
        {
            RespData rd = new RespData();
            rd.name = nameary[i];
            rd.value = valaryy[i];
            rdata.add(rd);
        }
        return rdata;
    }

    public Bundle createResp(ArrayList<RespData> data)
    {
        Bundle bundle = new Bundle();
        for (int i = 0; i < data.size(); i++)
        {
            bundle.putString(data.get(i).name, data.get(i).value);
        }
        return bundle;
    }
}
