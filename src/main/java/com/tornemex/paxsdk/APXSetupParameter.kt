package com.tornemex.paxsdk

import android.app.Application
import android.os.Build
import com.tornemex.adr.ADRSetupParameter
import com.tornemex.paxsdk.model.APXReaderType
import app.reader.ReadersManager
import java.io.File

class APXSetupParameter(
        val application: Application,
        val applicationId: String,
        val servers: List<APXServer>
) {

    // Flag to enable some logs when using this SDK (default is true)
    var isVerbose: Boolean = true

    // Encryption key used to crypt any data on SDK
    var encryptionKey: String = "ENCRYPTION_KEY16"
        set(value) {
            // Blank or whitespace-only values are ignored, so the key keeps its previous value
            // instead of becoming empty.
            if (value.isNotBlank()) {
                field = value
            }
        }

    // Flag to enable article mode (default is true)
    var enableArticleMode: Boolean = true

    // Time out for the request in seconds (Default is 10s)
    private var requestTimeOut: Int = 10
    /**
     * The getter multiplies the stored number by 1000, so the default of 10 reads back as 10000.
     */
    var requestTimeout: Int
        get() = requestTimeOut * 1000
        set(value) {
            // Zero is accepted, and any negative value makes require throw
            // IllegalArgumentException.
            require(value >= 0) { "This value must be a positive number" }

            requestTimeOut = value
        }

    /**
     * Flag to enable Adaptive computing the user statistics
     */
    var collectUsageStatistics: Boolean = true

    /**
     * This stays null when no PRESS_READER reader was available at construction, or when
     * getNewSetupParameter returned null.
     */
    val adrSetupParameter: ADRSetupParameter?
        get() = _adrSetupParameter

    /**
     * Folder where all data will be saved on application data dir
     */
    var dataFolderPath: File = File(
        application.applicationInfo.dataDir + File.separator + "AdaptivePax" + File.separator + "Data" + File.separator
    ).apply {
        // Create dataFolder if necessary
        if (exists()) {
            // If folder exist it is ok
        } else if (mkdirs()) {
            // If folder don't exist we create it
        } else {
            // If folder don't exist and we can't create it
            throw Exception("Failed to create AdaptivePax/Data dir")
        }
    }

    /**
     * Folder where temporary files will be placed on application data dir
     */
    var tempFolderPath: File = File(
        application.applicationInfo.dataDir + File.separator + "AdaptivePax" + File.separator + "Temp" + File.separator
    ).apply {
        // Construction throws if the folder is missing and mkdirs fails. An existing folder is
        // reused as it is.
        if (exists()) {
            // folder exists
        } else if (mkdirs()) {
            // folder creation
        } else {
            // If folder don't exist and we can't create it
            throw Exception("Failed to create AdaptivePax/Temp dir")
        }
    }

    /**
     * Kotlin runs initializers and init blocks in declaration order. This declaration must stay
     * above init, or its null would overwrite the value init assigns.
     */
    private var _adrSetupParameter: ADRSetupParameter? = null

    init {
        // Availability is checked once, here, with a fresh ReadersManager.
        if (ReadersManager().isReaderAvailable(APXReaderType.PRESS_READER)) {
            _adrSetupParameter = ADRSetupParameter.getNewSetupParameter()?.apply {
                setSavePreference(true)
                setApplication(this@APXSetupParameter.application)
            }
        }
    }

    /**
     * hasDigitalReader is checked again at call time, so it can disagree with whether
     * adrSetupParameter was built.
     */
    override fun toString(): String {
        return StringBuffer().also {
            it.append("APXSetupParameter --> ").append('\n')
            it.append("PAXCompilationMode --> RELEASE").append('\n')
            it.append("applicationId = $applicationId").append('\n')
            it.append("servers = ${servers.size}").append('\n')
            it.append("isVerbose = $isVerbose").append('\n')
            it.append("encryptionKey = $encryptionKey").append('\n')
            it.append("AdaptiveSDK = $sdkVersion").append('\n')
            it.append("ArticleModeActive = $enableArticleMode").append('\n')
            // This prints the stored number, not the millisecond value returned by requestTimeout.
            it.append("RequestTimeOut = $requestTimeOut in s").append('\n')
            it.append("CollectUsageStatistics = $collectUsageStatistics").append('\n')

            if (ReadersManager().isReaderAvailable(APXReaderType.PRESS_READER)) {
                it.append("hasDigitalReader = YES").append('\n')
            } else {
                it.append("hasDigitalReader = NO").append('\n')
            }

        }.toString()
    }

    /**
     * Check if all the required params are filled in
     * @return true if the APXSetupParameter is valid to start the SDK
     */
    internal fun isValid(): Boolean {
        // A whitespace-only applicationId counts as missing, and at least one server is required.
        // The folders are not checked here.
        return !applicationId.isBlank() && servers.isNotEmpty()
    }

    companion object {
        // Version of the sdk
        val sdkVersion: String
            get() = "3.16.1"

        // Current android device model
        val androidDeviceModel: String
            get() = Build.MODEL

        // Current android device OS version number
        val androidOSVersion: Int
            get() = Build.VERSION.SDK_INT
    }
}
