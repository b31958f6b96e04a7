/*
 * Adapter for a country list that puts a letter header row before each group of countries with the
 * same first letter and supports fast scrolling by letter. filterByText builds currentCountries
 * from the full list by a case-insensitive substring match, and initFastScroll then rebuilds
 * sections from it. Its keys are list positions that include the headers. Row positions are turned
 * into country indexes by subtracting the headers before them, which assumes countries with the
 * same initial are next to each other. search runs filter, rebuild and notify together, and only
 * when the text changes.
 */
package com.ixrerex.nv.gui;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixrerex.commons.utils.ScreenUtil;
import com.ixrerex.nv.R;
import com.ixrerex.nv.data.country.Country;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * adapter for select country list view. it extends {@link BaseAdapter} and implements
 * {@link SectionIndexer} and {@link ListAdapter}.
 */
public class CountryAdapter extends BaseAdapter implements
        SectionIndexer, ListAdapter {

    public static final int TYPE_ITEM = 1;
    public static final int TYPE_HEADER = 0;

    /**
     * Maps the adapter position of each header row to its letter; keys rise in the order the
     * headers appear.
     */
    public SparseArray<String> sections;
    /**
     * Filtered subset shown now; the same list object is cleared and refilled on each filter.
     */
    public List<Country> currentCountries;
    public List<Country> originalCountries;
    /**
     * Starts empty so that a first search for "" does nothing, because the constructor has already
     * applied it.
     */
    public String searchText = "";

    public CountryAdapter(List<Country> originalCountries) {
        this.originalCountries = originalCountries;
        filterByText("");
        initFastScroll();
    }

    /**
     * filter the list by given search text
     *
     * @param text text
     */
    private void filterByText(String text) {
        if (null == currentCountries) {
            currentCountries = new ArrayList<>();
        } else {
            currentCountries.clear();
        }

        // A null text or a null source list leaves the list empty; an empty text matches every
        // country, since contains("") is true.
        if (null != text && null != originalCountries) {
            // search upper cases
            text = text.toUpperCase(Locale.getDefault());

            for (Country entry : originalCountries) {
                if (entry.getName().toUpperCase(Locale.getDefault()).contains(text)) {
                    currentCountries.add(entry);
                }
            }
        }
    }

    /**
     * creates fast scroll panel items
     */
    private void initFastScroll() {
        String section;
        int i, len;

        len = currentCountries.size();

        sections = new SparseArray<>();

        for (i = 0; i < len; i++) {
            section = currentCountries.get(i).getName();
            section = section.substring(0, Math.min(1, section.length()));
            // Folds these accented initials into the plain letter so, for example, "Österreich" is
            // filed under "O" rather than getting its own header.
            if (section.compareToIgnoreCase("Ä") == 0 || section.compareToIgnoreCase("Å") == 0) {
                section = "A";
            } else if(section.compareToIgnoreCase("Ü") == 0) {
                section = "U";
            } else if(section.compareToIgnoreCase("Ö") == 0) {
                section = "O";
            }

            if (positionOfSection(section) < 0) {
                // The key adds the number of headers already placed. For Albania, Algeria, Belgium
                // this gives A at 0 and B at 2 + 1 = 3, so the rows are A, Albania, Algeria, B,
                // Belgium.
                sections.append(i + sections.size(), section);
            }
        }

        len = sections.size();
    }

    /**
     * Returns the index of a section with the given letter, or -1 if there is none.
     */
    private int positionOfSection(String section) {
        int result = -1;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(sections.keyAt(i)).equals(section)) {
                result = i;
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        // Every header takes a row of its own, so the count is countries plus headers: 3 + 2 = 5
        // in the example above.
        return currentCountries.size() + sections.size();
    }

    @Override
    public Object getItem(int i) {
        // Subtracts the headers up to and including this row's section. Position 4 lies in section
        // 1, so 4 - 1 - 1 = 2, which is Belgium; called for a header position, this gives the
        // wrong country.
        return currentCountries.get(i - getSectionForPosition(i) - 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // A position is a header exactly when it is a key in sections.
        return (sections.indexOfKey(i) < 0) ? TYPE_ITEM : TYPE_HEADER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getPositionForSection(int i) {
        // Clamps the section index into range before reading its key.
        if (i < 0)
            i = 0;
        if (i > sections.size() - 1)
            i = sections.size() - 1;
        return sections.keyAt(i);
    }

    @Override
    public int getSectionForPosition(int pos) {
        int i, startnext;
        int secKey, secKeyNext;

        for (i = 0; i < sections.size(); i++) {
            secKey = sections.keyAt(i);

            startnext = i + 1;
            if (startnext < sections.size()) {
                secKeyNext = sections.keyAt(startnext);
            } else {
                // The last section runs to the end of the list.
                secKeyNext = getCount();
            }

            if (pos >= secKey && pos < secKeyNext) {
                return i;
            }
        }

        // Returned only for positions outside every section.
        return -1;
    }

    @Override
    public Object[] getSections() {
        String[] result = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            result[i] = sections.valueAt(i);
        }
        return result;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CountryViewHolder tempHolder;
        Country tempCountry = null;
        int type = getItemViewType(i);
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.nv_countrylist_row, viewGroup, false);
            tempHolder = new CountryViewHolder();
            tempHolder.name = view.findViewById(R.id.countryNameTextView);

            view.setTag(tempHolder);
        } else {
            tempHolder = (CountryViewHolder) view.getTag();
        }

        // Both row types share one layout, so each branch resets height, typeface and size; a
        // recycled view would otherwise keep the other type's style.
        if (type == TYPE_HEADER) {
            tempHolder.name.getLayoutParams().height = (int) ScreenUtil.dipToPx(viewGroup.getContext(), 28);
            tempHolder.name.setTypeface(Typeface.DEFAULT_BOLD);
            tempHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tempHolder.name.setText(sections.valueAt(getSectionForPosition(i)));
            // A null country marks a header row for whoever reads the holder.
            tempHolder.country = null;
            view.setContentDescription(sections.valueAt(getSectionForPosition(i)));
        } else {
            tempCountry = (Country) getItem(i);
            // Falls back to the ISO code for accessibility when the name is empty.
            if (!TextUtils.isEmpty(tempCountry.getName())) {
                view.setContentDescription(tempCountry.getName());
            } else {
                view.setContentDescription(tempCountry.getIsoCode());
            }

            tempHolder.name.getLayoutParams().height = (int) ScreenUtil.dipToPx(viewGroup.getContext(), 56);
            tempHolder.name.setTypeface(Typeface.DEFAULT);
            tempHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tempHolder.name.setText(tempCountry.getName());
            tempHolder.country = tempCountry;
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Must be false for the list to ask isEnabled about each row.
        return false;
    }

    public void search(String s) {
        // Skips the rebuild when the text is unchanged.
        if(! searchText.equals(s)) {
            searchText = s;
            filterByText(searchText);
            // Sections must be rebuilt after each filter, because header positions depend on the
            // filtered list.
            this.initFastScroll();
            this.notifyDataSetChanged();
        }
    }

	/**
	 * Cached on each row view through setTag, so a recycled view reuses its looked-up TextView.
	 */
	public class CountryViewHolder {
        public TextView name;
        public Country country;
    }
}
