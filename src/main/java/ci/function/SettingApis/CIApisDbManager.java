/*
 * Stores and reads a traveller's APIS documents, APIS addresses and contact info in three ORMLite
 * tables taken from the application's shared DB manager. Each record's full object is turned into
 * JSON with GsonTool and then AES-encrypted. Document numbers and names are also encrypted as
 * lookup columns, while contact-info names stay plain. getInstance must run before anything else,
 * because it fetches the DAOs and creates any missing table. Read methods decrypt the JSON back
 * into CIApisEntity or CIConnectInfo, optionally drop documents that are expired or of the wrong
 * nationality, and build card items whose labels come from CIAPISPresenter code tables.
 */
package ci.function.SettingApis;

import android.content.Context;
import android.text.TextUtils;

import ci.function.Core.CIApplication;
import ci.function.Core.Encryption;
import ci.function.Core.SLog;
import ci.ui.ApisCard.item.CIApisCardViewItem;
import ci.ws.Models.entities.CIApisAddrDBEntity;
import ci.ws.Models.entities.CIApisDBEntity;
import ci.ws.Models.entities.CIApisDocmuntTypeEntity;
import ci.ws.Models.entities.CIApisEntity;
import ci.ws.Models.entities.CIApisNationalEntity;
import ci.ws.Models.entities.CIConnectInfo;
import ci.ws.Models.entities.CIConnectInfoDBEntity;
import ci.ws.Presenter.CIAPISPresenter;
import ci.ws.cores.object.GsonTool;

import com.miletra.mobile30.R;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Singleton whose instance methods all use the DAOs filled in by init, so it is only usable
 * through getInstance.
 */
