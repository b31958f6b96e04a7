/*
 * Tells RecyclerView's DiffUtil how two snapshots of map member markers differ, so a list of group
 * members can rebind only the rows that changed. Rows are paired by member id, then compared on
 * position, sharing state, SOS state, enlarged state and icon type.
 */
package ci.function.ShareLocation.LoactionMap;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;

public class LocationMapDiffCallback extends DiffUtil.Callback {
    private ArrayList<LocationMapFragment.MapMemberMarker> newMember ;
    private ArrayList<LocationMapFragment.MapMemberMarker> oldMember;
    /**
     * When false, areContentsTheSame returns false for every paired row, so each member present in
     * both lists is reported as changed and rebound.
     */
    private boolean isChange;

    public LocationMapDiffCallback(ArrayList<LocationMapFragment.MapMemberMarker> oldMember,
                                   ArrayList<LocationMapFragment.MapMemberMarker> newMember,
                                   boolean isChange) {
        this.oldMember         = oldMember;
        this.newMember         = newMember;
        this.isChange          = isChange;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so a null old list makes every new row an insertion.
        return oldMember == null ? 0 : oldMember.size();
    }

    @Override
    public int getNewListSize() {
        return newMember == null ? 0 : newMember.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // TextUtils.equals also treats two null ids as equal, so members without an id pair up
        // with each other.
        return TextUtils.equals(oldMember.get(oldItemPosition).memberInfo.Member_id,
                newMember.get(newItemPosition).memberInfo.Member_id);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Coordinates are compared with exact double equality, so any movement, however small,
        // marks the row as changed.
        return isChange                                                                                      &&
                oldMember.get(oldItemPosition).memberInfo.lat  == newMember.get(newItemPosition).memberInfo.lat      &&
                oldMember.get(oldItemPosition).memberInfo.longitude == newMember.get(newItemPosition).memberInfo.longitude &&
                oldMember.get(oldItemPosition).memberInfo.IsOpen    == newMember.get(newItemPosition).memberInfo.IsOpen     &&
                oldMember.get(oldItemPosition).bIsBigType           == newMember.get(newItemPosition).bIsBigType            &&
                oldMember.get(oldItemPosition).iconType             == newMember.get(newItemPosition).iconType              &&
                oldMember.get(oldItemPosition).memberInfo.isOpenSOS == newMember.get(newItemPosition).memberInfo.isOpenSOS;
    }

}
