/*
 * Declares a store of items, item groups and visuals, each looked up by a String key and, in some
 * methods, a second String id. Methods named get or is return their result directly. The load and
 * observe methods return nothing and pass their result to a Kotlin Function1 callback instead, so
 * Kotlin lambdas can be passed in. Only signatures are declared, so how often and on which thread
 * callbacks run is left to each implementation.
 */
package app.repository;

import com.tornemex.paxsdk.model.APXItem;
import com.tornemex.paxsdk.model.APXItemGroup;
import com.tornemex.paxsdk.model.APXVisual;
import com.tornemex.paxsdk.model.items.APXAdvertisementItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ApxItemStore {
    List<APXItemGroup> getItemGroups(String key, String id);
    /**
     * Each callback argument type uses ? super, so a callback that accepts a wider type, such as
     * Function1<Object, Unit>, also fits.
     */
    void loadItemGroups(String key, String id, Function1<? super List<APXItemGroup>, Unit> callback);
    void loadItem(String key, Function1<? super APXItem, Unit> callback);
    boolean isDownloaded(String key);
    List<APXItem> getItems(String key);
    List<APXVisual> getVisuals(String key, String id);
    void observeDownloadState(String key, String id, Function1<? super APXItem.APXDownloadState, Unit> callback);
    void loadItems(String key, Function1<? super List<? extends APXItem>, Unit> callback);
    List<APXItem> getCompletedItems(String key);
    List<APXItemGroup> getItemGroupSummaries(String key, String id);
    void loadItemGroupSummaries(String key, String id, Function1<? super List<APXItemGroup>, Unit> callback);
    void loadItemTitles(String key, Function1<? super List<String>, Unit> callback);
    APXItem.APXDownloadState getDownloadState(String key, String id);
    List<APXItem> getAllItems(String key);
    void loadVisuals(String key, String id, Function1<? super List<APXVisual>, Unit> callback);
    void loadRecommendedItems(String key, Function1<? super List<? extends APXItem>, Unit> callback);
    APXItem getItem(String key);
    void observeProgress(String key, String id, Function1<? super Float, Unit> callback);
    void loadPurchasedItems(String key, Function1<? super List<? extends APXItem>, Unit> callback);
    void observeVisuals(String key, String id, Function1<? super List<APXVisual>, Unit> callback);
    void loadItemIds(String key, Function1<? super List<String>, Unit> callback);
    void loadAdvertisements(String key, Function1<? super List<APXAdvertisementItem>, Unit> callback);
    void observeItems(String key, Function1<? super List<? extends APXItem>, Unit> callback);

}
