/*
 * The kept map is static, so every presenter sees it, while the request in flight is held in
 * m_Model and cleared by either callback. The listener is called straight from the model's
 * callback, without posting to the UI thread, and only learns that the fetch ended; the map itself
 * is read by calling fetchMealMap again.
 */
package ci.ws.Presenter;

import ci.function.Core.CIApplication;
import ci.ws.Models.CIWSRequestModel;
import ci.ws.Models.entities.CIMealEntity;
import ci.ws.cores.object.GsonTool;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The special-meal list (meal code to meal) of the profile forms. It is fetched once from the
 * service and kept for the app's run; fetchMealMap starts the fetch when nothing is kept yet and
 * returns null until it is done.
 */
public class CIInquiryMealListPresenter {

    private static final String API_NAME = "/CIAPP/api/InquiryMealList";

    /** Told when the meal list has been fetched or could not be. */
    public interface CallBack {
        void onMealListSuccess(String rt_code, String rt_msg);

        void onMealListError(String rt_code, String rt_msg);
    }

    private static CIInquiryMealListPresenter s_Instance = null;

    /**
     * volatile, so a map set on the reply's thread is seen by readers on other threads; it is only
     * ever replaced whole, never changed in place.
     */
    private static volatile HashMap<String, CIMealEntity> s_mapMeal = null;

    private CallBack m_Listener = null;
    private CIWSRequestModel m_Model = null;

    private CIInquiryMealListPresenter(CallBack listener) {
        m_Listener = listener;
    }

    public static CIInquiryMealListPresenter getInstance(CallBack listener) {
        if (null == s_Instance) {
            s_Instance = new CIInquiryMealListPresenter(listener);
        } else {
            s_Instance.m_Listener = listener;
        }
        return s_Instance;
    }

    public HashMap<String, CIMealEntity> fetchMealMap() {
        // A request starts only when no map is kept and none is in flight, so repeated calls while
        // waiting send once and return null.
        if (null == s_mapMeal && null == m_Model) {
            m_Model = new CIWSRequestModel(API_NAME, new CIWSRequestModel.CallBack() {
                @Override
                public void onSuccess(String rt_code, String rt_msg, String strData) {
                    // Cleared first, so an empty or unreadable reply lets the next fetchMealMap
                    // ask again.
                    m_Model = null;
                    ArrayList<CIMealEntity> list = null;
                    try {
                        list = GsonTool.getGson().fromJson(strData, new TypeToken<ArrayList<CIMealEntity>>() {}.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A reply that does not parse leaves the map null and still reports
                    // onMealListSuccess. Two meals with the same meal_code keep the later one.
                    if (null != list) {
                        HashMap<String, CIMealEntity> map = new HashMap<String, CIMealEntity>();
                        for (CIMealEntity meal : list) {
                            map.put(meal.meal_code, meal);
                        }
                        s_mapMeal = map;
                    }
                    if (null != m_Listener) {
                        m_Listener.onMealListSuccess(rt_code, rt_msg);
                    }
                }

                @Override
                public void onError(String rt_code, String rt_msg) {
                    m_Model = null;
                    if (null != m_Listener) {
                        m_Listener.onMealListError(rt_code, rt_msg);
                    }
                }
            });
            m_Model.send(null, "language", CIApplication.getLanguageInfo().getWSLanguage(), "version", "1.0.0.0");
        }
        return s_mapMeal;
    }
}
