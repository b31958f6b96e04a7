/*
 * Keeps a local ORMLite table of theme rows in step with the InquiryBPTheme service and caches
 * each theme's images. getFromWS sends the add and delete flags saved from the last reply. A
 * successful reply deletes the listed rows, saves the new flags, resets a row for each added tag
 * and starts Glide downloads of its top, both and bottom images, then retries images still marked
 * not downloaded for other themes. Each download callback writes the PNG bytes, a true flag and
 * the URL into the row, or on failure only the URL, so a later retry can reuse it; getPositionImg
 * reads one stored image back by tag.
 */
package ci.ws.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import ci.function.Base.CommonDataManager;
import ci.function.Core.CIApplication;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIBPThemeInfoEntity;
import ci.ws.Models.entities.CIInquiryBPThemeReq;
import ci.ws.Models.entities.CIInquiryBPThemeResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CIBPThemeModel extends CIWSBaseModel {
    private static final String API_NAME = "/CIAPP/api/InquiryBPTheme";
    /**
     * Shared by every query and update below; its key type is String and it wraps SQL failures in
     * RuntimeException, which is why deleteData catches that type while the builder calls catch
     * SQLException.
     */
    private RuntimeExceptionDao<CIBPThemeInfoEntity, String> m_dao = CIApplication.getDbManager().getRuntimeExceptionDao(CIBPThemeInfoEntity.class);

    /**
     * Constant names double as the image column names: updateDBData and getDataByTag pass
     * position.name() straight to the query builder, so renaming a constant changes the column it
     * addresses.
     */
    public enum ThemePosition {
        top, both, bottom
    }

    /**
     * Passed to the builders through name(), so each constant must spell a theme table column
     * exactly and cannot be renamed on its own.
     */
    public enum ThemeColumn {
        themeTag,
        downloadStatus,
        topDown,
        bothDown,
        bottomDown,
        topUrl,
        bothUrl,
        bottomUrl
    }

    /**
     * Builds the inquiry body and starts the request; the reply arrives later in
     * DecodeResponse_Success or DecodeResponse_Error.
     */
    public void getFromWS() {
        // Init is called ahead of the getInstance reads on the next lines, so the preference store
        // is bound before they run.
        CommonDataManager.Init(CIApplication.getContext(), CIApplication.getContext().getSharedPreferences("SHAREPREF_COMMON", Context.MODE_PRIVATE));
        String addTimeTagOB = CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_BG_THEME_ADD");
        String deleteTimeTagOB = CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_BG_THEME_DELETE");

        // With no saved flag, for example on first use, a fixed default flag is sent instead; the
        // reply's flags replace it in updateNewData.
        String addTimeTag = TextUtils.isEmpty(addTimeTagOB) ? "20240101000000" : addTimeTagOB;
        String deleteTimeTag = TextUtils.isEmpty(deleteTimeTagOB) ? "20240101000000" : deleteTimeTagOB;
        CIInquiryBPThemeReq wsData = new CIInquiryBPThemeReq();
        try {
            wsData.addTimeFlag = addTimeTag;
            wsData.deleteTimeFlag = deleteTimeTag;
            wsData.platformType = "1";
            wsData.language = CIApplication.getLanguageInfo().getWSLanguage();
            wsData.version = "1.0.0.0";
            String strJson = GsonTool.toJson(wsData);
            m_jsBody = new JSONObject(strJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when building the body threw, because the catch above only logs.
        DoConnection();
    }

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strJson) {
        // Order matters: deletions run first, so a tag found in both the delete and add lists ends
        // up recreated, and the retry check runs last so it sees the rows updateNewData just
        // reset.
        if (result.strData != null) {
            CIInquiryBPThemeResp resData = GsonTool.toObject(result.strData, CIInquiryBPThemeResp.class);
            if (resData != null) {
                deleteData(resData.deleteThemeTagList);
                updateNewData(resData.addTimeFlag, resData.deleteTimeFlag, resData.addThemeTagList, resData.urls);
                checkIsImgAllDownload(resData.addThemeTagList);
            }
        }
    }

    private void updateNewData(String addTimeFlag, String deleteTimeFlag, ArrayList<String> addThemeTagList, ArrayList<CIInquiryBPThemeResp.ThemeDataInfo> urls) {
        // Flags are saved before the null check, so they advance even when the reply carries no
        // additions; getFromWS sends them on the next call.
        CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_BG_THEME_ADD", addTimeFlag);
        CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_BG_THEME_DELETE", deleteTimeFlag);
        // Both lists are needed: if either is null, no rows are created and no downloads start,
        // even for the list that is present.
        if (addThemeTagList == null || urls == null) {
            return;
        }
        // Rows are created before any download starts so a finished download has a row to update;
        // updateDBData and updateUrl only update matching rows and never insert.
        for (String strTag : addThemeTagList) {
            addDataToDB(strTag);
        }
        for (CIInquiryBPThemeResp.ThemeDataInfo item : urls) {
            downloadListImage(item);
        }
    }

    private void downloadListImage(CIInquiryBPThemeResp.ThemeDataInfo item) {
        // The three downloads run independently; an empty URL for a position makes downloadImage
        // fall back to the URL stored for that tag.
        downloadImage(ThemePosition.top, item.themeTag, item.sizeUrls.bgTopUrl);
        downloadImage(ThemePosition.both, item.themeTag, item.sizeUrls.bgBothUrl);
        downloadImage(ThemePosition.bottom, item.themeTag, item.sizeUrls.bgBottomUrl);
    }

    /**
     * createOrUpdate resets an existing row with the same tag: stored images are dropped, all
     * flags go false and the URLs become empty until each download finishes or fails.
     */
    private void addDataToDB(String strTag) {
        CIBPThemeInfoEntity entity = new CIBPThemeInfoEntity();
        entity.themeTag = strTag;
        entity.top = null;
        entity.both = null;
        entity.bottom = null;
        entity.topDown = false;
        entity.bothDown = false;
        entity.bottomDown = false;
        entity.topUrl = "";
        entity.bothUrl = "";
        entity.bottomUrl = "";
        m_dao.createOrUpdate(entity);
    }

    /**
     * A null list means nothing to delete; deleteIds removes rows whose ID is in the list, and a
     * failure is only logged so the rest of the reply is still applied.
     */
    private void deleteData(ArrayList<String> deleteThemeTagList) {
        if (deleteThemeTagList == null) {
            return;
        }
        try {
            m_dao.deleteIds(deleteThemeTagList);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an asynchronous Glide download of one position's image; the row changes only in the
     * listener callbacks, after this method has returned.
     */
    public void downloadImage(ThemePosition position, String strTag, String strUrl) {
        if (TextUtils.isEmpty(strUrl)) {
            // 沒有傳入網址時改用資料庫中記錄的網址
            try {
                // Only this position's URL column is selected, so the other fields of the returned
                // entity stay unfilled.
                QueryBuilder<CIBPThemeInfoEntity, String> queryBuilder = m_dao.queryBuilder();
                switch (position) {
                    case top:
                        queryBuilder.selectColumns(ThemeColumn.topUrl.name());
                        break;
                    case both:
                        queryBuilder.selectColumns(ThemeColumn.bothUrl.name());
                        break;
                    case bottom:
                        queryBuilder.selectColumns(ThemeColumn.bottomUrl.name());
                        break;
                }
                queryBuilder.where().eq(ThemeColumn.themeTag.name(), strTag);
                List<CIBPThemeInfoEntity> list = queryBuilder.query();
                // No row for the tag leaves nothing to fall back to, so no download starts.
                if (list.isEmpty()) {
                    return;
                }
                switch (position) {
                    case top:
                        strUrl = list.get(0).topUrl;
                        break;
                    case both:
                        strUrl = list.get(0).bothUrl;
                        break;
                    case bottom:
                        strUrl = list.get(0).bottomUrl;
                        break;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Copied into a final local because the anonymous listener can only capture effectively
        // final variables, and strUrl may be reassigned above.
        final String finalStrUrl = strUrl;
        Glide.with(CIApplication.getContext()).downloadOnly().load(strUrl).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                // Only the URL is written on failure and the downloaded flag stays false, so
                // checkIsImgAllDownload on a later reply retries with this stored URL.
                updateUrl(strTag, position, finalStrUrl);
                // Returning false lets Glide carry on with its normal failure handling.
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                try (FileInputStream inputStream = new FileInputStream(resource)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // A file that does not decode leaves the row untouched, so the position stays
                    // not downloaded and can be retried.
                    if (bitmap == null) {
                        return false;
                    }
                    updateDBData(strTag, bitmap, position, finalStrUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Returning false lets Glide handle the resource as usual; it is not consumed
                // here.
                return false;
            }
        }).preload();
    }

    /**
     * Writes the image bytes, the downloaded flag and the URL for one position in a single UPDATE
     * matched on themeTag; with no matching row nothing changes.
     */
    private void updateDBData(String strTag, Bitmap bitmap, ThemePosition position, String strUrl) {
        try {
            UpdateBuilder<CIBPThemeInfoEntity, String> updateBuilder = m_dao.updateBuilder();
            // position.name() is the image column, e.g. ThemePosition.top writes its bytes to
            // column top.
            updateBuilder.updateColumnValue(position.name(), bitmapToBytes(bitmap));

            // These defaults cover bottom; the switch below only overrides them for top and both,
            // so bottom needs no case.
            ThemeColumn column = ThemeColumn.bottomDown;
            ThemeColumn urlColumn = ThemeColumn.bottomUrl;

            switch (position) {
                case top:
                    column = ThemeColumn.topDown;
                    urlColumn = ThemeColumn.topUrl;
                    break;
                case both:
                    column = ThemeColumn.bothDown;
                    urlColumn = ThemeColumn.bothUrl;
                    break;
            }

            updateBuilder.updateColumnValue(column.name(), true);
            updateBuilder.updateColumnValue(urlColumn.name(), strUrl);
            updateBuilder.where().eq(ThemeColumn.themeTag.name(), strTag);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records only the URL of a failed download, leaving the image and flag as they were.
     */
    private void updateUrl(String strTag, ThemePosition position, String strUrl) {
        try {
            UpdateBuilder<CIBPThemeInfoEntity, String> updateBuilder = m_dao.updateBuilder();
            // Starts at bottomUrl and is replaced for top or both, e.g. ThemePosition.both writes
            // bothUrl.
            ThemeColumn column = ThemeColumn.bottomUrl;
            if (position == ThemePosition.top) {
                column = ThemeColumn.topUrl;
            } else if (position == ThemePosition.both) {
                column = ThemeColumn.bothUrl;
            }
            // SelectArg passes the values as bound arguments rather than literals inlined into the
            // SQL.
            updateBuilder.updateColumnValue(column.name(), new SelectArg(strUrl));
            updateBuilder.where().eq(ThemeColumn.themeTag.name(), new SelectArg(strTag));
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output; these bytes
        // are what getPositionImg later returns.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Loads the first row for the tag with only the one image column filled; returns null when no
     * row matches or the query fails.
     */
    private CIBPThemeInfoEntity getDataByTag(String strTag, ThemePosition position) {
        try {
            QueryBuilder<CIBPThemeInfoEntity, String> queryBuilder = m_dao.queryBuilder();
            queryBuilder.selectColumns(position.name());
            queryBuilder.where().eq(ThemeColumn.themeTag.name(), strTag);
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Finds rows with at least one position not downloaded and restarts those downloads from the
     * URLs stored in each row.
     */
    private void checkIsImgAllDownload(ArrayList<String> addThemeTagList) {
        // A null list is treated as empty, so every incomplete row is retried.
        if (addThemeTagList == null) {
            addThemeTagList = new ArrayList<>();
        }
        try {
            QueryBuilder<CIBPThemeInfoEntity, String> queryBuilder = m_dao.queryBuilder();
            queryBuilder.selectColumns(ThemeColumn.themeTag.name())
                    .selectColumns(ThemeColumn.topDown.name())
                    .selectColumns(ThemeColumn.bothDown.name())
                    .selectColumns(ThemeColumn.bottomDown.name())
                    .selectColumns(ThemeColumn.topUrl.name())
                    .selectColumns(ThemeColumn.bothUrl.name())
                    .selectColumns(ThemeColumn.bottomUrl.name());
            // Matches any row where topDown, bothDown or bottomDown is false; rows with all three
            // true are skipped.
            Where<CIBPThemeInfoEntity, String> where = queryBuilder.where();
            where.or(where.eq(ThemeColumn.topDown.name(), false), where.eq(ThemeColumn.bothDown.name(), false), where.eq(ThemeColumn.bottomDown.name(), false));
            List<CIBPThemeInfoEntity> list = queryBuilder.query();
            if (list.isEmpty()) {
                return;
            }

            // 只補下載這次沒有新增的主題
            List<CIBPThemeInfoEntity> retryList = new ArrayList<>();

            // Tags added in this reply were just reset to false and their downloads already
            // started by updateNewData, so retrying them here would start each download twice.
            for (CIBPThemeInfoEntity item : list) {
                if (!addThemeTagList.contains(item.themeTag)) {
                    retryList.add(item);
                }
            }

            // Only missing positions are fetched: a row with topDown true but bothDown and
            // bottomDown false starts two downloads, for both and bottom.
            for (CIBPThemeInfoEntity item : retryList) {
                if (!item.topDown) {
                    downloadImage(ThemePosition.top, item.themeTag, item.topUrl);
                }
                if (!item.bothDown) {
                    downloadImage(ThemePosition.both, item.themeTag, item.bothUrl);
                }
                if (!item.bottomDown) {
                    downloadImage(ThemePosition.bottom, item.themeTag, item.bottomUrl);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored image bytes for one position, or null when the tag has no row, the query
     * fails or that image was never stored.
     */
    public byte[] getPositionImg(String strTag, ThemePosition position) {
        CIBPThemeInfoEntity data = getDataByTag(strTag, position);
        if (data != null) {
            switch (position) {
                case top:
                    return data.top;
                case both:
                    return data.both;
                case bottom:
                    return data.bottom;
            }
        }
        return null;
    }

    /**
     * Does nothing, so a failed inquiry leaves the saved flags and theme rows as they were and the
     * next getFromWS sends the same flags.
     */
    @Override
    protected void DecodeResponse_Error(String strTitle, String strMessage, Exception ex) {

    }
}
