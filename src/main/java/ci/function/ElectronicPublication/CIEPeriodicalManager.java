/*
 * Turns periodical catalog data from APXManager into filtered, sorted per-category lists for a
 * periodical screen, and keeps favourites, download choices and per-item download state.
 * getAllItemGroup must run first: it loads the language, provider and content-type groups and
 * rebuilds the selectItem filters (sort order, language, class) that later queries read. getData
 * then starts one asynchronous query per selected class. Each completion passes through
 * checkDataDownloadFinish, the per-item language lookups, the display-name lookups in
 * getShowNameItem and finally seqDataAndReturn, which hands the result map to the listener.
 * Counters held in fields (getDataCount, childTotalCount) and arrays captured by callbacks decide
 * when each asynchronous stage is done, while chooseItems, canDownloadItems, downloadingItems and
 * multipleAPXItemList hold download-screen state for the shared instance.
 */
package ci.function.ElectronicPublication;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ci.function.Core.CIApplication;
import ci.function.Core.EncryptValueManager;
import ci.function.Core.Encryption;
import ci.function.ElectronicPublication.CIEPeriodicalSelectItem.EPeriodicalSelectType;
import ci.ui.object.AppInfo;
import ci.ui.object.CITripUtils;
import ci.ws.Models.entities.CIInquiryTripByCardForEPeriodical_ItineraryInfo;

import com.tornemex.paxsdk.APXCompletionListener;
import com.tornemex.paxsdk.APXItemListener;
import com.tornemex.paxsdk.APXManager;
import com.tornemex.paxsdk.criteria.APXAndCriteria;
import com.tornemex.paxsdk.criteria.APXDownloadedCriteria;
import com.tornemex.paxsdk.criteria.APXItemGroupCriteria;
import com.tornemex.paxsdk.model.APXItem;
import com.tornemex.paxsdk.model.APXItemGroup;
import com.tornemex.paxsdk.model.APXItemGroupCategory;
import com.miletra.mobile30.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Its collections are filled from SDK callbacks and several getters return the live field, so
 * callers see, and can change, the same lists this class works on.
 */
public class CIEPeriodicalManager {

    /**
     * Name of the SharedPreferences file for the saved PNR details; the PNR getter and setter open
     * it into spInfo on first use.
     */
    private final String TAG = "EPERIODICAL";

    /**
     * Fixed display order of provider class groups. Group names are compared after removing spaces
     * and '&', so a group named "Food & Wine" matches FoodWine; groups with no entry here are
     * dropped by selectAndChangeClassItemGroupSeq and left out by changeClassItemGroupSeq.
     */
    private final String[] classSeq = {"DynastySelection", "NewOnboard", "TaiwanNewspaper",
            "OtherNewspaper", "DiscoverTaiwan", "BusinessFinance", "NewsPolitics", "LivingLifestyle",
            "Travel", "ScienceKnowledge", "FoodWine", "ArtCulture", "HealthChildren", "Sport",
            "FashionTrend", "Auto"};

    /**
     * Preferred order of language group names, compared exactly. setSelectLanguageItem lists these
     * first, and changeDataWithDefaultLanguage regroups items in this order, keeping only items
     * whose recorded language appears here.
     */
    private final String[] languageDefaultSeq = {"繁體中文", "简体中文", "English", "日本語", "한국어", "Deutsch", "Italiano",
            "Français", "ไทย", "Tiếng Việt", "عربي", "Español", "Português"};

    /**
     * Exact name of the content-type group stored as magazineItemGroup and matched by
     * selectNoNetworkDownloadData against an item's groups.
     */
    private final String magazineGroupWord = "Magazine";
    /**
     * Exact name of the content-type group stored as pressItemGroup, used the same way as the
     * magazine word.
     */
    private final String pressGroupWord = "Newspapers";

    /**
     * Single shared instance, created on first request and never cleared.
     */
    private static CIEPeriodicalManager instance = null;
    /**
     * Context from the latest getInstance call, used for string resources and preferences;
     * getInstance must have run before any method that reads it.
     */
    private static Context context;

    private APXItemGroup magazineItemGroup;//雜誌內的子Class與內容
    private APXItemGroup pressItemGroup;//報紙內的子Class與內容
    /**
     * Stays null until the PNR getter or setter first needs it.
     */
    private SharedPreferences spInfo = null;

    /**
     * Creates the instance on the first call and replaces the static context on every call, so the
     * most recent caller's context is used afterwards.
     */
    public static CIEPeriodicalManager getInstance(Context context) {
        if (instance == null) {
            instance = new CIEPeriodicalManager();
        }
        CIEPeriodicalManager.context = context;
        return instance;
    }

    public CIEPeriodicalManager () {

    }