public class CIApisDbManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CIApisDbManager m_instance = null;
    /**
     * Document table, one row per document, with an integer primary key. Type, encrypted number,
     * encrypted names and the encrypted JSON of the whole entity are kept as separate columns.
     */
    private RuntimeExceptionDao<CIApisDBEntity, Integer> m_daoApis = null;
    /**
     * Address table, where each row's encrypted JSON is both the payload and the key used to find
     * duplicates.
     */
    private RuntimeExceptionDao<CIApisAddrDBEntity, Integer> m_daoAddress = null;
    /**
     * Contact-info table, queried by plain first and last name plus a type column.
     */
    private RuntimeExceptionDao<CIConnectInfoDBEntity, Integer> m_daoConnectInfo = null;
    /**
     * Used only to create missing tables in init.
     */
    private ConnectionSource m_connectionSource = null;

    /**
     * Static and replaced on every getInstance call. It is read only for string resources
     * (document label, address title, gender names).
     */
    private static Context m_context = null;

    /**
     * The context is stored on every call, so resource strings follow the latest caller. init and
     * table creation happen only on the first call.
     */
    public static CIApisDbManager getInstance(Context context) {
        m_context = context;
        if (m_instance == null) {
            m_instance = new CIApisDbManager();
            m_instance.init(m_context);
        }
        return m_instance;
    }

    /**
     * The DAOs must be assigned before the existence checks, because those checks call
     * isTableExists on them. Each table is created only when missing, so stored rows survive
     * restarts.
     */
    private void init(Context context) {
        m_daoApis = CIApplication.getDbManager().getRuntimeExceptionDao(CIApisDBEntity.class);
        m_daoAddress = CIApplication.getDbManager().getRuntimeExceptionDao(CIApisAddrDBEntity.class);
        m_daoConnectInfo = CIApplication.getDbManager().getRuntimeExceptionDao(CIConnectInfoDBEntity.class);
        m_connectionSource = CIApplication.getDbManager().getConnectionSource();

        if (!isApisTableExists()) {
            CreateApisTable();
        }
        if (!isAddressTableExists()) {
            CreateAddressTable();
        }
        if (!isConnectInfoTableExists()) {
            CreateConnectInfoTable();
        }
    }

    /**
     * Also checked before each document query, so reads return null instead of querying a missing
     * table.
     */
    private Boolean isApisTableExists() {
        return m_daoApis.isTableExists();
    }

    private Boolean isAddressTableExists() {
        return m_daoAddress.isTableExists();
    }

    private Boolean isConnectInfoTableExists() {
        return m_daoConnectInfo.isTableExists();
    }

    /**
     * A failure is only printed. init then goes on to the next table.
     */
    private void CreateApisTable() {
        try {
            TableUtils.createTable(m_connectionSource, CIApisDBEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void CreateAddressTable() {
        try {
            TableUtils.createTable(m_connectionSource, CIApisAddrDBEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void CreateConnectInfoTable() {
        try {
            TableUtils.createTable(m_connectionSource, CIConnectInfoDBEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upsert keyed on document type plus encrypted document number, and it returns true on every
     * path that does not throw. Spaces are removed from the names before encryption, and every
     * name lookup strips spaces the same way, so "AB C" and "ABC" find the same rows. Both name
     * fields must be non-null, because replace is called on them.
     */
    public boolean insertApis(CIApisEntity apisData) {
        CIApisDBEntity info = new CIApisDBEntity();
        info.apis_type = apisData.doc_type;
        info.apis_id = aesEncode(apisData.doc_no);
        info.first_name = aesEncode(apisData.first_name.replace(" ", ""));
        info.last_name = aesEncode(apisData.last_name.replace(" ", ""));
        info.update_time = getTimeNow();
        info.apis_info = aesApisEntityObjToJson(apisData);
        // This compares stored ciphertext. It finds the earlier row only when encrypting the same
        // doc_no produces the same string each time.
        List<CIApisDBEntity> dbList = getApisByTypeAndId(info.apis_type, info.apis_id);
        if (dbList != null && dbList.size() > 0) {
            // Reusing the found id makes update overwrite that row instead of adding a duplicate.
            // When several rows match, the first one after sorting is taken.
            info.id = dbList.get(0).id;
            m_daoApis.update(info);
        } else {
            m_daoApis.create(info);
        }
        return true;
    }

    /**
     * The encrypted JSON of the whole entity is the duplicate key. An identical address only
     * refreshes update_time on its row, while any changed field creates a new row.
     */
    public boolean insertAdress(CIApisEntity apisData) {
        CIApisAddrDBEntity info = new CIApisAddrDBEntity();
        info.update_time = getTimeNow();
        info.addr_info = aesApisEntityObjToJson(apisData);
        List<CIApisAddrDBEntity> dbList = getAdressDataByAddrInfo(info.addr_info);
        if (dbList != null && dbList.size() > 0) {
            info.id = dbList.get(0).id;
            m_daoAddress.update(info);
        } else {
            m_daoAddress.create(info);
        }
        return true;
    }

    /**
     * Adds a new row on every call without looking for an existing one. The names are kept plain
     * for later lookups, and the full object is stored as encrypted JSON.
     */
    public boolean insertConnectInfo(CIConnectInfo connectInfo) {
        CIConnectInfoDBEntity info = new CIConnectInfoDBEntity();
        info.first_name = connectInfo.first_name;
        info.last_name = connectInfo.last_name;
        info.info = aesEncode(GsonTool.toJson(connectInfo));
        info.update_time = getTimeNow();
        m_daoConnectInfo.create(info);
        return true;
    }

    /**
     * dbId is only a fallback. If another row already has the same type and encrypted number, that
     * row's id is used instead. For example, editing row 5 to the number held by row 3 overwrites
     * row 3 and leaves row 5 as it was.
     */
    public boolean updateApis(CIApisEntity apisData, int dbId) {
        CIApisDBEntity info = new CIApisDBEntity();
        info.id = dbId;
        info.apis_type = apisData.doc_type;
        info.apis_id = aesEncode(apisData.doc_no);
        info.first_name = aesEncode(apisData.first_name.replace(" ", ""));
        info.last_name = aesEncode(apisData.last_name.replace(" ", ""));
        info.update_time = getTimeNow();
        info.apis_info = aesApisEntityObjToJson(apisData);
        List<CIApisDBEntity> dbList = getApisByTypeAndId(info.apis_type, info.apis_id);
        if (dbList != null && dbList.size() > 0) {
            info.id = dbList.get(0).id;
        }
        m_daoApis.update(info);
        return true;
    }

    /**
     * Same rule as updateApis. When the new address JSON equals an existing row's, that row is
     * overwritten instead of row dbId.
     */
    public boolean updateAdress(CIApisEntity apisData, int dbId) {
        CIApisAddrDBEntity info = new CIApisAddrDBEntity();
        info.id = dbId;
        info.update_time = getTimeNow();
        info.addr_info = aesApisEntityObjToJson(apisData);
        List<CIApisAddrDBEntity> dbList = getAdressDataByAddrInfo(info.addr_info);
        if (dbList != null && dbList.size() > 0) {
            info.id = dbList.get(0).id;
        }
        m_daoAddress.update(info);
        return true;
    }

    /**
     * A row found by plain names and type "ConnectInfo" takes precedence over dbId.
     */
    public boolean updateConnectInfo(CIConnectInfo connectInfo, int dbId) {
        CIConnectInfoDBEntity info = new CIConnectInfoDBEntity();
        info.id = dbId;
        info.first_name = connectInfo.first_name;
        info.last_name = connectInfo.last_name;
        info.info = aesEncode(GsonTool.toJson(connectInfo));
        info.update_time = getTimeNow();
        List<CIConnectInfoDBEntity> dbList = getConnectInfoDBByNameAndType(info.first_name, info.last_name, "ConnectInfo");
        if (dbList != null && dbList.size() > 0) {
            info.id = dbList.get(0).id;
        }
        m_daoConnectInfo.update(info);
        return true;
    }

    /**
     * Deletes by primary key and reports true whether or not a row with that id existed. The same
     * holds for the two delete methods below.
     */
    public boolean deleteApisById(int id) {
        m_daoApis.deleteById(id);
        return true;
    }

    public boolean deleteAdressById(int id) {
        m_daoAddress.deleteById(id);
        return true;
    }

    public boolean deleteConnectInfoById(int id) {
        m_daoConnectInfo.deleteById(id);
        return true;
    }

    /**
     * Returns null when the table is missing. Otherwise the rows are sorted by CIApisDBEntity's
     * own ordering.
     */
    public List<CIApisDBEntity> getAllApisData() {
        List<CIApisDBEntity> list = null;
        if (isApisTableExists()) {
            list = m_daoApis.queryForAll();
            if (list != null) {
                Collections.sort(list);
            }
        }
        return list;
    }

    /**
     * Returns null when the table is missing or no row has this id.
     */
    private CIApisDBEntity getApisDbById(int dbId) {
        CIApisDBEntity result = null;
        if (isApisTableExists()) {
            result = m_daoApis.queryForId(dbId);
        }
        return result;
    }

    /**
     * Decrypts the stored JSON back into an entity, or returns null when the row is absent.
     */
    public CIApisEntity getApisById(int dbId) {
        CIApisEntity result = null;
        CIApisDBEntity info = getApisDbById(dbId);
        if (info != null) {
            result = aesJsonToApisEntityObj(info.apis_info);
        }
        return result;
    }

    /**
     * Only the two encrypted name columns are selected, made distinct. Two people count as one
     * only when their space-stripped names encrypt to identical strings.
     */
    private List<CIApisDBEntity> getApisNameDistinct() {
        List<CIApisDBEntity> list = null;
        if (isApisTableExists()) {
            try {
                QueryBuilder<CIApisDBEntity, Integer> queryBuilder = m_daoApis.queryBuilder();
                queryBuilder.selectColumns("first_name", "last_name").distinct();
                list = queryBuilder.query();
                if (list != null) {
                    Collections.sort(list);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Builds one card per distinct person: the title is the decrypted full name, and the subtitle
     * joins that person's document labels with " / ". For example, a passport and a "PT" document
     * give "<issuing country><passport name> / <PT name>".
     */
    public List<CIApisCardViewItem> getApisDistinctItem() {
        List<CIApisCardViewItem> result = new ArrayList<>();
        List<CIApisDBEntity> list = getApisNameDistinct();
        if (list != null) {
            for (CIApisDBEntity info : list) {
                CIApisCardViewItem item = null;
                String first_name = aesDecode(info.first_name);
                String last_name = aesDecode(info.last_name);
                String country_name = "";
                StringBuilder sb = new StringBuilder();
                // The names are still the stored ciphertext, which is exactly what the name
                // columns hold, so they are passed on without encrypting again.
                List<CIApisDBEntity> personDocList = getApisByName(info.first_name, info.last_name);
                if (personDocList != null) {
                    for (CIApisDBEntity dbInfo : personDocList) {
                        if (TextUtils.equals("P", dbInfo.apis_type)) {//護照要顯示國家
                            CIApisEntity apisEntity = aesJsonToApisEntityObj(dbInfo.apis_info);
                            country_name = getCountryName(apisEntity.issue_country);
                        } else {
                            // Clearing the country here keeps a passport's country from being
                            // prefixed to the next, non-passport label.
                            country_name = "";
                        }
                        // The separator goes only between labels, never before the first one.
                        if (sb.length() == 0) {
                            sb.append(country_name).
                                    append(getDocmuntName(dbInfo.apis_type));
                        } else {
                            sb.append(" / ").
                                    append(country_name).
                                    append(getDocmuntName(dbInfo.apis_type));
                        }
                    }
                }
                item = new CIApisCardViewItem(first_name + " " + last_name, sb.toString(), first_name, last_name);

                result.add(item);
            }
        }
        return result;
    }

    /**
     * Expects names that are already space-stripped and encrypted. Returns null when the table is
     * missing, and an empty list on an SQL error.
     */
    private List<CIApisDBEntity> getApisByName(String first_name, String last_name) {
        List<CIApisDBEntity> result = null;
        if (isApisTableExists()) {
            try {
                QueryBuilder<CIApisDBEntity, Integer> queryBuilder = m_daoApis.queryBuilder();
                result = queryBuilder.where()
                        .eq("first_name", first_name)
                        .and()
                        .eq("last_name", last_name)
                        .query();
                if (result != null) {
                    Collections.sort(result);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                result = new ArrayList<>();
            }
        }
        return result;
    }

    /**
     * Used by the insert and update methods to find an existing row for the same document.
     */
    private List<CIApisDBEntity> getApisByTypeAndId(String apis_type, String apis_id) {
        List<CIApisDBEntity> result = null;
        if (isApisTableExists()) {
            try {
                QueryBuilder<CIApisDBEntity, Integer> queryBuilder = m_daoApis.queryBuilder();
                result = queryBuilder.where()
                        .eq("apis_type", apis_type)
                        .and()
                        .eq("apis_id", apis_id)
                        .query();
                if (result != null) {
                    Collections.sort(result);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                result = new ArrayList<>();
            }
        }
        return result;
    }

    /**
     * Exact match on names plus one document type. Returns null or an empty list under the same
     * rules as getApisByName.
     */
    private List<CIApisDBEntity> getApisDBByNameAndType(String first_name, String last_name, String apis_type) {
        List<CIApisDBEntity> result = null;
        if (isApisTableExists()) {
            try {
                QueryBuilder<CIApisDBEntity, Integer> queryBuilder = m_daoApis.queryBuilder();
                result = queryBuilder.where()
                        .eq("first_name", first_name)
                        .and()
                        .eq("last_name", last_name)
                        .and()
                        .eq("apis_type", apis_type)
                        .query();
                if (result != null) {
                    Collections.sort(result);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                result = new ArrayList<>();
            }
        }
        return result;
    }

    /**
     * Like getApisDBByNameAndType, but the type may be any of apis_types, and a null list means no
     * type filter.
     */
    private List<CIApisDBEntity> getApisDBByNameAndTypes(String first_name, String last_name, List<String> apis_types) {
        List<CIApisDBEntity> result = null;

        if (apis_types == null) {//代表不篩選type
            return getApisByName(first_name, last_name);
        }

        if (isApisTableExists()) {
            try {
                QueryBuilder<CIApisDBEntity, Integer> queryBuilder = m_daoApis.queryBuilder();
                result = queryBuilder.where()
                        .eq("first_name", first_name)
                        .and()
                        .eq("last_name", last_name)
                        .and()
                        .in("apis_type", apis_types)
                        .query();
                if (result != null) {
                    Collections.sort(result);
                }

            } catch (SQLException e) {
                e.printStackTrace();
                result = new ArrayList<>();
            }
        }
        return result;
    }

    /**
     * 過期時間及國籍 都用來作"篩除"，符合條件(不過期、同國籍)的項目才會回傳
     */
    public List<CIApisEntity> getApisByNameAndTypes(String first_name, String last_name, List<String> apis_types, String departureDate, String nationCd) {
        //最後一個參數可不填，不檢查國籍
        List<CIApisDBEntity> list = getApisDBByNameAndTypes(aesEncode(first_name.replace(" ", "")), aesEncode(last_name.replace(" ", "")), apis_types);
        // The query above prepares names exactly as insertApis does. The returned list is never
        // null, and it is empty when nothing passes the filters.
        List<CIApisEntity> result = new ArrayList<>();
        if (list != null) {
            CIApisEntity item = null;
            for (CIApisDBEntity info : list) {
                item = aesJsonToApisEntityObj(info.apis_info);
                if (item != null) {
                    // The row id is copied so callers can hand it back to updateApis or
                    // deleteApisById.
                    item.iDbId = info.id;

                    //  條件
                    //  1.不過期
                    //  2.同國籍

                    if (!TextUtils.isEmpty(nationCd) && isNeedEqualNation(item.doc_type)) {
                        if (!TextUtils.equals(item.nationality, nationCd)) {//檢查國籍
                            continue;
                        }
                    }

                    // A missing departure date or a missing expiry drops the record, so callers
                    // that omit departureDate always get an empty list.
                    if (TextUtils.isEmpty(departureDate) || TextUtils.isEmpty(item.doc_expired_date)) {
                        continue;
                    }
                    // For a departure on day D, an expiry of D+1 or later is kept and an expiry of
                    // D is skipped (see checkDateIsValid).
                    if (!checkDateIsValid(departureDate, item.doc_expired_date)) {//檢查時間
                        continue;//沒通過就跳過
                    }
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Returns the first record that passes the filters, in sorted order, or null.
     */
    public CIApisEntity getFirstApisByNameAndTypes(String first_name, String last_name, List<String> apis_type, String departureDate, String nationCd) {
        //最後一個參數可不填，不檢查國籍
        List<CIApisEntity> list = getApisByNameAndTypes(first_name, last_name, apis_type, departureDate, nationCd);
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Uses the same filters as getApisByNameAndTypes, but for a single type, and returns at the
     * first record that passes without building a list.
     */
    public CIApisEntity getFirstApisByNameAndType(String first_name, String last_name, String apis_type, String departureDate, String nationCd) {
        //最後一個參數可不填，不檢查國籍
        List<CIApisDBEntity> list = getApisDBByNameAndType(aesEncode(first_name.replace(" ", "")), aesEncode(last_name.replace(" ", "")), apis_type);
        if (list != null && list.size() > 0) {
            CIApisEntity item;
            for (CIApisDBEntity info : list) {
                // As in the list version, a record that fails to decode is skipped here.
                item = aesJsonToApisEntityObj(info.apis_info);
                if (item == null) {
                    continue;
                }

                if (!TextUtils.isEmpty(nationCd) && isNeedEqualNation(item.doc_type)) {
                    if (!TextUtils.equals(item.nationality, nationCd)) {//檢查國籍
                        continue;
                    }
                }


                // As in the list version, a record without a departure date or an expiry never
                // qualifies.
                if (TextUtils.isEmpty(departureDate) || TextUtils.isEmpty(item.doc_expired_date)) {
                    continue;
                }
                if (!checkDateIsValid(departureDate, item.doc_expired_date)) {//檢查時間
                    continue;
                }
                return item;
            }
        }
        return null;
    }

    /**
     * Builds one card per document of a single person. Passports are titled with the issuing
     * country plus the document name, and the subtitle is the label followed by the decrypted
     * document number. Each card carries the row id so later actions can find the row.
     */
    public List<CIApisCardViewItem> getApisItemBySingleName(String first_name, String last_name) {
        List<CIApisDBEntity> list = getApisByName(aesEncode(first_name.replace(" ", "")), aesEncode(last_name.replace(" ", "")));
        List<CIApisCardViewItem> result = new ArrayList<>();
        // The localized label is followed by a full-width colon.
        String docmunt = m_context.getString(R.string.document_number) + "：";//"證號"字眼
        if (list != null) {
            for (CIApisDBEntity info : list) {
                CIApisCardViewItem item = null;
                String title_txt;
                if (TextUtils.equals("P", info.apis_type)) {//護照要顯示國籍
                    CIApisEntity apisEntity = aesJsonToApisEntityObj(info.apis_info);
                    title_txt = getCountryName(apisEntity.issue_country) + getDocmuntName(info.apis_type);
                } else {
                    title_txt = getDocmuntName(info.apis_type);
                }
                item = new CIApisCardViewItem(title_txt, docmunt + aesDecode(info.apis_id));
                item.setId(info.id);
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The document types whose nationality must equal nationCd in the filtered lookups. A null or
     * unknown code returns false.
     */
    public static boolean isNeedEqualNation(String apis_type) {
        if (TextUtils.equals(apis_type, "P")
                || TextUtils.equals(apis_type, "CA")
                || TextUtils.equals(apis_type, "CD")
                || TextUtils.equals(apis_type, "PL")
                || TextUtils.equals(apis_type, "PT")
                || TextUtils.equals(apis_type, "Q")
                || TextUtils.equals(apis_type, "S")
                || TextUtils.equals(apis_type, "W")) {
            return true;
        }
        return false;
    }

    /**
     * Decrypts every stored address and attaches its row id for later updates and deletes. Returns
     * an empty list when there are none.
     */
    public List<CIApisEntity> getAllAdressDataApis() {
        List<CIApisAddrDBEntity> list = getAllAdressData();
        List<CIApisEntity> result = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (CIApisAddrDBEntity info : list) {
                CIApisEntity item = aesJsonToApisEntityObj(info.addr_info);
                item.iDbId = info.id;
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Returns null when the table is missing. Otherwise the rows are sorted by
     * CIApisAddrDBEntity's ordering.
     */
    private List<CIApisAddrDBEntity> getAllAdressData() {
        List<CIApisAddrDBEntity> list = null;
        if (isAddressTableExists()) {
            list = m_daoAddress.queryForAll();
            if (list != null) {
                Collections.sort(list);
            }
        }
        return list;
    }

    /**
     * Exact match on the encrypted JSON, which is how insertAdress and updateAdress detect an
     * identical address.
     */
    private List<CIApisAddrDBEntity> getAdressDataByAddrInfo(String addrInfo) {
        List<CIApisAddrDBEntity> list = null;
        if (isAddressTableExists()) {
            try {
                QueryBuilder<CIApisAddrDBEntity, Integer> queryBuilder = m_daoAddress.queryBuilder();
                list = queryBuilder.where()
                        .eq("addr_info", addrInfo)
                        .query();
                if (list != null) {
                    Collections.sort(list);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                list = new ArrayList<>();
            }
        }
        return list;
    }

    private CIApisAddrDBEntity getAdressDbById(int dbId) {
        CIApisAddrDBEntity result = null;
        if (isAddressTableExists()) {
            result = m_daoAddress.queryForId(dbId);
        }
        return result;
    }

    /**
     * Returns null when no row has this id.
     */
    public CIApisEntity getAddressById(int dbId) {
        CIApisEntity result = null;
        CIApisAddrDBEntity info = getAdressDbById(dbId);
        if (info != null) {
            result = aesJsonToApisEntityObj(info.addr_info);
        }
        return result;
    }

    /**
     * Returns the first address in sorted order, decrypted, or null when there are none.
     */
    public CIApisEntity getFirstAddress() {
        List<CIApisAddrDBEntity> list = getAllAdressData();
        return list != null && list.size() > 0 ? aesJsonToApisEntityObj(list.get(0).addr_info) : null;
    }

    /**
     * Builds one card per address, titled with the state name and showing "street, city". Rows
     * that fail to decode are left out.
     */
    public List<CIApisCardViewItem> getAdressItemList() {
        List<CIApisAddrDBEntity> list = getAllAdressData();
        List<CIApisCardViewItem> result = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (CIApisAddrDBEntity info : list) {
                CIApisCardViewItem item = null;
                CIApisEntity entity = aesJsonToApisEntityObj(info.addr_info);
                if (entity != null) {
                    String state_name = getStateName(entity.addr_state);
                    String addr = entity.addr_street + ", " + entity.addr_city;
                    item = new CIApisCardViewItem(state_name, addr);
                    item.setId(info.id);
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Returns at most one summary card: the fixed address title plus every state name joined with
     * " / ". With no addresses the list is empty. An empty first state name adds nothing, so the
     * next name is appended without a separator.
     */
    public List<CIApisCardViewItem> getAdressDistinctItem() {
        List<CIApisAddrDBEntity> list = getAllAdressData();
        List<CIApisCardViewItem> result = new ArrayList<>();
        if (list != null && list.size() > 0) {
            String txt1 = m_context.getString(R.string.apis_address_title);
            StringBuilder adrress = new StringBuilder();

            for (CIApisAddrDBEntity info : list) {
                CIApisEntity entity = aesJsonToApisEntityObj(info.addr_info);
                if (entity != null) {
                    String txt2 = getStateName(entity.addr_state);
                    if (adrress.length() == 0) {
                        adrress.append(txt2);
                    } else {
                        adrress.append(" / ").append(txt2);
                    }
                }
            }
            CIApisCardViewItem item = new CIApisCardViewItem(txt1, adrress.toString());
            result.add(item);
        }
        return result;
    }

    /**
     * Never returns null. An empty CIConnectInfo comes back when no row matches. The names are
     * compared plain, as insertConnectInfo stores them.
     */
    public CIConnectInfo getConnectInfoByName(String first_name, String last_name) {
        List<CIConnectInfo> list = getConnectInfoListByName(first_name, last_name);
        return list != null && list.size() > 0 ? list.get(0) : new CIConnectInfo();
    }

    /**
     * Rows with empty info, or whose decrypted JSON does not parse, are skipped. Each kept object
     * gets its row id.
     */
    private List<CIConnectInfo> getConnectInfoListByName(String first_name, String last_name) {
        List<CIConnectInfoDBEntity> list = getConnectInfoDBByNameAndType(first_name, last_name, "ConnectInfo");
        List<CIConnectInfo> result = new ArrayList<>();
        if (list != null) {
            CIConnectInfo item = null;
            for (CIConnectInfoDBEntity info : list) {
                if (!TextUtils.isEmpty(info.info)) {
                    item = GsonTool.toObject(aesDecode(info.info), CIConnectInfo.class);
                    if (item != null) {
                        item.id = info.id;
                        result.add(item);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Matches plain names and the type column. Returns null or an empty list under the same rules
     * as the document queries.
     */
    private List<CIConnectInfoDBEntity> getConnectInfoDBByNameAndType(String first_name, String last_name, String type) {
        List<CIConnectInfoDBEntity> result = null;
        if (isApisTableExists()) {
            try {
                QueryBuilder<CIConnectInfoDBEntity, Integer> queryBuilder = m_daoConnectInfo.queryBuilder();
                result = queryBuilder.where()
                        .eq("first_name", first_name)
                        .and()
                        .eq("last_name", last_name)
                        .and()
                        .eq("type", type)
                        .query();
                if (result != null) {
                    Collections.sort(result);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                result = new ArrayList<>();
            }
        }
        return result;
    }

    /**
     * Returns null when decryption returns null. Otherwise the JSON is parsed by GsonTool.
     */
    private CIApisEntity aesJsonToApisEntityObj(String apis_info) {
        String infoJson = aesDecode(apis_info);
        return infoJson != null ? GsonTool.toObject(infoJson, CIApisEntity.class) : null;
    }

    /**
     * Serializes first and encrypts second. aesJsonToApisEntityObj reverses these two steps in the
     * opposite order.
     */
    private String aesApisEntityObjToJson(CIApisEntity apisData) {
        String jsonStr = GsonTool.toJson(apisData);
        return aesEncode(jsonStr);
    }

    /**
     * Every encrypted column and blob goes through this shared AES instance. aesDecode must use
     * the same instance to read the values back.
     */
    private String aesEncode(String str) {
        return Encryption.AES.getInstance().encrypt(str);
    }

    private String aesDecode(String str) {
        return Encryption.AES.getInstance().decrypt(str);
    }

    /**
     * must(ddDate > epDate)
     *
     * @param epDate 出發日
     * @param ddDate 證件有效期限
     * @return true(符合), false(不符合)
     */
    private boolean checkDateIsValid(String epDate, String ddDate) {
        boolean result = false;
        if (!TextUtils.isEmpty(epDate) && !TextUtils.isEmpty(ddDate)) {
            // Both dates are parsed as yyyy-MM-dd. Either string failing to parse makes the result
            // false.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar forCheckEp = Calendar.getInstance();//比較日
            Calendar forCheckDd = Calendar.getInstance();//被比較日
            try {
                forCheckEp.setTime(sdf.parse(epDate));
                // After moving the departure date forward one day, "not before" means the expiry
                // must fall at least one day after departure.
                forCheckEp.add(Calendar.DAY_OF_MONTH, 1);//比較日為出發日後1天
                forCheckDd.setTime(sdf.parse(ddDate));
                result = !forCheckDd.before(forCheckEp);//若有效期限在比較日之前即為不符合
            } catch (ParseException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns the localized document name from the presenter's map. An unknown code is returned as
     * is, and an empty code gives "".
     */
    public static String getDocmuntName(String docCd) {
        if (TextUtils.isEmpty(docCd)) return "";

        CIApisDocmuntTypeEntity item = CIAPISPresenter.getInstance().fetchApisDocmuntMap().get(docCd);
        return item == null ? docCd : item.getName(CIApplication.getLanguageInfo().getLanguage_Locale());
    }

    /**
     * Scans the national list for a matching issue code. Returns "" when nothing matches or the
     * code is empty.
     */
    public static String getCountryName(String issue_cd) {
        if (TextUtils.isEmpty(issue_cd)) return "";

        ArrayList<CIApisNationalEntity> national_list = CIAPISPresenter.getInstance().fetchApisNationalList();
        Locale locale = CIApplication.getLanguageInfo().getLanguage_Locale();
        for (CIApisNationalEntity item : national_list) {
            if (item.issue_cd.equals(issue_cd)) {
                return item.getCountryName(locale);
            }
        }
        return "";
    }

    /**
     * Same scan as getCountryName, but it matches on resident_cd instead of issue_cd.
     */
    public static String getResidentCountryName(String resident_cd) {
        if (TextUtils.isEmpty(resident_cd)) return "";

        ArrayList<CIApisNationalEntity> national_list = CIAPISPresenter.getInstance().fetchApisNationalList();
        Locale locale = CIApplication.getLanguageInfo().getLanguage_Locale();
        for (CIApisNationalEntity item : national_list) {
            if (item.resident_cd.equals(resident_cd)) {
                return item.getCountryName(locale);
            }
        }
        return "";
    }

    /**
     * Returns the state's name from the presenter's map. Returns "" when the code is unknown or
     * its name is empty.
     */
    public static String getStateName(String stateCd) {
        if (TextUtils.isEmpty(stateCd)) return "";

        if (CIAPISPresenter.getInstance().fetchApisStateMap().get(stateCd) != null) {
            String name = CIAPISPresenter.getInstance().fetchApisStateMap().get(stateCd).name;
            if (!TextUtils.isEmpty(name)) return name;
        }
        return "";
    }

    /**
     * "M" maps to the male string, and any other non-empty code maps to the female string.
     */
    public String getGenderName(String genderCd) {
        if (TextUtils.isEmpty(genderCd)) return "";

        if (TextUtils.equals("M", genderCd)) {
            return m_context.getString(R.string.male);
        } else {
            return m_context.getString(R.string.female);
        }
    }

    /**
     * The update_time value written on every insert and update, with second precision.
     */
    private String getTimeNow() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = getDBDateFormat();
        return sdf.format(c.getTime());
    }

    /**
     * Expects the update_time format. If the string is empty or does not parse, the Calendar still
     * holds the current time, so callers cannot tell a failure from "now".
     */
    public static Calendar getCalendarByString(String strDate) {
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(strDate)) {
            SimpleDateFormat sdf = getDBDateFormat();
            try {
                c.setTime(sdf.parse(strDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            SLog.d("error:getCalendarByString -> date = null");
        }
        return c;
    }

    /**
     * A new formatter is built on each call, so no SimpleDateFormat instance is shared between
     * calls.
     */
    private static SimpleDateFormat getDBDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public void dataTest() {
    }
}
