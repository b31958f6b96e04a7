/*
 * Holds one filter group for the e-periodical picker: a parent label, its child options and the
 * subset the user has selected. The group can use single-choice replace or multi-choice toggle.
 * The selection can be rendered as one display string, and an all-selected label is returned when
 * every option is chosen.
 */
package ci.function.ElectronicPublication;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CIEPeriodicalSelectItem implements Serializable {

    private String strParent = "";
    private ArrayList<String> arChildList = new ArrayList<>();
    /**
     * The selection keeps the order of the picks, and that order is used when the display string
     * is built.
     */
    private final ArrayList<String> arSelectChildList = new ArrayList<>();
    private String m_strAll = "";
    private final EPeriodicalSelectType mType;

    public CIEPeriodicalSelectItem(EPeriodicalSelectType type, String Parent, ArrayList<String> ChildList) {
        this.mType = type;
        this.strParent = Parent;
        this.arChildList = ChildList;
    }

    public EPeriodicalSelectType getType() {
        return mType;
    }

    public String getStrParent() {
        return strParent;
    }

    public ArrayList<String> getChildList() {
        return arChildList;
    }

    public void setSingleSelectChildList(String Child) {
        arSelectChildList.clear();
        arSelectChildList.add(Child);
    }

    /**
     * Toggles membership: a child that is already selected is removed, and any other child is
     * appended.
     */
    public void setMultipleSelectChildList(String Child) {
        if (!arSelectChildList.contains(Child)) {
            arSelectChildList.add(Child);
        } else {
            arSelectChildList.remove(Child);
        }
    }

    public String getStrSelectChildList() {
        // The check compares only the counts. With children [A, B, C] and selection [C, A], the
        // result is "C, A". A selection of the same size as the child list is reported as all,
        // even when updateAllSelectChildList filled it with other values. An empty child list with
        // nothing selected also yields the all label, while an empty selection of a non-empty list
        // yields "".
        if (arSelectChildList.size() == arChildList.size()) { //代表全選
            // When no label has been set through setAllString, the literal "All" is used.
            return TextUtils.isEmpty(m_strAll) ? "All" : m_strAll;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (String str : arSelectChildList) {
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(str);
                } else {
                    stringBuilder.append(", ").append(str);
                }
            }
            return stringBuilder.toString();
        }
    }

    public void removeAllSelectChild() {
        arSelectChildList.clear();
    }

    public void addAllChildSelect() {
        arSelectChildList.clear();
        arSelectChildList.addAll(arChildList);
    }

    public void updateAllSelectChildList(ArrayList<String> arList) {
        arSelectChildList.clear();
        arSelectChildList.addAll(arList);
    }

    public ArrayList<String> getSelectChildList() {
        return arSelectChildList;
    }

    public void setAllString(String All) {
        m_strAll = All;
    }

    public enum EPeriodicalSelectType {
        SEQ,
        LANGUAGE,
        CLASS
    }
}
