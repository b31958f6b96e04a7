/*
 * Holds one session's persisted report: where the user dropped off, and the milliseconds spent on
 * each step, filled in by repeated add calls. getMap turns it into an analytics MetaInfo. In that
 * map, total seconds come from sdkStartTimestamp, and each nonzero step counter is converted to
 * whole seconds.
 */
package com.ixrerex.nv.models;

import com.ixrerex.analytics.MetaInfo;
import com.ixrerex.analytics.Screen;
import com.ixrerex.commons.PersistWith;
import com.ixrerex.core.data.document.ScanSide;
import com.ixrerex.core.mvp.model.StaticModel;

@PersistWith("ReportingModel")
public class ReportingModel implements StaticModel {
    public Screen dropOffScreen;
    public String dropOffSide;
    public int selectionMs;
    public int frontMs;
    public int backMs;
    public int faceMs;
    public int nfcMs;
    public int submissionMs;
    /**
     * The start time in milliseconds, compared with System.currentTimeMillis() to compute
     * secTotal.
     */
    public long sdkStartTimestamp = 0;

    public ReportingModel(){
        selectionMs = 0;
        frontMs = 0;
        backMs = 0;
        nfcMs = 0;
        submissionMs = 0;
    }
    public void addSelectionMs(int ms){
        selectionMs += ms;
    }
    public void addFrontMs(int ms){
        frontMs += ms;
    }
    public void addBackMs(int ms){
        backMs += ms;
    }
    public void addFaceMs(int ms){
        faceMs += ms;
    }
    public void addNfcMs(int ms){
        nfcMs += ms;
    }
    public void addSubmissionMs(int ms){
        submissionMs += ms;
    }
    public void setSdkStartTimestamp(long timestamp){
        sdkStartTimestamp = timestamp;
    }
    /**
     * Drop-off entries appear only when set, and secTotal is always present. Step entries appear
     * only when nonzero and use integer division, so 2500 ms becomes secFront 2, and 999 ms
     * becomes 0 but is still written.
     */
    public MetaInfo getMap(){
        MetaInfo map = new MetaInfo();
        if(dropOffScreen != null){
            map.put("dropOffScreen", dropOffScreen.toString());
        }
        if(dropOffSide != null){
            map.put("dropOffSide", dropOffSide);
        }
        map.put("secTotal", (int) ((System.currentTimeMillis() - sdkStartTimestamp) / 1000));
        if(selectionMs != 0){
            map.put("secSelection", selectionMs / 1000);
        }
        if(frontMs != 0){
            map.put("secFront", frontMs / 1000);
        }
        if(backMs != 0){
            map.put("secBack", backMs / 1000);
        }
        if(faceMs != 0){
            map.put("secFace", faceMs / 1000);
        }
        if(nfcMs != 0){
            map.put("secNfc", nfcMs / 1000);
        }
        if(submissionMs != 0){
            map.put("secSubmission", submissionMs / 1000);
        }

        return map;
    }
    /**
     * A ScanSide is stored by its enum name and a String as given. Any other value, including
     * null, clears the side while still setting the screen.
     */
    public void setDropOff(Screen screen, Object side){
        dropOffScreen = screen;
        if(side instanceof ScanSide){
            dropOffSide = ((ScanSide) side).name();
        }
        else if(side instanceof String){
            dropOffSide = (String) side;
        }
        else{
            dropOffSide = null;
        }
    }
}
