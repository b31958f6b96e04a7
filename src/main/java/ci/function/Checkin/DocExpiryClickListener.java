/*
 * Click listener that captures an APISItemAdapter, one of its view holders, a list, a
 * CICheckInApisEntity and an EditText array. On each click it passes them, plus the clicked view,
 * to the adapter's _lambda$onBindViewHolder$9 method. Because the references are final, a click
 * always acts on the holder and entity it was built with, even if that view holder has since been
 * rebound.
 */
package ci.function.Checkin;

import android.view.View;
import android.widget.EditText;

import ci.ws.Models.entities.CICheckInApisEntity;

import java.util.ArrayList;

public final /* synthetic */ class DocExpiryClickListener implements View.OnClickListener {
    public final /* synthetic */ APISItemAdapter f$0;
    public final /* synthetic */ APISItemAdapter.APISItemViewHolder f$1;
    public final /* synthetic */ ArrayList f$2;
    public final /* synthetic */ CICheckInApisEntity f$3;
    public final /* synthetic */ EditText[] f$4;

    public /* synthetic */ DocExpiryClickListener(APISItemAdapter adapter, APISItemAdapter.APISItemViewHolder viewHolder, ArrayList list, CICheckInApisEntity apisEntity, EditText[] editTexts) {
        this.f$0 = adapter;
        this.f$1 = viewHolder;
        this.f$2 = list;
        this.f$3 = apisEntity;
        this.f$4 = editTexts;
    }

    public final void onClick(View view) {
        this.f$0._lambda$onBindViewHolder$9$ci_function_Checkin_APISItemAdapter(this.f$1, this.f$2, this.f$3, this.f$4, view);
    }
}
