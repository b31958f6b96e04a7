/*
 * Web-service model subclass supplying the three hooks CIWSBaseModel requires; here the API name
 * is null and both decode callbacks have empty bodies.
 */
package ci.ws.Models.entities;

import ci.ws.Models.cores.CIWSBaseModel;

public class CIInquiryPromotioncards extends CIWSBaseModel {

    @Override
    public String getAPINAME() {
        return null;
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String responseText) {

    }

    @Override
    protected void DecodeResponse_Error(String functionname, String errorcode, Exception exception) {

    }

}
