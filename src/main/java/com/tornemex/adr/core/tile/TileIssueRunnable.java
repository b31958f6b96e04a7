/*
 * Reports a tile problem to the shared manager as a document issue, using a default text when the
 * message is null; any exception while reporting is swallowed.
 */
package com.tornemex.adr.core.tile;

import com.tornemex.adr.ADRManager;

class TileIssueRunnable implements Runnable{

    final String message;

    TileIssueRunnable(ADRTile tile, String message){

        this.message = message;
    }

    @Override
    public void run(){
        try{
            ADRManager manager = ADRManager.Singleton.get();
            String messageIssue = message != null ? message : "Invalid format for tile";
            manager.onDocumentIssue(messageIssue);
        }
        catch( Exception e){
            // Issue reporting is best effort
        }
    }
}
