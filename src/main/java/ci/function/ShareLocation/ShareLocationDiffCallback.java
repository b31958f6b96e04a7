/*
 * Tells DiffUtil how two snapshots of the share-location group list differ, so the adapter rebinds
 * only changed rows. A group keeps its identity through its pnr_id. It counts as unchanged only
 * when its stations, flight date, trip name, member count and status all match.
 */
package ci.function.ShareLocation;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import ci.ws.Models.entities.CIInquiryGPSGroupListResp;

import java.util.ArrayList;

public class ShareLocationDiffCallback extends DiffUtil.Callback {

    private ArrayList<CIInquiryGPSGroupListResp.Groups> mOldList;
    private ArrayList<CIInquiryGPSGroupListResp.Groups> mNewList;


    public ShareLocationDiffCallback(ArrayList<CIInquiryGPSGroupListResp.Groups> oldList, ArrayList<CIInquiryGPSGroupListResp.Groups> newList) {
        this.mOldList = oldList;
        this.mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil never asks for an item from it.
        return this.mOldList == null ? 0: this.mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return this.mNewList == null ? 0: this.mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // TextUtils.equals treats two null ids as equal, so groups without a pnr_id match one
        // another.
        return TextUtils.equals(this.mOldList.get(oldItemPosition).pnr_id, this.mNewList.get(newItemPosition).pnr_id);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        // These six fields are the ones the group row displays or branches on, so a change in any
        // of them makes DiffUtil rebind that row.
        return TextUtils.equals(this.mOldList.get(oldItemPosition).arrival_station, this.mNewList.get(newItemPosition).arrival_station)
                && TextUtils.equals(this.mOldList.get(oldItemPosition).departure_station, this.mNewList.get(newItemPosition).departure_station)
                && TextUtils.equals(this.mOldList.get(oldItemPosition).flight_date, this.mNewList.get(newItemPosition).flight_date)
                && TextUtils.equals(this.mOldList.get(oldItemPosition).trip_name, this.mNewList.get(newItemPosition).trip_name)
                && this.mOldList.get(oldItemPosition).memberCnt == this.mNewList.get(newItemPosition).memberCnt
                && this.mOldList.get(oldItemPosition).groupStatus == this.mNewList.get(newItemPosition).groupStatus;
    }


}
