/*
 * Click listener that captures an APISItemAdapter, one of its view holders, a list, a
 * CICheckInApisEntity and an EditText array. On each click it passes them, plus the clicked view,
 * to the adapter's onDocExpiryClicked method. Because the references are final, a click
 * always acts on the holder and entity it was built with, even if that view holder has since been
 * rebound.
 */
package ci.function.Checkin;

import android.view.View;
import android.widget.EditText;

import ci.ws.Models.entities.CICheckInApisEntity;

import java.util.ArrayList;

public final /* synthetic */ class DocExpiryClickListener implements View.OnClickListener {
    public final /* synthetic */ APISItemAdapter adapter;
    public final /* synthetic */ APISItemAdapter.APISItemViewHolder holder;
    public final /* synthetic */ ArrayList itineraryInfoList;
    public final /* synthetic */ CICheckInApisEntity apis;
    public final /* synthetic */ EditText[] editTextList;

    public /* synthetic */ DocExpiryClickListener(APISItemAdapter adapter, APISItemAdapter.APISItemViewHolder holder, ArrayList itineraryInfoList, CICheckInApisEntity apis, EditText[] editTextList) {
        this.adapter = adapter;
        this.holder = holder;
        this.itineraryInfoList = itineraryInfoList;
        this.apis = apis;
        this.editTextList = editTextList;
    }

    public final void onClick(View view) {
        this.adapter.onDocExpiryClicked(this.holder, this.itineraryInfoList, this.apis, this.editTextList, view);
    }
}
