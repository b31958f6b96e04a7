/*
 * Polls for an automation result by sending a POST with an empty body to a path built from a scan
 * reference and a result key, then turns the reply text into an AutomationModel. The first
 * constructor takes a subscriber and sets a timeout of 3000, leaving the scan reference to be
 * loaded from the stored InitiateModel the first time getUri runs. The second constructor is given
 * the scan reference directly, with no subscriber and no timeout change. Each reply's status and
 * time is sent to analytics, and the network-error mock value is shared by all instances.
 */
package com.ixrerex.nv.api.calls

import android.content.Context
import com.ixrerex.analytics.IxrerexAnalytics
import com.ixrerex.analytics.MobileEvents
import com.ixrerex.commons.log.Log
import com.ixrerex.core.mvp.model.Subscriber
import com.ixrerex.core.network.ApiCall
import com.ixrerex.core.network.SimpleApiCall
import com.ixrerex.nv.models.InitiateModel
import com.ixrerex.nv.models.automation.AutomationModel
import com.ixrerex.persistence.DataAccess

class AutomationPollingCall : SimpleApiCall<AutomationModel> {

    var resultKey: String? = null
    var ixrerexScanReference: String? = null

    constructor(context: Context,provider: ApiCall.DynamicProvider,resultKey: String,callback: Subscriber<AutomationModel>? = null) :
            super(context, provider, callback) {
        this.resultKey = resultKey
        setTimeout(3000)
    }

    constructor(context: Context, provider: ApiCall.DynamicProvider, ixrerexScanReference: String, resultKey: String) :
            super(context, provider) {
        this.ixrerexScanReference = ixrerexScanReference
        this.resultKey = resultKey
    }
    override fun configure(endpoint: String, userAgent: String) {
        super.configure(endpoint, userAgent)
    }

    override fun getUri(): String {

        // The reference is looked up only while the field is still null and then stored in it, so
        // later getUri calls reuse it; with no stored InitiateModel this throws instead of
        // building a path.
        if (ixrerexScanReference == null) {
            val selectionModel = DataAccess.load(context, InitiateModel::class.java)
                ?: throw IllegalStateException("SelectionModel cannot be null!")
            ixrerexScanReference = selectionModel.getIxrerexScanRef()
        }

        // For example, reference "abc" and result key "k1" give "scans/abc/automations/k1".
        return String.format("scans/%s/automations/%s", ixrerexScanReference, resultKey)
    }

    override fun getRequest(): String {
        return ""
    }

    override fun getMethod(): String {
        return "POST"
    }

    override fun networkErrorMock(): Int {
        return NETWORK_ERROR_MOCK
    }

    override fun responseReceived(status: Int, time: Long) {
        // Records the request under the "automation" name with the current session id, the status
        // and the time passed in.
        IxrerexAnalytics.add(MobileEvents.networkRequest(IxrerexAnalytics.getSessionId(), "automation", status, time))
    }

    /**
     * A null or empty body and a body that AutomationModel cannot be built from both return null;
     * only the second case logs a warning.
     */
    override fun parseResponse(data: String?): AutomationModel? {
        if (data == null || data.length == 0) {
            return null
        }
        return try {
            AutomationModel(data)
        } catch (e: Exception) {
            Log.w(TAG, "Exception", e)
            null
        }
    }

    /**
     * NETWORK_ERROR_MOCK is a mutable static starting at 0, and every instance returns its current
     * value from networkErrorMock.
     */
    companion object {
        @JvmStatic
        var NETWORK_ERROR_MOCK: Int = 0
    }

}
