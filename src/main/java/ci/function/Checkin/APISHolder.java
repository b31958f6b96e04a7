/*
 * Groups check-in APIS data: the uci, name parts, default APIS entries, itinerary list, connect
 * info, DOCA entity and HKOCREntity. Setters store references as given and getters return them, so
 * callers share the same lists and entities rather than copies. APISItemAdapter's click listeners
 * and APISItemInterface.openOCRActivity pass this holder around.
 */
package ci.function.Checkin;

import ci.ws.Models.entities.CICheckInApisEntity;
import ci.ws.Models.entities.CICheckInDocaEntity;
import ci.ws.Models.entities.CICheckInPax_ItineraryInfoEntity;
import ci.ws.Models.entities.CIConnectInfo;

import java.util.ArrayList;

public class APISHolder {
    private String uci;
    /**
     * These fields have package access, so classes in ci.function.Checkin can read or write them
     * directly without the accessors; only uci and hkocrEntity are private.
     */
    String strName;
    String strFirstName;
    String strLastName;
    /**
     * Stays null until a setter assigns it; no accessor creates a default list.
     */
    ArrayList<CICheckInApisEntity> arApisDefault;
    ArrayList<CICheckInPax_ItineraryInfoEntity> m_Itinerary_InfoList;
    CIConnectInfo ciConnectInfoDefault;
    CICheckInDocaEntity ciDocaDefault;
    private HKOCREntity hkocrEntity;

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrFirstName() {
        return strFirstName;
    }

    public void setStrFirstName(String strFirstName) {
        this.strFirstName = strFirstName;
    }

    public String getStrLastName() {
        return strLastName;
    }

    public void setStrLastName(String strLastName) {
        this.strLastName = strLastName;
    }

    public ArrayList<CICheckInApisEntity> getArApisDefault() {
        return arApisDefault;
    }

    public void setArApisDefault(ArrayList<CICheckInApisEntity> arApisDefault) {
        this.arApisDefault = arApisDefault;
    }

    public CICheckInDocaEntity getCiDocaDefault() {
        return ciDocaDefault;
    }

    public void setCiDocaDefault(CICheckInDocaEntity ciDocaDefault) {
        this.ciDocaDefault = ciDocaDefault;
    }

    public CIConnectInfo getCiConnectInfoDefault() {
        return ciConnectInfoDefault;
    }

    public void setCiConnectInfoDefault(CIConnectInfo ciConnectInfoDefault) {
        this.ciConnectInfoDefault = ciConnectInfoDefault;
    }

    public ArrayList<CICheckInPax_ItineraryInfoEntity> getM_Itinerary_InfoList() {
        return m_Itinerary_InfoList;
    }

    public void setM_Itinerary_InfoList(ArrayList<CICheckInPax_ItineraryInfoEntity> m_Itinerary_InfoList) {
        this.m_Itinerary_InfoList = m_Itinerary_InfoList;
    }

    public HKOCREntity getHkocrEntity() {
        return hkocrEntity;
    }

    public void setHkocrEntity(HKOCREntity hkocrEntity) {
        this.hkocrEntity = hkocrEntity;
    }

    public void setUci(String uci) {
        this.uci = uci;
    }
    public String getUci() {
        return uci;
    }


}