    /**
     * Sets only the data listener; listenerForDownload keeps whatever was set before.
     */
    public void setListener(CIEPeriodicalManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Registers one object for both fields, so data results and download-screen callbacks reach
     * the same listener.
     */
    public void setListener(CIEPeriodicalManagerListenerForChoosed listener) {
        this.listener = listener;
        this.listenerForDownload = listener;
    }

    /**
     * Returns the live provider group list, reordered and trimmed to classSeq by getAllItemGroup.
     */
    public ArrayList<APXItemGroup> getItemGroup() {
        return itemGroup;
    }

    /**
     * Returns the live filter list read by getData and seqDataAndReturn; null before
     * getAllItemGroup or updateSelectItem.
     */
    public ArrayList<CIEPeriodicalSelectItem> getSelectItem() {
        return selectItem;
    }

    //初始化電子書資料來源
    private ArrayList<APXItemGroup> itemGroup = new ArrayList<>();
    /**
     * Language groups from the last getAllItemGroup, in the order the SDK returned them.
     */
    private ArrayList<APXItemGroup> languageItemGroup = null;
    /**
     * Maps item UUID to the name of the first language group reported for it; filled during tab-0
     * language lookups and read by changeDataWithDefaultLanguage.
     */
    private HashMap<String, String> itemLanguageData = new HashMap<>();
    /**
     * SEQ is added first by initSelectItems, then LANGUAGE and CLASS only when their groups exist.
     */
    private ArrayList<CIEPeriodicalSelectItem> selectItem = null;
    /**
     * Last per-category result: set before display names are fetched, then replaced by the ordered
     * map just before dataDownloadSuccess.
     */
    private HashMap<String, ArrayList<APXItem>> nowData = null;
    /**
     * UUIDs picked on the delete or download screen; both modes share this one list.
     */
    private ArrayList<String> chooseItems = new ArrayList<>();
    /**
     * Category keys whose language stage has not finished; -1 until a getData round has all its
     * query answers.
     */
    private int childTotalCount = -1;
    /**
     * Marks that every key's language stage has ended; seqDataAndReturn clears it again.
     */
    private boolean isItemChildGetLanguageDown = false;
    /**
     * Outstanding per-class queries of the current getData round.
     */
    private int getDataCount = -1;
    /**
     * The three group lists come from the SDK's Sync calls and are used straight away, so the
     * filters and the two content-type groups are set by the time this method returns.
     */
    public void getAllItemGroup() {
        // Resets the filters to SEQ only first, because the language and class steps copy
        // selectItem and append their entry to it.
        initSelectItems();
        List<APXItemGroup> list = APXManager.itemGroupsForCategorySync(APXItemGroupCategory.CONTENT_TYPE.getValue());
        List<APXItemGroup> listForProvider = APXManager.itemGroupsForCategorySync("Provider");

        List<APXItemGroup> listForLanguage = APXManager.itemGroupsForCategorySync(
                APXItemGroupCategory.LANGUAGE.getValue());

        languageItemGroup = new ArrayList<>();
        languageItemGroup.addAll(listForLanguage);
        // Must follow the assignment above, since it builds the LANGUAGE entry from
        // languageItemGroup.
        setSelectLanguageItem();

        itemGroup = new ArrayList<>();
        itemGroup.addAll(listForProvider);
        // Reorders and filters itemGroup before building the CLASS entry from it.
        setSelectClassItem();

        // Picks the two content-type groups by exact name; if one is missing, its field keeps its
        // earlier value, which is null on the first run.
        for (APXItemGroup item : list) {
            if (TextUtils.equals(item.getName(), pressGroupWord)) {
                pressItemGroup = item;
            } else if (TextUtils.equals(item.getName(), magazineGroupWord)) {
                magazineItemGroup = item;
            }
        }
    }

    /**
     * Runs one asynchronous query per class group chosen by getSelectClassItemGroup. Tab 1 adds
     * the downloaded criterion so only downloaded items return, and MAGAZINE or PRESS also require
     * membership in that content-type group; all criteria are combined with AND. Results are keyed
     * by class name in dataSet, and each completion counts getDataCount down through
     * checkDataDownloadFinish.
     */
    public void getData(int iNowTab, CIEPeriodicalActivity.PeriodicalType type) {
        HashMap<String, ArrayList<APXItem>> dataSet = new HashMap<>();

        ArrayList<APXItemGroup> selectItem = getSelectClassItemGroup(iNowTab);
        // Set before any query starts, so every completion can count it down toward zero.
        getDataCount = selectItem.size();
        // With no class to query no completion would ever arrive, so the empty result is sent
        // directly.
        if (getDataCount == 0) {
            // Posted, as the query answers are, because getData may run on a worker thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.dataDownloadSuccess(new HashMap<>());
                }
            });
            return;
        }
        switch (type) {
            case ALL:
                for (APXItemGroup item : selectItem) {
                    ArrayList criterias = new ArrayList<>();
                    if (iNowTab == 1) {
                        criterias.add(new APXDownloadedCriteria());
                    }
                    criterias.add(new APXItemGroupCriteria(item));
                    APXManager.itemsWithCriteria(new APXAndCriteria(criterias),
                            new APXCompletionListener<List<APXItem>>() {
                                @Override
                                public void onSuccess(List<APXItem> itemList) {
                                    if (itemList != null) {
                                        // A null list leaves no key for this class, but the
                                        // completion is still counted below.
                                        dataSet.put(item.getName(), new ArrayList<>(itemList));
                                    }
                                    checkDataDownloadFinish(iNowTab, dataSet);
                                }
                            });
                }
                break;
            case MAGAZINE:
                // No magazine group was found by getAllItemGroup, so an empty result is reported
                // at once without querying.
                if (magazineItemGroup == null) {
                    if (listener != null) {
                        listener.dataDownloadSuccess(new HashMap<>());
                    }
                    return;
                }

                for (APXItemGroup item : selectItem) {
                    ArrayList criterias = new ArrayList<>();
                    criterias.add(new APXItemGroupCriteria(magazineItemGroup));
                    criterias.add(new APXItemGroupCriteria(item));
                    if (iNowTab == 1) {
                        criterias.add(new APXDownloadedCriteria());
                    }
                    APXManager.itemsWithCriteria(new APXAndCriteria(criterias),
                            new APXCompletionListener<List<APXItem>>(){
                                @Override
                                public void onSuccess(List<APXItem> itemList) {
                                    if (itemList != null) {
                                        dataSet.put(item.getName(), new ArrayList<>(itemList));
                                    }
                                    checkDataDownloadFinish(iNowTab, dataSet);
                                }
                            });
                }

                break;
            case PRESS:
                // No press group was found by getAllItemGroup, so an empty result is reported at
                // once without querying.
                if (pressItemGroup == null) {
                    if (listener != null) {
                        listener.dataDownloadSuccess(new HashMap<>());
                    }
                    return;
                }
                for (APXItemGroup item : selectItem) {
                    ArrayList criterias = new ArrayList<>();
                    criterias.add(new APXItemGroupCriteria(pressItemGroup));
                    criterias.add(new APXItemGroupCriteria(item));
                    if (iNowTab == 1) {
                        criterias.add(new APXDownloadedCriteria());
                    }
                    APXManager.itemsWithCriteria(new APXAndCriteria(criterias),
                            new APXCompletionListener<List<APXItem>>(){
                                @Override
                                public void onSuccess(List<APXItem> itemList) {
                                    if (itemList != null) {
                                        dataSet.put(item.getName(), new ArrayList<>(itemList));
                                    }
                                    checkDataDownloadFinish(iNowTab, dataSet);
                                }
                            });
                }
                break;
        }
    }

    /**
     * Tab 0 honours the CLASS filter: if its selected text equals the localized "all" string every
     * group is returned, otherwise only groups whose names are in the selected child list. Other
     * tabs always use all groups. Without a CLASS entry the tab-0 result is empty, which getData
     * reports as an empty map. Copies are returned, so itemGroup is not changed by the caller.
     */
    private ArrayList<APXItemGroup> getSelectClassItemGroup(int iNowTab) {
        if (iNowTab == 0) {
            CIEPeriodicalSelectItem item = getSpecialSelectItem(EPeriodicalSelectType.CLASS);
            ArrayList<APXItemGroup> list = new ArrayList<>();
            if (item != null) {
                if (TextUtils.equals(context.getString(R.string.electronic_periodical_select_all), item.getStrSelectChildList())) {
                    return new ArrayList<>(itemGroup);
                }

                for (APXItemGroup target : itemGroup) {
                    if (item.getSelectChildList().contains(target.getName())) {
                        list.add(target);
                    }
                }
            }

            return list;
        } else {
            return new ArrayList<>(itemGroup);
        }
    }

    /**
     * Runs once per query completion, and only the answer that brings the counter to zero or below
     * moves on. It resets itemLanguageData and sets childTotalCount to the number of keys, which
     * each key's language stage counts down; dataSetNew is shared across keys and collects their
     * filtered lists.
     */
    private void checkDataDownloadFinish(int iNowTab, HashMap<String, ArrayList<APXItem>> dataSet) {
        getDataCount--;
        if (getDataCount <= 0) {
            HashMap<String, ArrayList<APXItem>> dataSetNew = new HashMap<>();
            childTotalCount = dataSet.keySet().size();
            itemLanguageData = new HashMap<>();
            for (String key : dataSet.keySet()) {
                // Each key gets its own copy of the selected language names.
                ArrayList<String> strEngLanguage = getLanguageCodeList();
                waitDataWhenGetLanguagePressItemChild(iNowTab, key, strEngLanguage, dataSet, dataSetNew);
            }
        }
    }

    /**
     * Names selected in the LANGUAGE filter; empty when there is no LANGUAGE entry, in which case
     * tab-0 language filtering keeps no item.
     */
    private ArrayList<String> getLanguageCodeList() {
        CIEPeriodicalSelectItem languageItem = getSpecialSelectItem(EPeriodicalSelectType.LANGUAGE);
        if (languageItem == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(languageItem.getSelectChildList());
    }

    /**
     * Offline path: asks the SDK for all downloaded items and filters them by type in the
     * callback, without the class or language filters.
     */
    public void getNoNetworkDownloadData(CIEPeriodicalActivity.PeriodicalType type) {

        APXManager.allDownloadedItemsForMainCategory(new APXCompletionListener<List<APXItem>>() {
            @Override
            public void onSuccess(List<APXItem> itemList) {
                selectNoNetworkDownloadData(itemList, type);
            }
        });

    }

    /**
     * ALL keeps the list as given; PRESS and MAGAZINE keep items belonging to the group with that
     * exact name, read per item with getItemGroupsSync.
     */
    private void selectNoNetworkDownloadData(List<APXItem> itemList, CIEPeriodicalActivity.PeriodicalType type) {
        ArrayList<APXItem> targetItemList = new ArrayList<>();
        switch (type) {
            case ALL:
                targetItemList.addAll(itemList);
                break;
            case PRESS:
                for (APXItem item : itemList) {
                    if (checkSameAPXItemGroupItem(item.getItemGroupsSync(), pressGroupWord)) {
                        targetItemList.add(item);
                    }
                }
                break;
            case MAGAZINE:
                for (APXItem item : itemList) {
                    if (checkSameAPXItemGroupItem(item.getItemGroupsSync(), magazineGroupWord)) {
                        targetItemList.add(item);
                    }
                }
                break;
        }
        if (listener != null) {
            listener.dataNoNetworkDataDownloadSuccess(targetItemList);
        }
    }

    /**
     * True as soon as any group in the list has exactly the given name; false for an empty list.
     */
    private boolean checkSameAPXItemGroupItem(List<APXItemGroup> groupList, String checkKey) {
        for (APXItemGroup itemGroup : groupList) {
            if (TextUtils.equals(itemGroup.getName(), checkKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * First entry of the given type, or null; needs selectItem to have been set by getAllItemGroup
     * or updateSelectItem.
     */
    private CIEPeriodicalSelectItem getSpecialSelectItem(EPeriodicalSelectType type) {
        for (CIEPeriodicalSelectItem item : selectItem) {
            if (item.getType() == type) {
                return item;
            }
        }

        return null;
    }

    /**
     * Stores a copy of the list, so later changes to the caller's list do not change the filters;
     * the entries themselves are shared.
     */
    public void updateSelectItem(ArrayList<CIEPeriodicalSelectItem> updateSelectItem) {
        this.selectItem = new ArrayList<>(updateSelectItem);
    }

    /**
     * Rebuilds selectItem with only the sort-order entry, whose three children are system order,
     * paint count and upload date, the first one preselected.
     */
    private void initSelectItems() {
        selectItem = new ArrayList<>();

        ArrayList<String> seqItem = new ArrayList<>();
        seqItem.add(context.getString(R.string.electronic_periodical_select_system_origin));
        seqItem.add(context.getString(R.string.electronic_periodical_select_paint_count));
        seqItem.add(context.getString(R.string.electronic_periodical_select_upload_date));
        CIEPeriodicalSelectItem item = new CIEPeriodicalSelectItem(EPeriodicalSelectType.SEQ,
                context.getString(R.string.electronic_periodical_select_seq),
                seqItem);
        item.setSingleSelectChildList(seqItem.get(0));
        selectItem.add(item);
    }

    /**
     * Builds the LANGUAGE entry: names found in languageDefaultSeq come first in that order, then
     * the rest in SDK order. For groups English, 繁體中文 and X the list is 繁體中文, English, X. Every
     * language starts selected, and any earlier LANGUAGE entry is replaced by the new one at the
     * end of selectItem.
     */
    private void setSelectLanguageItem() {
        ArrayList<String> languageList = new ArrayList<>();
        if ( languageItemGroup.size() == 0 ) {//如果沒有東西...就不要搞
            return;
        }
        ArrayList<APXItemGroup> remainingItem = new ArrayList<>(languageItemGroup);
        for (String str : languageDefaultSeq) {
            for (int i = 0 ; i < languageItemGroup.size() ; i ++) {
                APXItemGroup item = languageItemGroup.get(i);
                if (TextUtils.equals(str, item.getName())) {
                    languageList.add(item.getName());
                    // Removing from the copy leaves the indexed loop over languageItemGroup
                    // undisturbed.
                    remainingItem.remove(item);
                    break;
                }
            }
        }

        for (APXItemGroup item : remainingItem) {
            languageList.add(item.getName());
        }
        CIEPeriodicalSelectItem item = new CIEPeriodicalSelectItem(EPeriodicalSelectType.LANGUAGE,
                context.getString(R.string.electronic_periodical_select_language),
                languageList);
        item.setAllString(context.getString(R.string.electronic_periodical_select_all));
        for (String str : languageList) {
            item.setMultipleSelectChildList(str);
        }
        // Works on a copy because removing from selectItem inside its own for-each loop would
        // throw; update becomes selectItem, so the add after the assignment still lands in the
        // filters.
        ArrayList<CIEPeriodicalSelectItem> update = new ArrayList<>(selectItem);
        for (CIEPeriodicalSelectItem i : selectItem) {
            if (i.getType() == EPeriodicalSelectType.LANGUAGE) {
                update.remove(i);
                break;
            }
        }
        selectItem = update;
        update.add(item);
    }

    /**
     * Builds the CLASS entry from the reordered itemGroup, all children selected, replacing any
     * earlier CLASS entry. With no provider groups nothing is built, so tab 0 of getData finds no
     * classes.
     */
    private void setSelectClassItem() {
        ArrayList<String> classList = new ArrayList<>();
        if ( itemGroup.size() == 0 ) {//如果沒有東西...就不要搞
            return;
        }
        // Must run before the names are read, because it reorders itemGroup and drops groups not
        // in classSeq.
        selectAndChangeClassItemGroupSeq();
        for (APXItemGroup str : itemGroup) {
            classList.add(str.getName());
        }
        CIEPeriodicalSelectItem item = new CIEPeriodicalSelectItem(EPeriodicalSelectType.CLASS,
                context.getString(R.string.electronic_periodical_select_class),
                classList);
        item.setAllString(context.getString(R.string.electronic_periodical_select_all));
        for (String str : classList) {
            item.setMultipleSelectChildList(str);
        }
        ArrayList<CIEPeriodicalSelectItem> update = new ArrayList<>(selectItem);
        for (CIEPeriodicalSelectItem i : selectItem) {
            if (i.getType() == EPeriodicalSelectType.CLASS) {
                update.remove(i);
                break;
            }
        }
        selectItem = update;
        update.add(item);
    }

    /**
     * Rebuilds itemGroup in classSeq order. Only the first group matching each entry is kept and
     * groups matching no entry are dropped, so they never reach the filters or the queries.
     */
    private void selectAndChangeClassItemGroupSeq() {
        ArrayList<APXItemGroup> changeSeqItem = new ArrayList<>();
        for (String seq : classSeq) {
            for (int i = 0 ; i < itemGroup.size() ; i ++) {
                if (TextUtils.equals(seq, itemGroup.get(i).getName().replace(" ", "")
                        .replace("&", ""))) {
                    changeSeqItem.add(itemGroup.get(i));
                    break;
                }
            }
        }
        itemGroup = changeSeqItem;
    }

    /**
     * Same ordering for plain names: "Business & Finance" becomes BusinessFinance, matches the
     * sixth classSeq entry and so comes after any matches of the first five. Unmatched names are
     * left out, and the input list is not changed.
     */
    public ArrayList<String> changeClassItemGroupSeq(ArrayList<String> itemGroup) {
        ArrayList<String> changeSeqItem = new ArrayList<>();
        for (String seq : classSeq) {
            for (int i = 0 ; i < itemGroup.size() ; i ++) {
                if (TextUtils.equals(seq, itemGroup.get(i).replace(" ", "")
                        .replace("&", ""))) {
                    changeSeqItem.add(itemGroup.get(i));
                    break;
                }
            }
        }
        return changeSeqItem;
    }

    /**
     * Language stage for one category key. Missing or empty keys, and every key on tabs other than
     * 0, are only counted down. On tab 0 each item's languages are fetched asynchronously; an item
     * is kept if any of its language groups is selected. When a key's last item answers, its kept
     * items go into dataSetNew, and when childTotalCount reaches zero the result goes to
     * checkLanguageDataDown. Example: keys Travel with three items and Sport with none give
     * childTotalCount 2; Sport counts it to 1, and Travel's third answer counts it to 0 and
     * reports dataSetNew.
     */
    private void waitDataWhenGetLanguagePressItemChild(int iNowTab, String key, ArrayList<String> strEngLanguage,
                                               HashMap<String, ArrayList<APXItem>> dataSet,
                                                       HashMap<String, ArrayList<APXItem>> dataSetNew) {
        @SuppressWarnings("unchecked")
        HashMap<String, ArrayList<APXItem>>[] data = new HashMap[]{new HashMap<>(dataSet)};
        if (data[0].get(key) == null) {
            childTotalCount--;
            if (childTotalCount == 0) {
                isItemChildGetLanguageDown = true;
                checkLanguageDataDown(data[0], iNowTab);
            }

            return;
        }

        // Items of this key still waiting for their language answer; an array so the callbacks can
        // count it down.
        final int[] iTotal = {data[0].get(key).size()};
        if (iTotal[0] == 0) {
            childTotalCount--;
            if (childTotalCount == 0) {
                isItemChildGetLanguageDown = true;
                checkLanguageDataDown(data[0], iNowTab);
            }

            return;
        }

        // Language filtering and recording happen only on tab 0; other tabs pass the category on
        // unfiltered.
        if (iNowTab != 0) {
            childTotalCount--;
            if (childTotalCount == 0) {
                isItemChildGetLanguageDown = true;
                checkLanguageDataDown(data[0], iNowTab);
            }

            return;
        }

        // Shared by all callbacks of this key and stored in dataSetNew once the key completes.
        ArrayList<APXItem> items = new ArrayList<>();
        for (APXItem item : data[0].get(key)) {
            item.getLanguage(new Function1<List<APXItemGroup>, Unit>() {
                @Override
                public Unit invoke(List<APXItemGroup> groups) {
                    iTotal[0]--;
                    for (APXItemGroup itemGroup : groups) {
                        if (strEngLanguage.contains(itemGroup.getName())) {
                            items.add(item);
                            break;
                        }
                    }

                    // Only the first group is recorded, and only when the item has any language
                    // group; items without one stay absent from itemLanguageData.
                    if (!groups.isEmpty()) {
                        itemLanguageData.put(item.getUuid(), groups.get(0).getName());
                    }
                    if (iTotal[0] == 0) {
                        childTotalCount--;
                        dataSetNew.put(key, items);
                    }

                    if (childTotalCount == 0) {
                        data[0] = dataSetNew;
                        isItemChildGetLanguageDown = true;
                        checkLanguageDataDown(data[0], iNowTab);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Goes on only after the language stage is marked finished; the copy in nowData is what
     * getShowNameItem walks to fetch display names.
     */
    private void checkLanguageDataDown(HashMap<String, ArrayList<APXItem>> dataSetNew, int iNowTab) {
        if (isItemChildGetLanguageDown) {
            nowData = new HashMap<>(dataSetNew);
            getShowNameItem(iNowTab);
        }
    }

    /**
     * Final stage: applies the SEQ sort choice, orders the categories by the CLASS entry's child
     * list into a LinkedHashMap and sends the result; a category without data maps to null. The
     * finished flag is cleared before the listener check, so a round without a listener still
     * resets it.
     */
    private void seqDataAndReturn(HashMap<String, ArrayList<APXItem>> dataSet, int iNowTab) {
        HashMap<String, ArrayList<APXItem>> newData = new HashMap<>(dataSet);

        boolean isPaintCount = false;
        // With several SEQ entries the last one decides; initSelectItems creates only one.
        for (CIEPeriodicalSelectItem i : selectItem) {
            if (i.getType() == EPeriodicalSelectType.SEQ) {
                isPaintCount = TextUtils.equals(i.getStrSelectChildList(),
                    context.getString(R.string.electronic_periodical_select_paint_count));
                HashMap<String, ArrayList<APXItem>> changeData = changeDataWithSEQ(dataSet,
                        i.getStrSelectChildList());
                newData = new HashMap<>(changeData);
            }
        }

        //為了 只取出現在使用者有勾選到的資訊
        LinkedHashMap<String, ArrayList<APXItem>> showData = new LinkedHashMap<>();
        ArrayList<String> children = getSpecialSelectItem(EPeriodicalSelectType.CLASS).getChildList();
        for (String str : children) {
            showData.put(str, newData.get(str));
        }

        isItemChildGetLanguageDown = false;
        if (listener == null) {
            return;
        }

        // Paint-count order is kept as sorted; otherwise tab 0 regroups each category by language,
        // with the earlier order kept inside each language.
        if (iNowTab == 0 && !isPaintCount) {
            nowData = changeDataWithDefaultLanguage(showData);
        } else {
            nowData = showData;
        }
        listener.dataDownloadSuccess(nowData);
    }

    /**
     * For each category with a list, walks languageDefaultSeq and appends the items whose recorded
     * language matches, so items keep their relative order within a language. Items with no
     * recorded language or one outside languageDefaultSeq are left out, and categories with a null
     * list are omitted. Key order follows the given map, which seqDataAndReturn passes as a
     * LinkedHashMap.
     */
    private HashMap<String, ArrayList<APXItem>> changeDataWithDefaultLanguage(HashMap<String, ArrayList<APXItem>> dataSet) {
        LinkedHashMap<String, ArrayList<APXItem>> returnMap = new LinkedHashMap<>();
        for (String str : dataSet.keySet()) {
            ArrayList<APXItem> oldData = dataSet.get(str);
            if (oldData != null) {
                ArrayList<APXItem> newData = new ArrayList<>();
                for (int i = 0 ; i < languageDefaultSeq.length ; i ++) {
                    for (APXItem item : oldData) {
                        if (TextUtils.equals(itemLanguageData.get(item.getUuid()), languageDefaultSeq[i])) {
                            newData.add(item);
                        }
                    }
                }
                returnMap.put(str, newData);
            }
        }
        return returnMap;
    }

    /**
     * Pairs an item with the display name chosen for it in getShowNameItem.
     */
    public static class EPeriodicalData {
        public String name;
        public String uuid;
        public APXItem apxItem;
    }

    /**
     * Saved PNR identifier and passenger names, read and written together by the PNR methods.
     */
    public static class EPeriodicalSpfPNRInfo {
        public String strPNRId;
        public String strFirstName;
        public String strLastName;
    }

    /**
     * Paint-count order returns a new map with each list split and sorted by separatedENAndTW,
     * omitting null lists. Upload-date order sorts each list in place, newest first, and returns
     * the same map. Any other choice returns the map unchanged.
     */
    private HashMap<String, ArrayList<APXItem>> changeDataWithSEQ(HashMap<String, ArrayList<APXItem>> dataSet,
                                                                  String strSeq) {
        HashMap<String, ArrayList<APXItem>> returnMap = new HashMap<>();
        if (TextUtils.equals(strSeq,
                context.getString(R.string.electronic_periodical_select_paint_count))) {
            for (String key : dataSet.keySet()) {
                if (dataSet.get(key) != null) {
                    ArrayList<APXItem> item = separatedENAndTW(dataSet.get(key));
                    returnMap.put(key, item);
                }
            }
            return returnMap;
        } else if (TextUtils.equals(strSeq,
                context.getString(R.string.electronic_periodical_select_upload_date))) {
            for (String key : dataSet.keySet()) {
                if (dataSet.get(key) != null) {
                    Collections.sort(dataSet.get(key), ComparatorBySortDateType);
                }
            }
            return dataSet;
        } else {
            return dataSet;
        }
    }

    /**
     * Splits items by whether the first character of their display name is an ASCII letter, sorts
     * each group with its comparator and puts the letter group first. The input list is not
     * changed; lists of zero or one item and null are returned as they are.
     */
    private ArrayList<APXItem> separatedENAndTW(ArrayList<APXItem> items) {
        if (items == null || items.size() <= 1) {
            return items;
        }
        ArrayList<APXItem> old = new ArrayList<>(items);
        items = new ArrayList<>();

        ArrayList<APXItem> listEN = new ArrayList<>();
        ArrayList<APXItem> listTW = new ArrayList<>();

        for (APXItem item : old) {
            if (getItemShowName(item.getTitle(), item.getUuid()).substring(0, 1).matches("[a-zA-Z]")) {//如果是文字開頭的
                listEN.add(item);
            } else {
                listTW.add(item);
            }
        }
        listEN.sort(ComparatorBySortSumType);
        listTW.sort(ComparatorBySortSumTypeTW);
        items.addAll(listEN);
        items.addAll(listTW);
        return items;
    }

    /**
     * Turns each character into its hexadecimal code. Two-digit codes are padded to four, so 'A'
     * (0x41) becomes "0041", while a four-digit code such as that of a CJK character is used as
     * is; codes of one or three digits are not padded.
     */
    public static String decode(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            String s = Integer.toHexString(str.charAt(i));// 汉字->16进制
            if (s.length() == 2) {
                s = "00" + s;
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Flattens nowData into one list in map iteration order, skipping null categories; empty
     * before any round has set nowData.
     */
    public ArrayList<APXItem> getSearchItemList() {
        ArrayList<APXItem> searchItems = new ArrayList<>();
        if (nowData == null) {
            return searchItems;
        }

        for (String str : nowData.keySet()) {
            ArrayList<APXItem> getItem = nowData.get(str);
            if (getItem != null) {
                searchItems.addAll(getItem);
            }
        }
        return searchItems;
    }

    /**
     * Checks the UUID against the parsed favourites list read from preferences on each call.
     */
    public boolean getIsFavItem(String uuid) {
        ArrayList<String> list = getSelectFavList();
        if (list.contains(uuid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Preference key of the favourites string, a comma-separated UUID list stored through
     * EncryptValueManager.
     */
    private final static String SHAREPER_TAG_E_PERIODICAL_FAV = "CIEPeriodicalFav";

    /**
     * An empty or missing value gives an empty list. String.split keeps a leading empty token, so
     * a stored ",a,b" yields an empty entry followed by a and b.
     */
    public ArrayList<String> getSelectFavList() {
        String selectFav = getSelectFav();
        if (TextUtils.isEmpty(selectFav)) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(Arrays.asList(selectFav.split(",")));
        }
    }

    /**
     * Reads from the application's common preferences, not from spInfo.
     */
    private String getSelectFav() {
        SharedPreferences spinfo = AppInfo.getInstance(CIApplication.getContext()).getCommonSharedPreferences();
        return EncryptValueManager.getString(spinfo, SHAREPER_TAG_E_PERIODICAL_FAV,
                "");
    }

    /**
     * Rewrites the whole favourites string. The first favourite is stored alone; later writes
     * prefix every entry with a comma, so adding c to a and b stores ",a,b,c". Removing drops
     * every equal entry, and adding does not check for an existing copy.
     */
    public void setSelectFav(String uuid, boolean isFav) {
        SharedPreferences spinfo = AppInfo.getInstance(CIApplication.getContext()).getCommonSharedPreferences();
        //如果原本的資料什麼都沒有
        ArrayList<String> oldData = getSelectFavList();
        if (oldData.size() == 0) {
            if (!isFav) {//如果原本就沒有FAV資料, 也沒加到最愛...就沒必要做事
                return;
            } else {//原地先建一個
                EncryptValueManager.setValue(spinfo, SHAREPER_TAG_E_PERIODICAL_FAV,
                        uuid);
                return;
            }
        }

        StringBuilder dataTemp = new StringBuilder();
        if (isFav) {//如果是加入最愛
            for (String str : oldData) {
                dataTemp.append(",").append(str);
            }
            dataTemp.append(",").append(uuid);
        } else {//如果是砍掉最愛
            for (String str : oldData) {
                if (!TextUtils.equals(uuid, str)) {
                    dataTemp.append(",").append(str);
                }
            }
        }
        EncryptValueManager.setValue(spinfo, SHAREPER_TAG_E_PERIODICAL_FAV,
                dataTemp);
    }

    /**
     * Splits trips around the start of today: each trip whose departure (display date and time,
     * falling back to the raw fields when empty) is after today 00:00 is removed from
     * inputTripInfo and returned. The input list keeps the rest, including trips whose time could
     * not be parsed. A null or empty input is returned as is.
     */
    public ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> selectInTimeTripInfo(
            ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> inputTripInfo) {
        if (inputTripInfo == null || inputTripInfo.size() <= 0) {
            return inputTripInfo;
        }

        ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> removeInfo = new ArrayList<>();
        Calendar currentTime = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1; the string is parsed by
        // CITripUtils.getDate like the trip times.
        final String strCurrentTime = currentTime.get(Calendar.YEAR) + "-" +
                (currentTime.get(Calendar.MONTH) + 1) + "-" +
                currentTime.get(Calendar.DAY_OF_MONTH) + " 00:00";
        Date dateCurrent = CITripUtils.getDate(strCurrentTime);
        // 只留下今天之後出發的行程
        for (CIInquiryTripByCardForEPeriodical_ItineraryInfo loader : inputTripInfo) {
            String dateTime = (TextUtils.isEmpty(loader.Display_Departure_Date) ?
                    loader.Departure_Date : loader.Display_Departure_Date) + " " +
                    (TextUtils.isEmpty(loader.Display_Departure_Time) ? loader.Departure_Time : loader.Display_Departure_Time);
            Date inputDate = CITripUtils.getDate(dateTime);
            if (inputDate != null && dateCurrent != null && inputDate.after(dateCurrent)) {
                removeInfo.add(loader);
            }
        }

        // Removal waits until the scan is done, since removing inside the for-each loop over
        // inputTripInfo would throw ConcurrentModificationException.
        for (CIInquiryTripByCardForEPeriodical_ItineraryInfo remove : removeInfo) {
            inputTripInfo.remove(remove);
        }
        //走到這邊可以顯示資料
        return removeInfo;
    }

    /**
     * Keys are a login-dependent prefix plus a field suffix, so members and guests keep separate
     * values. Returns null unless all three values are non-empty.
     */
    public EPeriodicalSpfPNRInfo getEPeriodicalSpfPNR() {
        EPeriodicalSpfPNRInfo info = new EPeriodicalSpfPNRInfo();

        if (spInfo == null) {
            spInfo = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }

        // Prefix for guests and for logins of any other type; a logged-in member of the checked
        // type gets the MD5 of the card number instead.
        String strKey = "Guest";
        if (CIApplication.getLoginInfo().GetLoginStatus()) {
            if (CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer")) {
                strKey = Encryption.getInstance().MD5(CIApplication.getLoginInfo().GetUserMemberCardNo());
            }
        }

        info.strPNRId = EncryptValueManager.getString(spInfo,
                strKey + SHAREPER_TAG_E_PERIODICAL_PNR, "");
        info.strFirstName = EncryptValueManager.getString(spInfo,
                strKey + SHAREPER_TAG_E_PERIODICAL_PNR_FIRST_NAME, "");
        info.strLastName = EncryptValueManager.getString(spInfo,
                strKey + SHAREPER_TAG_E_PERIODICAL_PNR_LAST_NAME, "");
        if (TextUtils.isEmpty(info.strPNRId) || TextUtils.isEmpty(info.strFirstName) ||
            TextUtils.isEmpty(info.strLastName)) {
            return null;
        }

        return info;
    }

    /**
     * The prefix is the MD5 of the member card number for a logged-in DynastyFlyer login, otherwise
     * "Guest". A null info is ignored.
     */
    public void setEPeriodicalSpfPNR(EPeriodicalSpfPNRInfo info) {
        if (info == null) {
            return;
        }
        if (spInfo == null) {
            spInfo = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }

        String strKey = "Guest";
        if (CIApplication.getLoginInfo().GetLoginStatus() &&
            CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer")) {
            strKey = Encryption.getInstance().MD5(CIApplication.getLoginInfo().GetUserMemberCardNo());
        }

        // Writes under the same prefix rule the getter uses, so a later read under another login
        // finds nothing.
        EncryptValueManager.setValue(spInfo,
                strKey + SHAREPER_TAG_E_PERIODICAL_PNR, info.strPNRId);
        EncryptValueManager.setValue(spInfo,
                strKey + SHAREPER_TAG_E_PERIODICAL_PNR_FIRST_NAME, info.strFirstName);
        EncryptValueManager.setValue(spInfo,
                strKey + SHAREPER_TAG_E_PERIODICAL_PNR_LAST_NAME, info.strLastName);
    }

    /**
     * Suffixes appended to the login prefix to form the three preference keys.
     */
    private static final String SHAREPER_TAG_E_PERIODICAL_PNR = "_EPERIODICAL_PNR";
    private static final String SHAREPER_TAG_E_PERIODICAL_PNR_FIRST_NAME = "_EPERIODICAL_PNR_FIRST_NAME";
    private static final String SHAREPER_TAG_E_PERIODICAL_PNR_LAST_NAME = "_EPERIODICAL_PNR_LAST_NAME";

    /**
     * Receives data results; every call site checks it for null first.
     */
    private CIEPeriodicalManagerListener listener;
    /**
     * Receives download-screen callbacks; set only by the setListener overload taking the extended
     * interface and checked for null before each use.
     */
    private CIEPeriodicalManagerListenerForChoosed listenerForDownload;

    /**
     * Callbacks for the online result map and the offline downloaded list.
     */
    public interface CIEPeriodicalManagerListener {
        void dataDownloadSuccess(HashMap<String, ArrayList<APXItem>> dataSet);
        void dataNoNetworkDataDownloadSuccess(ArrayList<APXItem> data);
    }

    /**
     * Adds selection-count updates and the two completion signals of the download flow.
     */
    public interface CIEPeriodicalManagerListenerForChoosed extends CIEPeriodicalManagerListener {
        void chooseDataUpdate(boolean isEmpty, int count);
        void initItemStateFinish();
        void changeToDownloadItemView();
    }

    /**
     * Maps a class name to a localized string: spaces and '&' are removed and the result is looked
     * up as a string resource with the category prefix, so "Food & Wine" looks for
     * electronic_periodical_category_FoodWine. If no such resource exists (id 0), the name comes
     * back unchanged.
     */
    public String getStringByKeyWord(String targetKeywork) {
        String target = "electronic_periodical_category_" +
                targetKeywork.replace(" ", "").replace("&", "");
        ApplicationInfo appInfo = context.getApplicationInfo();
        int id = context.getResources().getIdentifier(target, "string", appInfo.packageName);
        if (id == 0) {
            return targetKeywork;
        }
        return context.getString(id);
    }

    /**
     * Display names for all items of the current result; rebuilt every round and reordered by
     * getSearchItems.
     */
    private ArrayList<EPeriodicalData> ePeriodicalData;
    /**
     * Fetches a display name for each item in nowData: with the app language set to the Taiwan or
     * China locale it reads the "Content localized" group, otherwise "Content"; the first group's
     * name is used, or the item title when there is none. When the shared count reaches zero the
     * round moves on to seqDataAndReturn, and with no items it moves on at once.
     */
    private void getShowNameItem(int iNowTab) {
        ePeriodicalData = new ArrayList<>();
        // Array holder so all the callbacks can count down one shared value.
        final int[] count = {getSearchItemList().size()};
        if (count[0] == 0) {
            seqDataAndReturn(nowData, iNowTab);
            return;
        }
        for (APXItem item : getSearchItemList()) {
            String strLanguage = CIApplication.getLanguageInfo().LoadLanguage();
            if (Locale.TAIWAN.toString().equals(strLanguage) ||
                Locale.CHINA.toString().equals(strLanguage)) {
                item.getItemGroups("Content localized", new APXCompletionListener<List<APXItemGroup>>() {
                    @Override
                    public void onSuccess(List<APXItemGroup> itemGroups) {
                        count[0]--;
                        EPeriodicalData data = new EPeriodicalData();
                        if (itemGroups != null && itemGroups.size() > 0) {
                            data.name = itemGroups.get(0).getName();
                            data.uuid = item.getUuid();
                            data.apxItem = item;
                            ePeriodicalData.add(data);

                            if (count[0] == 0) {
                                seqDataAndReturn(nowData, iNowTab);
                                return;
                            }
                        } else {
                            data.name = item.getTitle();
                            data.uuid = item.getUuid();
                            data.apxItem = item;
                            ePeriodicalData.add(data);

                            if (count[0] == 0) {
                                seqDataAndReturn(nowData, iNowTab);
                                return;
                            }
                        }
                    }
                });
            } else {
                item.getItemGroups("Content", new APXCompletionListener<List<APXItemGroup>>() {
                    @Override
                    public void onSuccess(List<APXItemGroup> itemGroups) {
                        count[0]--;
                        EPeriodicalData data = new EPeriodicalData();
                        if (itemGroups != null && itemGroups.size() > 0) {
                            data.name = itemGroups.get(0).getName();
                            data.uuid = item.getUuid();
                            data.apxItem = item;
                            ePeriodicalData.add(data);

                            if (count[0] == 0) {
                                seqDataAndReturn(nowData, iNowTab);
                                return;
                            }
                        } else {
                            data.name = item.getTitle();
                            data.uuid = item.getUuid();
                            data.apxItem = item;
                            ePeriodicalData.add(data);

                            if (count[0] == 0) {
                                seqDataAndReturn(nowData, iNowTab);
                                return;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the live list; null before the first round reaches the display-name stage.
     */
    public ArrayList<EPeriodicalData> getItemWithShowName() {
        return ePeriodicalData;
    }

    /**
     * Linear search by UUID; falls back to the given title when no name is recorded or the list is
     * null.
     */
    public String getItemShowName(String title, String uuid) {
        if (ePeriodicalData != null) {
            for (EPeriodicalData data : ePeriodicalData) {
                if (TextUtils.equals(data.uuid, uuid)) {
                    return data.name;
                }
            }
        }
        return title;
    }

    /**
     * Orders by the hex code of the first display-name character, compared with a Traditional
     * Chinese collator; used for the letter-initial group.
     */
    private final Comparator<APXItem> ComparatorBySortSumType = new Comparator<APXItem>() {
        String strValue1 = null;
        String strValue2 = null;

        @Override
        public int compare(APXItem o1, APXItem o2) {
            // 如果 s1 > s2 返回 正數
            // 如果 s1 < s2 返回 負數
            // 如果 s1 = s2 返回 0
            strValue1 = decode(getItemShowName(o1.getTitle(), o1.getUuid()).substring(0, 1));
            strValue2 = decode(getItemShowName(o2.getTitle(), o2.getUuid()).substring(0, 1));

            return Collator.getInstance(Locale.TRADITIONAL_CHINESE).compare(strValue1, strValue2);
        }
    };
    /**
     * Same comparison as ComparatorBySortSumType, applied to the group whose names start with any
     * other character.
     */
    private final Comparator<APXItem> ComparatorBySortSumTypeTW = new Comparator<APXItem>() {
        String strValue1 = null;
        String strValue2 = null;

        @Override
        public int compare(APXItem o1, APXItem o2) {
            // 如果 s1 > s2 返回 正數
            // 如果 s1 < s2 返回 負數
            // 如果 s1 = s2 返回 0
            strValue1 = decode(getItemShowName(o1.getTitle(), o1.getUuid()).substring(0, 1));
            strValue2 = decode(getItemShowName(o2.getTitle(), o2.getUuid()).substring(0, 1));

            return Collator.getInstance(Locale.TRADITIONAL_CHINESE).compare(strValue1, strValue2);
        }
    };
    /**
     * Sorts by publish date, newest first: an earlier o1 returns 1 so it moves after o2.
     */
    private final Comparator<APXItem> ComparatorBySortDateType = new Comparator<APXItem>() {
        Date dValue1 = null;
        Date dValue2 = null;

        @Override
        public int compare(APXItem o1, APXItem o2) {
            // 如果 s1 > s2 返回 正數
            // 如果 s1 < s2 返回 負數
            // 如果 s1 = s2 返回 0
            dValue1 = o1.getPublishDate();
            dValue2 = o2.getPublishDate();
            if (dValue1.before(dValue2)) {
                return 1;
            }

            if (dValue1.after(dValue2)) {
                return -1;
            }

            return 0;
        }

    };
    /**
     * Compares only the first character of each string, by UTF-16 code unit.
     */
    private final Comparator<String> ComparatorLanguageAndClassItemGroup = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            // 如果 s1 > s2 返回 正數
            // 如果 s1 < s2 返回 負數
            // 如果 s1 = s2 返回 0
            return o1.substring(0, 1).compareTo(o2.substring(0, 1));
        }
    };

    /**
     * Orders the display-name entries to match the separatedENAndTW order and returns the items in
     * that order. Each item is matched back to the first entry with the same UUID, and the
     * reordered list replaces ePeriodicalData.
     */
    public ArrayList<APXItem> getSearchItems() {
        ArrayList<APXItem> returnItems = new ArrayList<>();
        ArrayList<EPeriodicalData> newEPeriodicalData = new ArrayList<>();

        for (EPeriodicalData data : ePeriodicalData) {
            returnItems.add(data.apxItem);
        }

        returnItems = separatedENAndTW(returnItems);

        for (APXItem item : returnItems) {
            for (EPeriodicalData data : ePeriodicalData) {
                if (TextUtils.equals(item.getUuid(), data.uuid)) {
                    newEPeriodicalData.add(data);
                    break;
                }
            }
        }

        ePeriodicalData = newEPeriodicalData;
        return returnItems;
    }

    //區域下載用
    public void initChooseItems() {
        // Clears the selection and reports it as empty with a count of zero.
        chooseItems = new ArrayList<>();
        if (listenerForDownload != null) {
            listenerForDownload.chooseDataUpdate(true, 0);
        }
    }

    /**
     * Same lookup as getIsInDownloadList, since delete and download selection share chooseItems.
     */
    public boolean getIsInDeleteList(String uuid) {
        return chooseItems.contains(uuid);
    }

    public ArrayList<String> getChooseItems() {
        return chooseItems;
    }

    /**
     * A new UUID is always added. An existing one is removed only when deleteThis is false, so
     * with true it stays. The listener then gets the emptiness and the size.
     */
    public void editChooseDeleteItem(String uuid, boolean deleteThis) {
        if (chooseItems.contains(uuid)) {
            if (deleteThis == false) {
                chooseItems.remove(uuid);
            }
        } else {
            chooseItems.add(uuid);
        }

        if (listenerForDownload != null) {
            listenerForDownload.chooseDataUpdate(chooseItems.isEmpty(), chooseItems.size());
        }
    }

    //所有Itme下載
    private ArrayList<APXItem> downloadingItems = new ArrayList<>();
    /**
     * Items that passed the limitation check and are not downloaded or are paused; only these can
     * be chosen in editChooseDownloadItem.
     */
    private ArrayList<APXItem> canDownloadItems = new ArrayList<>();

    /**
     * First stage of the download-all flow: fetches each item's "Limitation" groups and keeps the
     * item when hasDownloadAll is true or its first group is named "Free Of Charge". Items with no
     * limitation group are never kept. After the last answer checkCanDownloadItem runs on the kept
     * items; with no input it runs at once.
     */
    public void initCanDownloadItemList(ArrayList<APXItem> items, boolean hasDownloadAll) {
        ArrayList<APXItem> freeItem = new ArrayList<>();
        // Counts outstanding callbacks; the last one to answer starts the next stage.
        AtomicInteger count = new AtomicInteger(items.size());
        if (count.get() == 0) {
            checkCanDownloadItem(freeItem);
            return;
        }

        for (APXItem item : items) {
            item.getItemGroups("Limitation", new APXCompletionListener<List<APXItemGroup>>() {
                @Override
                public void onSuccess(List<APXItemGroup> groups) {
                    if (groups != null && groups.size() > 0) {
                        if (hasDownloadAll == true ||
                            TextUtils.equals(groups.get(0).getName(), "Free Of Charge")) {
                            freeItem.add(item);
                        }
                    }

                    count.getAndDecrement();
                    if (count.get() == 0) {
                        checkCanDownloadItem(freeItem);
                    }
                }
            });
        }
    }

    /**
     * Resets canDownloadItems, then keeps items whose download state is NotDownloaded or Paused.
     * initItemStateFinish fires after the last state answer, or at once with no items.
     */
    private void checkCanDownloadItem(ArrayList<APXItem> freeItems) {
        canDownloadItems = new ArrayList<>();
        AtomicInteger count = new AtomicInteger(freeItems.size());
        if (count.get() == 0) {
            if (listenerForDownload != null) {
                listenerForDownload.initItemStateFinish();
            }
            return;
        }
        for (APXItem item : freeItems) {
            item.getDownloadState(state -> {
                if (state == APXItem.APXDownloadState.NotDownloaded ||
                    state == APXItem.APXDownloadState.Paused) {
                    canDownloadItems.add(item);
                }

                count.getAndDecrement();
                if (count.get() == 0) {
                    if (listenerForDownload != null) {
                        listenerForDownload.initItemStateFinish();
                    }
                }
            });
        }
    }

    /**
     * Seeds downloadingItems with the chosen items, then adds each item whose state shows a
     * download under way (downloading, preparing, pending or finalizing) unless one with that UUID
     * is already listed. changeToDownloadItemView fires after the last state answer.
     */
    public void saveDownloadingItems(ArrayList<APXItem> items) {
        downloadingItems = new ArrayList<>();
        for (APXItem item : items) {
            if (chooseItems.contains(item.getUuid())) {
                downloadingItems.add(item);
            }
        }

        AtomicInteger count = new AtomicInteger(items.size());

        for (APXItem item : items) {
            item.getDownloadState(state -> {
                // Counted down before the state check, but the zero test comes after it, so the
                // last answer still adds its item before the view change.
                count.getAndDecrement();
                if (state == APXItem.APXDownloadState.Downloading ||
                        state == APXItem.APXDownloadState.PreparingDownload ||
                        state == APXItem.APXDownloadState.Pending ||
                        state == APXItem.APXDownloadState.Finalizing
                ) {
                    boolean isExist = false;
                    for (APXItem thisItem : downloadingItems) {
                        if (TextUtils.equals(thisItem.getUuid(), item.getUuid())) {
                            isExist = true;
                            break;
                        }
                    }

                    if (!isExist) {
                        downloadingItems.add(item);
                    }
                }

                if (count.get() == 0) {
                    if (listenerForDownload != null) {
                        listenerForDownload.changeToDownloadItemView();
                    }
                }
            });
        }
    }

    /**
     * Checks chooseItems, the same list the delete mode uses.
     */
    public boolean getIsInDownloadList(String uuid) {
        return chooseItems.contains(uuid);
    }

    /**
     * Adds a UUID only when the item is in canDownloadItems, found by List.contains on the item
     * objects. A chosen UUID is removed only when isDelete is false. The listener then gets the
     * emptiness and the size.
     */
    public void editChooseDownloadItem(APXItem item, boolean isDelete) {
        if (chooseItems.contains(item.getUuid())) {
            if (isDelete == false) {
                chooseItems.remove(item.getUuid());
            }
        } else {
            if (canDownloadItems.contains(item)) {
                chooseItems.add(item.getUuid());
            }
        }

        if (listenerForDownload != null) {
            listenerForDownload.chooseDataUpdate(chooseItems.isEmpty(), chooseItems.size());
        }
    }

    /**
     * Cancels the download of the tracked item with the same UUID and drops it from
     * downloadingItems. Returning right after the removal keeps the for-each loop from stepping
     * over the changed list. getTestAPXItemItems gives null for an item not registered through
     * setAPXItemListener.
     */
    public void removeDownloadingItem(APXItem oldItem) {
        for (APXItem item : downloadingItems) {
            if (TextUtils.equals(oldItem.getUuid(), item.getUuid())) {
                APXManager.cancelDownload(getTestAPXItemItems(item));
                downloadingItems.remove(item);
                return;
            }
        }
    }

    /**
     * Cancels every listed download, then replaces the list instead of removing entries while
     * iterating.
     */
    public void stopAllDownloadingItem() {
        for (APXItem item : downloadingItems) {
            APXManager.cancelDownload(getTestAPXItemItems(item));
        }
        downloadingItems = new ArrayList<>();
    }

    public ArrayList<APXItem> getDownloadingItem() {
        return downloadingItems;
    }

    /**
     * Matched by UUID rather than by object.
     */
    public boolean getItemIsInDownloadingItem(APXItem item) {
        for (APXItem targetItem : downloadingItems) {
            if (TextUtils.equals(targetItem.getUuid(), item.getUuid())) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<APXItem> getCanDownloadItemList() {
        return canDownloadItems;
    }

    /**
     * Matched by UUID rather than by object.
     */
    public boolean getItemIsInCanDownloadItemList(APXItem item) {
        for (APXItem targetItem : canDownloadItems) {
            if (TextUtils.equals(targetItem.getUuid(), item.getUuid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Items registered by setAPXItemListener with their SDK listener and last known state; null
     * until that method runs, and the loops over it, apart from removeAllItemListener, need it
     * set.
     */
    private ArrayList<MultipleAPXItem> multipleAPXItemList;

    /**
     * Attaches a screen listener to the tracked item with the same UUID; isEdit picks the edit
     * slot. Only the first match is updated, and an untracked item is ignored.
     */
    public void setListener(APXItem item, MultipleAPXItemListener listener, boolean isEdit) {
        for (MultipleAPXItem i : multipleAPXItemList) {
            if (TextUtils.equals(i.apxItem.getUuid(), item.getUuid())) {
                if (isEdit) {
                    i.editMultipleAPXItemListener = listener;
                } else {
                    i.multipleAPXItemListener = listener;
                }
                break;
            }
        }
    }

    /**
     * Registers one SDK listener per item and records it with the item. A state change for a UUID
     * updates the cached state of each tracked entry with that UUID and is forwarded to both
     * screen listeners. The previous list is replaced, so its listeners stay attached to their
     * items unless removeAllItemListener ran before.
     */
    public void setAPXItemListener(ArrayList<APXItem> items) {
        multipleAPXItemList = new ArrayList<>();
        for (APXItem item : items) {
            APXItemListener apxItemListener = new APXItemListener() {
                @Override
                public void onProgressDidChange(String oldUuid, String s, float v) {

                }

                @Override
                public void onStateDidChange(String oldUuid, String s, APXItem.APXDownloadState apxDownloadState) {
                    for (MultipleAPXItem i : multipleAPXItemList) {
                        if (TextUtils.equals(oldUuid, i.apxItem.getUuid())) {
                            i.state = apxDownloadState;
                            if (i.getMultipleAPXItemListener() != null) {
                                i.getMultipleAPXItemListener().APXItemStateChange(apxDownloadState);
                            }
                            if (i.getEditMultipleAPXItemListener() != null) {
                                i.getEditMultipleAPXItemListener().APXItemStateChange(apxDownloadState);
                            }
                        }
                    }
                }

                @Override
                public void onIsReadDidChange(String s, boolean b) {

                }
            };
            // The same listener object is kept in the entry so removeAllItemListener can detach it
            // later.
            item.addItemListener(apxItemListener);
            multipleAPXItemList.add(new MultipleAPXItem(item, apxItemListener));
        }
    }

    /**
     * Cached state from the last callback or setTestAPXItemState; NotDownloaded for an untracked
     * item.
     */
    public APXItem.APXDownloadState getTestAPXItemState(APXItem item) {
        for (MultipleAPXItem i : multipleAPXItemList) {
            if (TextUtils.equals(i.apxItem.getUuid(), item.getUuid())) {
                return i.state;
            }
        }
        return APXItem.APXDownloadState.NotDownloaded;
    }

    /**
     * Detaches each registered listener but keeps the list, so lookups still work afterwards.
     */
    public void removeAllItemListener() {
        if (multipleAPXItemList != null) {
            for (MultipleAPXItem item : multipleAPXItemList) {
                item.apxItem.removeItemListener(item.apxItemListener);
            }
        }
    }

    /**
     * Returns the tracked instance with the same UUID, which may be a different object from the
     * argument; null if none.
     */
    public APXItem getTestAPXItemItems(APXItem item) {
        for (MultipleAPXItem i : multipleAPXItemList) {
            if (TextUtils.equals(i.apxItem.getUuid(), item.getUuid())) {
                return i.apxItem;
            }
        }
        return null;
    }

    public ArrayList<APXItem> getAllItemInTestAPXItemList() {
        ArrayList<APXItem> items = new ArrayList<>();
        for (MultipleAPXItem item : multipleAPXItemList) {
            items.add(item.apxItem);
        }

        return items;
    }

    /**
     * Sets the cached state and notifies both listeners as a state callback would, for the first
     * tracked entry with that UUID.
     */
    public void setTestAPXItemState(APXItem item, APXItem.APXDownloadState state) {
        for (MultipleAPXItem i : multipleAPXItemList) {
            if (TextUtils.equals(item.getUuid(), i.apxItem.getUuid())) {
                i.state = state;
                if (i.getMultipleAPXItemListener() != null) {
                    i.getMultipleAPXItemListener().APXItemStateChange(state);
                }
                if (i.getEditMultipleAPXItemListener() != null) {
                    i.getEditMultipleAPXItemListener().APXItemStateChange(state);
                }
                return;
            }
        }
    }

    /**
     * One tracked item: the SDK listener registered on it, its last state and two optional screen
     * listeners.
     */
    public static class MultipleAPXItem{
        public APXItemListener apxItemListener;
        public APXItem apxItem;
        public APXItem.APXDownloadState state = APXItem.APXDownloadState.NotDownloaded;
        public MultipleAPXItem(APXItem item, APXItemListener apxItemListener) {
            this.apxItem = item;
            this.apxItemListener = apxItemListener;
        }

        public MultipleAPXItemListener multipleAPXItemListener;

        public MultipleAPXItemListener getMultipleAPXItemListener() {
            return multipleAPXItemListener;
        }

        public MultipleAPXItemListener editMultipleAPXItemListener;
        public MultipleAPXItemListener getEditMultipleAPXItemListener() {
            return editMultipleAPXItemListener;
        }
    }

    /**
     * Receives state changes of one tracked item.
     */
    public interface MultipleAPXItemListener {
        void APXItemStateChange(APXItem.APXDownloadState state);
    }
}
