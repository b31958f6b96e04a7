package com.tornemex.paxsdk

import android.app.Activity
import advertisement.AdvertisementManager
import app.SdkSession
import app.crypto.StringEncryptor
import app.events.EventsManager
import app.items.ItemDeleter
import app.listeners.ListenerRegistry
import app.network.LocalFilesHelper
import app.reader.ReadersManager
import app.repository.RepositoryPool
import app.visuals.CoverCache
import auth.AuthenticationManager
import catalog.CatalogManager
import download.DownloadManager
import logging.SdkLogger
import android.graphics.Bitmap
import android.net.Uri
import com.tornemex.adr.ADRListener
import com.tornemex.adr.ADRManager
import com.tornemex.paxsdk.criteria.APXCriteria
import com.tornemex.paxsdk.criteria.APXItemTypeCriteria
import com.tornemex.paxsdk.criteria.APXNotDownloadedCriteria
import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXItem.APXDownloadState
import com.tornemex.paxsdk.model.APXItemGroup
import com.tornemex.paxsdk.model.APXMediaCategory
import com.tornemex.paxsdk.model.APXReaderType
import com.tornemex.paxsdk.model.APXVisual
import com.tornemex.paxsdk.model.items.APXAdvertisementItem
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicLong

/**
 * Instance of this class is the entrance for the SDK in your code.
 * Use this to login / logout and open items of your catalog.
 */
class APXManager {
    /**
     * Declared first, so this block runs before any property initializer. Logging is therefore
     * forced on during construction, whatever setting the caller passes later.
     */
    init {
        SdkLogger.getInstance().setEnabled(true)
        SdkLogger.logInfo("APXManager", "Initializing Adaptive PAX Manager")
    }

    /**
     * Properties initialize in declaration order. The session must come first and the dependent
     * managers after the objects they receive. Moving one above its dependency would hand it an
     * uninitialized value.
     */
    internal val apxContext: SdkSession = SdkSession()

    internal val authManager: AuthenticationManager = AuthenticationManager(apxContext)

    internal val catalogManager: CatalogManager = CatalogManager(apxContext)

    /**
     * This one registry instance is shared with the download, delete and reader managers.
     * addItemListener and removeItemListener work on this same instance.
     */
    internal val itemListeners: ListenerRegistry = ListenerRegistry(apxContext)

    internal val downloadManager: DownloadManager = DownloadManager(apxContext, itemListeners)

    internal val deleteManager: ItemDeleter = ItemDeleter(apxContext, itemListeners)

    internal val coverManager: CoverCache = CoverCache(apxContext)

    internal val sdkInfoReporter: EventsManager = EventsManager(apxContext)

    /**
     * This is a nullable var: openWithPressReader builds a new manager when it is null. hasReader
     * answers false while it is null.
     */
    internal var digitalReaderManager: ReadersManager? =
        ReadersManager(apxContext, itemListeners, sdkInfoReporter)

    /**
     * Declared after downloadManager, deleteManager and sdkInfoReporter, which it takes as
     * constructor arguments.
     */
    internal val advertisementSynchronizer: AdvertisementManager =
        AdvertisementManager(
            apxContext,
            downloadManager,
            deleteManager,
            sdkInfoReporter
        )

    /** A new encryptor configured with the key of the current setup parameter. */
    internal val encryptionManager: StringEncryptor
        get() = StringEncryptor().apply {
            // A new encryptor is built on every access. If setupParameter is null, the `!!`
            // throws NullPointerException, so this getter only works while a setup parameter is
            // present.
            setKey(apxContext.setupParameter!!.encryptionKey)
        }

    /**
     * The getter reads RepositoryPool.external on each call rather than caching it. Calls
     * therefore see whichever repository is in the pool at that moment.
     */
    internal val paxModelRepository
        get() = RepositoryPool.getExternalRepository()!!


    companion object {
        /**
         * This is the single manager behind every static entry point. It is created when the class
         * is initialized, before setupAPXManager can run.
         */
        internal val instance = APXManager()

        /**
         * Holds the time of the last accepted open, in epoch milliseconds. Zero means no open has
         * been accepted yet.
         */
        private var lastOpenedAt = AtomicLong(0L)

        /**
         * Performs the setup of the Adaptive PAX SDK Manager
         *
         * @throws Exception
         */
        @JvmStatic
        @Throws(APXException::class, Exception::class)
        fun setupAPXManager(setupParameter: APXSetupParameter) {
            SdkLogger.logInfo(
                "APXManager",
                "Configuring Adaptive PAX Manager using the given SetupParameter $setupParameter"
            )
            // The caller's verbosity replaces the forced true from init before any further logging
            // in setup.
            SdkLogger.getInstance().setEnabled(setupParameter.isVerbose)

            // The message is chosen by priority. A blank applicationId wins first, then an empty
            // server list, then a generic invalid message. For example, a blank appId with no
            // servers reports "APXSetupParameter has an empty appId".
            if (!setupParameter.isValid()) {
                val errorMessage =
                    if (setupParameter.applicationId.isNotBlank())
                        if (setupParameter.servers.isEmpty()) "APXSetupParameter doesn't have any server" else "APXSetupParameter is not valid"
                    else
                        "APXSetupParameter has an empty appId"
                throw APXException(errorMessage, APXErrorKind.SETUP_ERROR)
            }

            // The session takes the new parameters before anything that can throw below. A later
            // failure still leaves them stored in the session.
            instance.apxContext.setupParameter = setupParameter
            // The version map feeds the events reporter. "digital_reader" is added only when
            // PressReader is available. The same version literal is repeated in the version log
            // line below.
            val infoSources = mutableMapOf("pax_sdk" to "2.9.1")
            // A throwaway ReadersManager built with no arguments is used here only to probe reader
            // availability. It is separate from the instance's digitalReaderManager.
            if (ReadersManager().isReaderAvailable(APXReaderType.PRESS_READER)) {
                // The safe calls skip a null adrSetupParameter. The `!!` on setupAPR then throws
                // NullPointerException, so a non-null adrSetupParameter is required whenever
                // PressReader is available.
                setupParameter.adrSetupParameter?.setVerbose(setupParameter.isVerbose)
                setupParameter.adrSetupParameter?.checkValidity()
                ADRManager.Singleton.get().setupAPR(setupParameter.adrSetupParameter!!)
                infoSources["digital_reader"] = ADRManager.getADRVersion()
            }

            // The caller's thread blocks for at most 10 seconds while the readers and data
            // repository are set up. Failures are mapped to APXException in this order. An
            // APXException thrown inside the task is rethrown unchanged. Any other task failure, a
            // timeout, or any other exception (such as an interrupt) becomes DATABASE_ERROR. The
            // specific catches must stay ahead of the catch for Exception.
            val initializationSuccess: Boolean = try {
                instance.apxContext.executors
                    .submitToDiskIo(ReaderSetupCallable(setupParameter))
                    .get(10, TimeUnit.SECONDS)
            } catch (e: ExecutionException) {
                if (e.cause is APXException) {
                    throw e.cause as APXException
                } else {
                    throw APXException(
                        "The data repository couldn't be initialized",
                        APXErrorKind.DATABASE_ERROR
                    )
                }
            } catch (e: TimeoutException) {
                throw APXException(
                    "Initializing the local database has had a timeout error",
                    APXErrorKind.DATABASE_ERROR
                )
            } catch (e: Exception) {
                throw APXException(
                    "The data repository couldn't be initialized",
                    APXErrorKind.DATABASE_ERROR
                )
            }


            // The task can also report failure by returning false without throwing. That case is
            // reported exactly like a thrown failure.
            if (!initializationSuccess) {
                throw APXException(
                    "The data repository couldn't be initialized",
                    APXErrorKind.DATABASE_ERROR
                )
            }

            // The reporter is initialized only after the repository setup succeeded, because it is
            // handed RepositoryPool.getInternalRepository()!!. It also receives the version map built
            // above.
            instance.sdkInfoReporter.initialize(
                RepositoryPool.getInternalRepository()!!,
                infoSources
            )
            // The auth manager gets the reporter as its listener only after the reporter is
            // initialized. Login events therefore never reach an uninitialized reporter.
            instance.authManager.listener = instance.sdkInfoReporter
            // Unlike the setup task, this wait has no time limit. A failure of the sync task is
            // only logged, and setup still counts as successful.
            try {
                instance.apxContext.executors
                    .submitToDiskIo(SyncRepositoriesTask.SYNC_REPOSITORIES_TASK)
                    .get()
            } catch (e: Exception) {
                SdkLogger.logWarn(
                    "APXManager",
                    e.localizedMessage ?: "An error as given reading the pending downloads"
                )
            }

            SdkLogger.logInfo("APXManager", "APX Version: 2.9.1 release")

            if (ReadersManager().isReaderAvailable(APXReaderType.PRESS_READER)) {
                SdkLogger.logInfo("APXManager", "ADR Version: ${ADRManager.getADRVersion()}")
            }

            SdkLogger.logInfo("APXManager", "PAX Setup Success")

            // Older data is detected in the data folder by either an "items" directory or an
            // "apxversion.apx" file. The "items" check comes first, and the file is only checked
            // when that directory is absent.
            if (LocalFilesHelper.let {
                    val directory =
                        setupParameter.dataFolderPath.absolutePath
                    File(directory, "items").exists()
                        .let { exist ->
                            if (exist)
                                true
                            else
                                File(directory, "apxversion.apx").exists()
                        }
                }
            ) {
                SdkLogger.logInfo("APXManager", "PAX V2 Files exists, we need to remove them")
                // Clearing old files is best effort. An exception is logged and setup still
                // completes normally.
                try {
                    LocalFilesHelper
                        .clearSdkFiles(setupParameter.dataFolderPath.absolutePath)
                } catch (e: Exception) {
                    SdkLogger.logInfo(
                        "APXManager",
                        "Removes PAX V2 Files was fail; Error ${e.localizedMessage}"
                    )
                }
                SdkLogger.logInfo("APXManager", "PAX V2 Files were removed")
            }
        }

        /**
         * Sign in into adaptive PAX with the given user and password.
         *
         * In order to validate the result of the login, use the closures 'success' and 'failure'.
         *
         * @param username: String with the user name of the use
         * @param password: String with the user password
         * @param success: Closure that will be called on successful login
         * @param failure: closure that will be called is some error happen
         */
        @JvmStatic
        fun login(
            username: String, password: String,
            success: () -> Unit,
            failure: (error: APXError) -> Unit
        ) =
            instance
                .authManager
                .loginWithCredentials(
                    mapOf("username" to username, "password" to password),
                    success,
                    failure
                )

        /**
         * Sign in into adaptive PAX with the given user and password.
         *
         * In order to validate the result of the login, set a listener to this method.
         */
        @JvmStatic
        fun login(username: String, password: String, loginListener: APXCallbackListener<Boolean>) =
            login(username, password,
                success = {
                    loginListener.onSuccess(true)
                },
                failure = {
                    loginListener.onError(it)
                }
            )


        /**
         * Sign in into adaptive PAX with the given values.
         *
         * In order to validate the result of the login, use the closures 'success' and 'failure'.
         *
         * @param credentials: Map with the keys used to log in
         * @param success: Closure that will be called on successful login
         * @param failure: closure that will be called is some error happen
         */
        @JvmStatic
        fun login(
            credentials: Map<String, String>,
            success: () -> Unit,
            failure: (error: APXError) -> Unit
        ) =
            instance
                .authManager
                .loginWithCredentials(
                    credentials,
                    success,
                    failure
                )

        /**
         * Sign in into adaptive PAX with the given values.
         *
         * In order to validate the result of the login, set a listener to this method.
         */
        @JvmStatic
        fun login(credentials: Map<String, String>, loginListener: APXCallbackListener<Boolean>) =
            login(credentials,
                success = {
                    loginListener.onSuccess(true)
                },
                failure = {
                    loginListener.onError(it)
                }
            )

        /**
         * Sign in into adaptive pax with the given external token.
         *
         * In order to validate the result of the login, use the closures 'success' and 'failure'.
         *
         * @param externalToken: String with the external token of the user
         * @param success: Closure that will be called on successful login
         * @param failure: closure that will be called is some error happen
         */
        @JvmStatic
        fun login(
            externalToken: String,
            success: () -> Unit,
            failure: (error: APXError) -> Unit
        ) =
            instance.authManager.loginWithToken(externalToken, success, failure)

        /**
         * Sign in into adaptive pax with the given external token.
         *
         * In order to validate the result of the login, set a listener to this method.
         */
        @JvmStatic
        fun login(externalToken: String, loginListener: APXCallbackListener<Boolean>) =
            login(externalToken,
                success = {
                    loginListener.onSuccess(true)
                },
                failure = {
                    loginListener.onError(it)
                }
            )

        /**
         * Performs a logout and releases the resources of the SDK session.
         * @throws ExecutionException
         * @throws InterruptedException
         */

        @JvmStatic
        @Throws(InterruptedException::class, ExecutionException::class)
        fun logout() {
            // Logout blocks the caller until the logout task finishes on the session executors. If
            // the task fails, get throws ExecutionException, and the resources below are not
            // released.
            SdkLogger.logInfo("APXManager", "Starting logout")
            instance.apxContext.executors
                .submitToDiskIo(LogoutTask.LOGOUT_TASK)
                .get()
            // Resources are released only after the logout task has completed.
            instance.apxContext.releaseResources()
            SdkLogger.logInfo("APXManager", "Logout ended")
        }

        /**
         * Updates the login token with the given one.
         *
         * In order to validate the result of the login, use the closures 'success' and 'failure'.
         *
         * @param token: String with the token of the user
         * @param success: Closure that will be called on successful login
         * @param failure: closure that will be called is some error happen
         */

        @JvmStatic
        fun updateToken(token: String, success: () -> Unit, failure: (error: APXError) -> Unit) =
            instance.authManager.loginWithToken(token, success, failure)

        /**
         * Updates the login token with the given one.
         *
         * In order to validate the result of the login, set a listener to this method.
         */
        @JvmStatic
        fun updateToken(
            token: String, updateTokenListener: APXCallbackListener<Boolean>
        ) =
            updateToken(token,
                success = { updateTokenListener.onSuccess(true) },
                failure = { updateTokenListener.onError(it) }
            )

        /**
         * Validates if there is a user logged into the SDK
         *
         * @return True if the SDK has an active session
         */
        @JvmStatic
        fun isLoggedIn(): Boolean = instance.authManager.isLoggedIn

        /**
         * Validates which kind of readers are available in the device
         *
         * @param readerType: APXReaderType to validate
         *
         * @return that a reader of the given type is available. otherwise false
         */
        @JvmStatic
        fun hasReader(readerType: APXReaderType): Boolean =
            instance.digitalReaderManager?.isReaderAvailable(readerType) ?: false

        /**
         * Gets all the groups of items in the current catalog of the logged in user.
         *
         * @param result: Closure that will be called giving all the groups of items for the current
         * catalog. If there is not a current catalog, the closure will receive an empty list.
         */
        @JvmStatic
        fun allItemGroups(result: (List<APXItemGroup>) -> Unit) {
            // With no current catalog (null or blank id), the empty result is delivered directly
            // on the calling thread. The repository is not queried.
            instance.apxContext.catalogId.let { catalogId ->
                if (catalogId.isNullOrBlank()) {
                    result(ArrayList(0))
                    return@let
                }

                // A null category here, where itemGroupsForCategory passes the caller's category
                // in the same slot.
                instance.paxModelRepository.loadItemGroups(
                    catalogId,
                    null,
                    ItemGroupsExecutor(result)
                )
            }
        }

        /**
         * Gets all the groups of items in the current catalog of the logged in user.
         *
         * @param completionListener: Callback listener with the groups of items
         */
        @JvmStatic
        fun allItemGroups(completionListener: APXCompletionListener<List<APXItemGroup>>) =
            allItemGroups(ListSuccessNotifier(completionListener))

        /**
         * Gets all the groups of items in the current catalog of the logged in user.
         *
         * @return the groups of items on the current catalog.
         */
        @JvmStatic
        fun allItemGroupsSync(): List<APXItemGroup> =
            instance.apxContext.catalogId.let { catalogId ->
                if (catalogId.isNullOrBlank())
                    // Same rule as the asynchronous variant: no catalog id means an empty list and
                    // no query.
                    return@let emptyList()
                else
                    return@let instance.paxModelRepository.getItemGroupSummaries(
                        catalogId,
                        null
                    )
            }

        /**
         * Gets the groups of items in the given category on the current catalog.
         *
         * @param category: Category for the groups to retrieve
         * @param result: Closure that will be called giving the groups of items of the given category
         * on the current catalog.
         */
        @JvmStatic
        fun itemGroupsForCategory(category: String, result: (List<APXItemGroup>) -> Unit) {
            instance.apxContext.catalogId.let { catalogId ->
                if (catalogId.isNullOrBlank()) {
                    result(ArrayList(0))
                    return@let
                }

                instance.paxModelRepository.loadItemGroups(
                    catalogId,
                    category,
                    ItemGroupsDispatcher(result)
                )
            }
        }

        /**
         * Gets the groups of items in the given category on the current catalog.
         *
         * @param category: Category for the groups to retrieve
         * @param completionListener: Callback listener with the groups of items of the given category
         */
        @JvmStatic
        fun itemGroupsForCategory(
            category: String,
            completionListener: APXCompletionListener<List<APXItemGroup>>
        ) =
            itemGroupsForCategory(category, ListSuccessNotifier(completionListener))

        /**
         * Gets the groups of items in the given category on the current catalog.
         *
         * @param category: Category for the groups to retrieve
         *
         * @return the groups of items in the given category on the current catalog.
         */
        @JvmStatic
        fun itemGroupsForCategorySync(category: String): List<APXItemGroup> =
            instance.apxContext.catalogId.let { catalogId ->
                if (catalogId.isNullOrBlank())
                    return@let emptyList()
                else
                    return@let instance.paxModelRepository.getItemGroupSummaries(
                        catalogId,
                        category
                    )
            }


        /**
         * Gets all the groups of items in the current catalog of the logged in user.
         *
         * @param result: Closure that will be called giving all the groups of items for the current
         * catalog separated by categories. If there is not a current catalog,
         * the closure will receive an empty map.
         */
        @JvmStatic
        fun itemGroupsMapByCategory(result: (Map<String, List<APXItemGroup>>) -> Unit) {
            instance.apxContext.catalogId.let { catalogId ->
                if (catalogId.isNullOrBlank()) {
                    result(HashMap())
                    return@let
                }

                instance.paxModelRepository.loadItemGroups(
                    catalogId,
                    null,
                    ItemGroupsByCategory(result)
                )
            }
        }

        /**
         * Gets all the groups of items in the current catalog of the logged in user.
         *
         * @param completionListener: Callback listener with the groups of items separated by categories
         */
        @JvmStatic
        fun itemGroupsMapByCategory(
            completionListener: APXCompletionListener<Map<String, List<APXItemGroup>>>
        ) =
            itemGroupsMapByCategory(MapSuccessNotifier(completionListener))

        /**
         * Gets all the groups of items in the current catalog of the logged in user.
         *
         *
         * @return A map of the groups of items for the current
         * catalog separated by categories. If there is not a current catalog,
         * it will returns an empty map.
         */
        @JvmStatic
        fun itemGroupsMapByCategorySync(): Map<String, List<APXItemGroup>> =
            instance.apxContext.catalogId.let { catalogId ->
                if (catalogId.isNullOrBlank()) {
                    // Without a catalog the result is an empty map, never null.
                    return@let HashMap()
                } else {
                    val itemGroups = instance.paxModelRepository.getItemGroupSummaries(catalogId, null)
                    // groupBy keeps each category's groups in repository order and the keys in
                    // first-seen order. For example, [A(news), B(sports), C(news)] gives {news=[A,
                    // C], sports=[B]}. The value transform `{ it }` keeps the groups themselves.
                    return@let itemGroups.groupBy({ it.category }, { it })
                }
            }


        /**
         * Gets the stored cover image for the item on the device.
         *
         * If no cover has been returned yet to disk, it will be downloaded using the minimum
         * thumbnail height.
         *
         * @param itemId: Unique identifier of the item
         * @param downloadStarted: Closure that will receive the item's visual that will be used as cover
         * @param success: Closure that will be called once the image was received and will be given the image
         * @param failure: Closure called if any error happens and will be notified with the error
         */
        @JvmStatic
        fun fetchCoverForItem(
            itemId: String,
            downloadStarted: (visual: APXVisual?) -> Unit,
            success: (cover: Bitmap, coverVisual: APXVisual?) -> Unit,
            failure: (error: APXError, visual: APXVisual?) -> Unit
        ) =
            fetchCoverForItemUsingMinimumHeight(
                itemId,
                1,
                downloadStarted,
                success,
                failure
            )


        /**
         * Gets the stored cover image for the item on the device.
         *
         * If no cover has been returned yet to disk, it will be downloaded using the minimum
         * thumbnail height.
         *
         * @param itemId: Unique identifier of the item
         * @param downloadVisualListener: The listener for the visual status; On success it will return the
         * Bitmap version for the downloaded cover
         */
        @JvmStatic
        fun fetchCoverForItem(
            itemId: String,
            downloadVisualListener: APXDownloadVisualListener
        ) =
            fetchCoverForItem(
                itemId,
                downloadStarted = {
                    downloadVisualListener.onDownloadVisualStart(it)
                },
                success = { cover, visual ->
                    downloadVisualListener.onDownloadVisualSuccess(cover, visual)
                },
                failure = { error, visual ->
                    downloadVisualListener.onDownloadVisualFailed(error, visual)
                }
            )

        /**
         * Gets the stored cover image for the item on the device.
         *
         * If no cover has been returned yet to disk, it will be downloaded using the given thumbnail
         * minimum height.
         *
         * @param itemId: Unique identifier of the item
         * @param minimumHeight: Minimum height for the cover
         * @param downloadStarted: Closure that will receive the item's visual that will be used as cover
         * @param success: Closure that will be called once the image was received and will be given the image
         * @param failure: Closure called if any error happens and will be notified with the error
         */
        @JvmStatic
        fun fetchCoverForItemUsingMinimumHeight(
            itemId: String,
            minimumHeight: Int,
            downloadStarted: (visual: APXVisual?) -> Unit,
            success: (cover: Bitmap, visual: APXVisual?) -> Unit,
            failure: (error: APXError, visual: APXVisual?) -> Unit
        ) {
            // Exceptions thrown synchronously by requestCover reach `failure` through the callback
            // executor, not on the calling thread.
            try {
                instance.coverManager.requestCover(
                    itemId,
                    minimumHeight,
                    MinimumWidthCoverListener(downloadStarted, success, failure)
                )
            } catch (error: Exception) {
                instance.apxContext.executors
                    .uiThread
                    .execute(
                        InternalErrorRunnable(failure, error)
                    )
            }
        }


        /**
         * Gets the stored cover image for the item on the device.
         *
         * If no cover has been returned yet to disk, it will be downloaded using the given thumbnail
         * minimum height.
         *
         * @param itemId: Unique identifier of the item
         * @param minimumHeight: Minimum height for the cover
         * @param downloadVisualListener: Listener for the result of the download operation
         */
        @JvmStatic
        fun fetchCoverForItemUsingMinimumHeight(
            itemId: String,
            minimumHeight: Int,
            downloadVisualListener: APXDownloadVisualListener
        ) = fetchCoverForItemUsingMinimumHeight(
            itemId, minimumHeight,
            { downloadVisualListener.onDownloadVisualStart(it) },
            { cover, visual -> downloadVisualListener.onDownloadVisualSuccess(cover, visual) },
            { error, visual -> downloadVisualListener.onDownloadVisualFailed(error, visual) }
        )


        /**
         * Gets the stored cover image for the item on the device.
         *
         * If no cover has been returned yet to disk, it will be downloaded using the given thumbnail
         * minimum width.
         *
         * @param itemId: Unique identifier of the item
         * @param minimumWidth: Minimum width for the cover
         * @param downloadStarted: Closure that will receive the item's visual that will be used as cover
         * @param success: Closure that will be called once the image was received and will be given the image
         * @param failure: Closure called if any error happens and will be notified with the error
         */
        @JvmStatic
        fun fetchCoverForItemUsingMinimumWidth(
            itemId: String,
            minimumWidth: Int,
            downloadStarted: (visual: APXVisual?) -> Unit,
            success: (cover: Bitmap, visual: APXVisual?) -> Unit,
            failure: (error: APXError, visual: APXVisual?) -> Unit
        ) {
            try {
                instance.coverManager.loadCover(
                    itemId,
                    minimumWidth,
                    MinimumWidthCoverListener(
                        downloadStarted,
                        success,
                        failure
                    )
                )
            } catch (exception: Exception) {
                // In this width variant, a synchronous exception calls `failure` directly on the
                // calling thread with a null visual. The height variant instead goes through the
                // callback executor.
                failure(
                    APXError(exception.localizedMessage, APXErrorKind.INTERNAL_ERROR, exception),
                    null
                )
            }
        }

        /**
         * Gets the stored cover image for the item on the device.
         *
         * If no cover has been returned yet to disk, it will be downloaded using the given thumbnail
         * minimum width.
         *
         * @param itemId: Unique identifier of the item
         * @param minimumWidth: Minimum width for the cover
         * @param downloadVisualListener: Listener for the result of the download operation
         */
        @JvmStatic
        fun fetchCoverForItemUsingMinimumWidth(
            itemId: String,
            minimumWidth: Int,
            downloadVisualListener: APXDownloadVisualListener
        ) = fetchCoverForItemUsingMinimumWidth(
            itemId, minimumWidth,
            { downloadVisualListener.onDownloadVisualStart(it) },
            { cover, visual -> downloadVisualListener.onDownloadVisualSuccess(cover, visual) },
            { error, visual -> downloadVisualListener.onDownloadVisualFailed(error, visual) }
        )

        /**
         * Flushes the stored covers.
         */
        @JvmStatic
        fun flushCovers() {
            instance.coverManager.clearCache()
        }

        /**
         * Gets all the items present in the current catalog of the logged in user.
         *
         * @param success: Closure that will be called giving all items.
         */
        @JvmStatic
        fun allItems(success: (List<APXItem>) -> Unit) {
            // No catalog id means an empty list on the calling thread and no repository call.
            instance.apxContext.catalogId.let { catalogId ->
                if (catalogId.isNullOrBlank()) {
                    success(emptyList())
                    return@let
                }

                instance.paxModelRepository.loadItems(catalogId, success)
            }
        }

        /**
         * Gets all the items present in the current catalog of the logged in user.
         *
         * @param completionListener: Callback listener for the success
         */
        @JvmStatic
        fun allItems(completionListener: APXCompletionListener<List<APXItem>>) =
            allItems(CompletionListDelegate(completionListener))

        /**
         * Performs a refresh to the current catalog, which retrieves all the groups
         * and items and stores the available data on disk.
         *
         * Use this method when you need to receive the new information of your catalog in the
         * device.
         *
         * @param success: Closure that will be called once the refresh process has been completed.
         * @param failure: Closure that will be called on any error and will be given the specific error.
         */
        @JvmStatic
        fun refreshCatalog(success: () -> Unit, failure: (error: APXError) -> Unit) {
            // Passes null as the catalog uuid. The overload below forwards the caller's uuid
            // instead.
            instance.catalogManager.refreshCatalog(null, success, failure)
        }

        /**
         * Performs a refresh to the given catalog, which retrieves all the groups
         * and items and stores the available data on disk.
         *
         * Use this method when you need to receive the new information of your catalog in the
         * device.
         *
         * @param catalogUuid: Unique identifier for the catalog
         * @param success: Closure that will be called once the refresh process has been completed.
         * @param failure: Closure that will be called on any error and will be given the specific error.
         */
        @JvmStatic
        fun refreshCatalog(
            catalogUuid: String?, success: () -> Unit,
            failure: (error: APXError) -> Unit
        ) {
            instance.catalogManager.refreshCatalog(catalogUuid, success, failure)
        }

        /**
         * Performs a refresh to the current catalog, which retrieves all the groups
         * and items and stores the available data on disk.
         *
         * Use this method when you need to receive the new information of your catalog in the
         * device.
         *
         * @param refreshCatalogListener: Callback listener for the success/error of the operation
         */
        @JvmStatic
        fun refreshCatalog(
            refreshCatalogListener: APXCallbackListener<Boolean>
                                  ) =
            refreshCatalog(TrueSuccessNotifier(refreshCatalogListener),
                ErrorNotifier(refreshCatalogListener)
            )

        /**
         * Retrieve the item with the matching uuid of the given item in your catalog
         *
         * @param uuid: unique identifier of the item to get
         * @param success: closure that will be called on the result of the operation.
         * On success, that will have the APXItem
         */
        @JvmStatic
        fun itemById(uuid: String, success: (APXItem) -> Unit) {
            // There is no current-catalog check here. The lookup goes to the repository by uuid
            // even when no catalog id is set.
            instance.paxModelRepository.loadItem(uuid, success)
        }

        /**
         * Retrieve the item with the matching uuid of the given item in your catalog
         *
         * @param uuid: unique identifier of the item to get
         * @param completionListener: completion listener with the item or with the error
         */
        @JvmStatic
        fun itemById(uuid: String, completionListener: APXCompletionListener<APXItem>) =
            itemById(uuid, ItemSuccessNotifier(completionListener))

        /**
         * Gets all the items present in the current catalog that satisfies the given
         * criteria.
         *
         * @param criteria: A criteria instance with the rules to meet
         * @param result: closure that will be called giving all the items found with the criteria
         */
        @JvmStatic
        fun itemsWithCriteria(
            criteria: APXCriteria, result: (List<APXItem>) -> Unit
        ) {
            // A missing or blank catalog id yields an empty list on the calling thread.
            // createQuery is only ever called with a non-blank id here.
            instance.apxContext.catalogId.let { catalogId ->
                if (catalogId.isNullOrBlank()) {
                    result(emptyList())
                    return@let
                }

                instance.paxModelRepository.observeItems(
                    criteria.createQuery(catalogId),
                    ListForwarder(result)
                )
            }
        }

        /**
         * Gets all the items present in the current catalog that satisfies the given
         * criteria.
         *
         * @param criteria: A criteria instance with the rules to meet
         * @param completionListener: closure that will be called giving all the items found with the criteria
         */
        @JvmStatic
        fun itemsWithCriteria(
            criteria: APXCriteria,
            completionListener: APXCompletionListener<List<APXItem>>
        ) =
            itemsWithCriteria(criteria, ListResultNotifier(completionListener))

        /**
         * Gets all the items present in the current catalog that satisfies the given
         * criteria.
         *
         * @param criteria: A criteria instance with the rules to meet
         *
         * @return: List of items found with the criteria
         */
        @JvmStatic
        fun itemsWithCriteria(criteria: APXCriteria): List<APXItem> =
            instance.apxContext.catalogId.let { catalogId ->
                if (catalogId.isNullOrBlank())
                    // Without a catalog the synchronous variant returns an empty list without
                    // building a query.
                    return@let emptyList()
                else
                    return@let instance.paxModelRepository.getCompletedItems(
                        criteria.createQuery(catalogId)
                    )
            }

        /**
         * Add a listener to the item status. It could be download status, opened status, etc.
         *
         * Any change in the item status will notify the listener.
         *
         * @param item: Item that will be used for the listener.
         * @param listener: Listener that will receive the item status
         */
        @JvmStatic
        fun addItemListener(item: APXItem, listener: APXItemListener) =
            addItemListener(
                item,
                mediaCategory = APXMediaCategory.MAIN.category,
                listener = listener
            )

        /**
         * Add a listener to the item status. It could be download status, opened status, etc.
         *
         * Any change in the item status will notify the listener.
         *
         * @param item: Item that will be used for the listener.
         * @param mediaCategory: category of the item that will act for the listener
         * @param listener: Listener that will receive the item status
         */
        @JvmStatic
        fun addItemListener(item: APXItem, mediaCategory: String, listener: APXItemListener) =
            instance.itemListeners.addListener(item.uuid, mediaCategory, listener)

        /**
         * Remove the given listener from the item.
         *
         * @param item: Item used on the listener.
         * @param listener: Listener used to receive the item updates
         */
        @JvmStatic
        fun removeItemListener(item: APXItem, listener: APXItemListener) =
            removeItemListener(
                item,
                mediaCategory = APXMediaCategory.MAIN.category,
                listener = listener
            )

        /**
         * Remove the given listener from the item.
         *
         * @param item: Item used on the listener.
         * @param mediaCategory: category of the item that will act for the listener
         * @param listener: Listener used to receive the item updates
         */
        @JvmStatic
        fun removeItemListener(
            item: APXItem, mediaCategory: String, listener: APXItemListener
        ) =
            instance.itemListeners.removeListener(item.uuid, mediaCategory, listener)

        /**
         * Starts the downloading process for the given main media of this item
         *
         * @param item: Item to download
         * @param listener: Listener that will notify the status of the download
         */
        @JvmStatic
        fun download(item: APXItem, listener: APXDownloadListener) =
            download(
                item,
                mediaCategory = APXMediaCategory.MAIN.category,
                listener = listener
            )

        /**
         * Starts the download of the given media category of the item
         *
         * @param item: Item that will be downloaded
         * @param mediaCategory: category of the media to download
         * @param listener: Listener that will receive the download progress
         */
        @JvmStatic
        fun download(item: APXItem, mediaCategory: String, listener: APXDownloadListener) =
            instance.downloadManager.download(item, mediaCategory, listener, instance.encryptionManager)

        /**
         * Cancels the download of the main media of the given item.
         */
        @JvmStatic
        fun cancelDownload(item: APXItem) =
            cancelDownload(item, APXMediaCategory.MAIN.category)

        /**
         * Cancels the download of the given media category of the item.
         */
        @JvmStatic
        fun cancelDownload(item: APXItem, mediaCategory: String) =
            instance.downloadManager.removeDownload(item, mediaCategory)

        /**
         * Pauses the download of the main media of the given item.
         */
        @JvmStatic
        fun pauseDownload(item: APXItem) =
            pauseDownload(item, APXMediaCategory.MAIN.category)

        /**
         * Pauses the download of the given media category of the item.
         */
        @JvmStatic
        fun pauseDownload(item: APXItem, mediaCategory: String) =
            instance.downloadManager.stopDownload(item, mediaCategory)

        /**
         * Gets the current download progress value for the given item.
         *
         * @param item: Item that has the downloading process.
         * @param progressListener: Listener to receive the current download progress for the item.
         */
        @JvmStatic
        fun getDownloadProgress(
            item: APXItem, progressListener: APXProgressListener
        ) = getDownloadProgress(item, APXMediaCategory.MAIN.category, progressListener)

        /**
         * Gets the current download progress value for the given item.
         *
         * @param item: Item that has the downloading process.
         * @param mediaCategory: category of the media that will receive the download.
         * @param progressListener: Listener to receive the current download progress for the item.
         */
        @JvmStatic
        fun getDownloadProgress(
            item: APXItem,
            mediaCategory: String,
            progressListener: APXProgressListener
        ) = getDownloadProgress(
            item,
            mediaCategory,
            ProgressForwarder(progressListener)
        )

        /**
         * Gets the current download progress value for the given item.
         *
         * @param item: Item that has the downloading process.
         * @param completion: Closure that will be called on every progress value change
         */
        @JvmStatic
        fun getDownloadProgress(
            item: APXItem,
            completion: (progress: Float) -> Unit
        ) = getDownloadProgress(item, APXMediaCategory.MAIN.category, completion)

        /**
         * Gets the current download progress value for the given item.
         *
         * @param item: Item that has the downloading process.
         * @param mediaCategory: category of the media that will receive the download.
         * @param completion: Closure that will be called on every progress value change
         */
        @JvmStatic
        fun getDownloadProgress(
            item: APXItem,
            mediaCategory: String,
            completion: (progress: Float) -> Unit
        ) = instance.paxModelRepository.observeProgress(item.uuid, mediaCategory, completion)

        /**
         * Gets the download state for the specified item synchronizing the value.
         *
         * @param item: Item that has the downloading process.
         */
        @JvmStatic
        fun getDownloadStateSync(
            item: APXItem,
            mediaCategory: String = APXMediaCategory.MAIN.category
        ): APXDownloadState = instance.paxModelRepository.getDownloadState(
            item.uuid,
            mediaCategory
        )

        /**
         * Gets the download state for the specified item.
         *
         * @param item: Item that has the downloading process.
         * @param completionListener: Listener to receive the current download state for the item.
         */
        @JvmStatic
        fun getDownloadState(
            item: APXItem, completionListener: APXCompletionListener<APXDownloadState>
        ) = getDownloadState(item, APXMediaCategory.MAIN.category, completionListener)

        /**
         * Gets the download state for the specified item.
         *
         * @param item: Item that has the downloading process.
         * @param mediaCategory: category of the media that will receive the download.
         * @param completionListener: Listener to receive the current download state for the item.
         */
        @JvmStatic
        fun getDownloadState(
            item: APXItem,
            mediaCategory: String,
            completionListener: APXCompletionListener<APXDownloadState>
        ) = getDownloadState(
            item,
            mediaCategory,
            DownloadStateCompletionForwarder(completionListener)
        )

        /**
         * Gets the download state for the specified item.
         *
         * @param item: Item that has the downloading process.
         * @param completion: Closure that will be called on every download state change
         */
        @JvmStatic
        fun getDownloadState(
            item: APXItem, completion: (state: APXDownloadState) -> Unit
        ) = getDownloadState(item, APXMediaCategory.MAIN.category, completion)

        /**
         * Gets the download state for the specified item.
         *
         * @param item: Item that has the downloading process.
         * @param mediaCategory: category of the media that will receive the download.
         * @param completion: Closure that will be called on every download state change
         */
        @JvmStatic
        fun getDownloadState(
            item: APXItem,
            mediaCategory: String,
            completion: (state: APXDownloadState) -> Unit
        ) = instance.paxModelRepository.observeDownloadState(
            item.uuid,
            mediaCategory,
            completion
        )

        /**
         * Deletes the main media content of the given item.
         *
         * @param item: Item that will be deleted from the device
         * @param completionListener: Callback listener for the result of the delete
         */
        @JvmStatic
        fun deleteItem(item: APXItem, completionListener: APXCompletionListener<Boolean>) =
            deleteItem(
                item,
                APXMediaCategory.MAIN.category,
                completionListener
            )

        /**
         * Deletes the main media content of the given item.
         *
         * @param item: Item that will be deleted from the device
         */
        @JvmStatic
        fun deleteItem(item: APXItem) =
            deleteItem(item, APXMediaCategory.MAIN.category, null)


        /**
         * Deletes the indicated media category of the given item.
         *
         * @param item: Item that will be deleted from the device
         * @param mediaCategory: category of the media of the item that will be deleted
         */
        @JvmStatic
        fun deleteItem(item: APXItem, mediaCategory: String) =
            deleteItem(item, mediaCategory, null)

        /**
         * Deletes the indicated media category of the given item.
         *
         * @param item: Item that will be deleted from the device
         * @param mediaCategory: category of the media of the item that will be deleted
         * @param completionListener: Callback listener for the result of the delete
         */
        @JvmStatic
        fun deleteItem(
            item: APXItem, mediaCategory: String,
            completionListener: APXCompletionListener<Boolean>
        ) =
            deleteItem(
                item,
                mediaCategory,
                BooleanCompletionForwarder(completionListener)
            )

        /**
         * Deletes the main media content of the given item.
         *
         * @param item: Item that will be deleted from the device
         * @param completion: Closure that will be called with the result of the deletion.
         */
        @JvmStatic
        fun deleteItem(
            item: APXItem,
            completion: (success: Boolean) -> Unit
        ) = deleteItem(item, APXMediaCategory.MAIN.category, completion)

        /**
         * Deletes the indicated media category of the given item.
         *
         * @param item: Item that will be deleted from the device
         * @param mediaCategory: category of the media of the item that will be deleted
         * @param completion: Closure that will be called with the result of the deletion.
         */
        @JvmStatic
        fun deleteItem(
            item: APXItem, mediaCategory: String,
            completion: ((success: Boolean) -> Unit)?
        ) =
            instance.deleteManager.deleteItem(item, mediaCategory, completion)

        /**
         * Gets all the items of the given category that are being downloaded.
         *
         * @param category: Category to filter the items.
         * @param success: Closure that will be called giving all the downloading items.
         */
        @JvmStatic
        fun allDownloadingItemsForCategory(
            category: String,
            success: (List<APXItem>) -> Unit
        ) {
            instance.paxModelRepository.loadPurchasedItems(
                category,
                success
            )
        }

        /**
         * Gets all the items of the given category that are being downloaded.
         *
         * @param category: Category to filter the items.
         * @param completionListener: Callback listener with the list of items of the category being downloaded
         */
        @JvmStatic
        fun allDownloadingItemsForCategory(
            category: String,
            completionListener: APXCompletionListener<List<APXItem>>
        ) = allDownloadingItemsForCategory(
            category,
            CompletionListDispatcher(completionListener)
        )

        /**
         * Gets all the items of the given category that are being downloaded.
         *
         * @param category: Category to filter the items.
         *
         * @return List of items of the categories being downloaded
         */
        @JvmStatic
        fun allDownloadingItemsForCategorySync(
            category: String
        ): List<APXItem> =
            instance.paxModelRepository.getAllItems(category)

        /**
         * Gets all the items of the MAIN category that are being downloaded.
         *
         * @param success: Closure that will be called giving all the downloading items.
         */
        @JvmStatic
        fun allDownloadingItemsForMainCategory(success: ((List<APXItem>) -> Unit)) =
            APXManager.allDownloadingItemsForCategory(APXMediaCategory.MAIN.category, success)

        /**
         * Gets all the items of the MAIN category that are being downloaded.
         *
         * @param completionListener: Callback listener with the list of items of the category being downloaded
         */
        @JvmStatic
        fun allDownloadingItemsForMainCategory(
            completionListener: APXCompletionListener<List<APXItem>>
        ) = allDownloadingItemsForMainCategory(CompletionListRelay(completionListener))

        /**
         * Gets all the items of the MAIN category that are being downloaded.
         *
         * @return List of items of the MAIN category being downloaded
         */
        @JvmStatic
        fun allDownloadingItemsForMainCategorySync(): List<APXItem> =
            allDownloadingItemsForCategorySync(APXMediaCategory.MAIN.category)


        /**
         * Gets all the items of the given category that are downloaded.
         *
         * @param category: Category of the items
         * @param success: Closure that will be called giving all the downloaded items.
         */
        @JvmStatic
        fun allDownloadedItemsForCategory(
            category: String,
            success: (List<APXItem>) -> Unit
        ) {
            instance.paxModelRepository.loadRecommendedItems(
                category,
                success
            )
        }

        /**
         * Gets all the items of the given category that are downloaded.
         *
         * @param category: Category of the items
         * @param completionListener: Callback listener with list of downloaded items
         */
        @JvmStatic
        fun allDownloadedItemsForCategory(
            category: String,
            completionListener: APXCompletionListener<List<APXItem>>
        ) = allDownloadedItemsForCategory(
            category,
            CompletionListForwarder(completionListener)
        )

        /**
         * Gets all the items of the given category that are downloaded.
         *
         * @param category: Category of the items
         *
         * @return List of downloaded items
         */
        @JvmStatic
        fun allDownloadedItemsForCategorySync(
            category: String
        ): List<APXItem> =
            instance.paxModelRepository.getItems(category)

        /**
         * Gets all the items of the MAIN category that are downloaded.
         *
         * @param success: Closure that will be called giving all the downloaded items.
         */
        @JvmStatic
        fun allDownloadedItemsForMainCategory(success: ((List<APXItem>) -> Unit)) =
            allDownloadedItemsForCategory(APXMediaCategory.MAIN.category, success)

        /**
         * Gets all the items of the MAIN category that are downloaded.
         *
         * @param completionListener: Callback listener with list of downloaded items
         */
        @JvmStatic
        fun allDownloadedItemsForMainCategory(
            completionListener: APXCompletionListener<List<APXItem>>
        ) = allDownloadedItemsForMainCategory(CompletionListNotifier(completionListener))

        /**
         * Gets all the items of the MAIN category that are downloaded.
         *
         * @return List of downloaded items
         */
        @JvmStatic
        fun allDownloadedItemsForMainCategorySync(): List<APXItem> =
            allDownloadedItemsForCategorySync(APXMediaCategory.MAIN.category)

        /**
         * Retrieves the advertisement items using the given criteria to filter in the current catalog.
         *
         * By default, the criteria will get only Advertisement Items. If you need to filter more
         * elements, implement the criteria and send the filter as a parameter.
         *
         * @param criteria: The filter for the advertisement items; if null, then it takes APXItemTypeCriteria(APXAdvertisementItem)
         * as default criteria to filter only Advertisement items
         * @param result: Closure with the result of the query
         */
        fun advertisementItemsWithCriteria(
            criteria: APXCriteria?,
            result: (List<APXAdvertisementItem>) -> Unit
        ) {
            // The catalog check runs before the default criteria is chosen. With no catalog,
            // neither the criteria nor the repository is touched.
            instance.apxContext.catalogId.let { catalogId ->
                if (catalogId.isNullOrBlank()) {
                    result(emptyList())
                    return@let
                }

                // A null criteria falls back to a filter on APXAdvertisementItem.
                val queryCriteria =
                    criteria ?: APXItemTypeCriteria(APXAdvertisementItem::class.java)
                instance
                    .paxModelRepository
                    .loadAdvertisements(queryCriteria.createQuery(catalogId), ItemsForwarder(result))
            }
        }

        /**
         * Retrieves the advertisement items using the given criteria to filter in the current catalog.
         *
         * By default, the criteria will get only Advertisement Items. If you need to filter more
         * elements, implement the criteria and send the filter as a parameter.
         *
         * @param criteria: The filter for the advertisement items; if null, then it takes APXItemTypeCriteria(APXAdvertisementItem)
         * as default criteria to filter only Advertisement items
         * @param completionListener: Completion listener with the result of the query
         */
        @JvmStatic
        fun advertisementItemsWithCriteria(
            criteria: APXCriteria?,
            completionListener: APXCompletionListener<List<APXAdvertisementItem>>
        ) =
            advertisementItemsWithCriteria(criteria, ItemsNotifier(completionListener))

        /**
         * Synchronizes the given advertisements.
         *
         * @param advertisements: List of the advertisements to synchronize
         * @param completion: Completion listener to be notified after the synchronization.
         */
        fun synchronizeAdvertisementItems(
            advertisements: List<APXAdvertisementItem>,
            completion: (Int, APXError?) -> Unit
        ) {
            // The encryptor is built inside this try. A missing setup parameter, and anything
            // synchronize throws synchronously, reach `completion` with a count of 0 on the
            // calling thread instead of propagating.
            try {
                instance.advertisementSynchronizer.synchronize(
                    advertisements,
                    instance.encryptionManager,
                    ErrorCodeForwarder(completion)
                )
            } catch (error: Exception) {
                // A fallback message is used when the exception carries no localized message.
                completion(0, APXError(error.localizedMessage ?: "General fail for Ads synchronization", APXErrorKind.INTERNAL_ERROR, error))
            }
        }

        /**
         * Synchronizes the given advertisements.
         *
         * @param advertisements: List of the advertisements to synchronize
         * @param completionListener: Completion listener to be notified after the synchronization.
         */
        @JvmStatic
        fun synchronizeAdvertisementItems(
            advertisements: List<APXAdvertisementItem>,
            completionListener: APXCompletionListener<Pair<Int, APXError?>>
        ) =
            synchronizeAdvertisementItems(advertisements, PairNotifier(completionListener))

        /**
         * Synchronize the advertisement items using the given criteria to filter in the current catalog.
         *
         * By default, the criteria will get only items that are not downloaded, yet.
         *
         * @param criteria: The filter for the advertisement items; if null, then it takes APXNotDownloadedCriteria()
         * @param completion: Callback for the result of the synchronization
         */
        fun synchronizeAdvertisementItemsWithCriteria(
            criteria: APXCriteria?,
            completion: (Int, APXError?) -> Unit
        ) {
            // A null criteria falls back to APXNotDownloadedCriteria.
            val queryCriteria = criteria ?: APXNotDownloadedCriteria()
            val catalogId = instance.apxContext.catalogId

            instance.paxModelRepository.loadAdvertisements(
                queryCriteria.createQuery(catalogId),
                AdvertisementSyncForwarder(completion)
            )
        }

        /**
         * Synchronize the advertisement items using the given criteria to filter in the current catalog.
         *
         * By default, the criteria will get only items that are not downloaded, yet.
         *
         * @param criteria: The filter for the advertisement items; if null, then it takes APXNotDownloadedCriteria()
         * @param completionListener: Callback for the result of the synchronization
         */
        @JvmStatic
        fun synchronizeAdvertisementItemsWithCriteria(
            criteria: APXCriteria?,
            completionListener: APXCompletionListener<Pair<Int, APXError?>>
        ) =
            synchronizeAdvertisementItemsWithCriteria(criteria, PairNotifier(completionListener))

        /**
         * Gets the url for the given advertisement visual that can be open in the device browser.
         *
         * @param advertisementItem: Item that contains the link to get
         * @param completion: Closure that will be called to notify the url if available
         */
        fun advertisementURL(
            advertisementItem: APXAdvertisementItem, completion: (Uri?) -> Unit
        ) {
            // If scheduling the background task throws, the completion gets null on the calling
            // thread.
            try {
                instance.apxContext.executors.runOnDiskIo(
                    AdvertisementUriTask(advertisementItem, completion)
                )
            } catch (error: Exception) {
                completion(null)
            }
        }

        /**
         * Gets the url for the given advertisement visual that can be open in the device browser.
         *
         * @param advertisementItem: Item that contains the link to get
         * @param completionListener: Callback listener with the url if available
         */
        @JvmStatic
        fun advertisementURL(
            advertisementItem: APXAdvertisementItem,
            completionListener: APXCompletionListener<Uri?>
        ) =
            advertisementURL(advertisementItem, UriNotifier(completionListener))

        /**
         * Retrieves the action for the given advertisement item in the current catalog.
         *
         * @param advertisementItem: Item that will return the action
         * @param completion: Closure that will be called to notify the action
         */
        fun advertisementAction(
            advertisementItem: APXAdvertisementItem,
            completion: (APXAdvertisementItem.APXAdvertisementAction?) -> Unit
        ) {
            // If scheduling the background task throws, the completion gets null on the calling
            // thread.
            try {
                instance.apxContext.executors.runOnDiskIo(
                    AdvertisementActionTask(advertisementItem, completion)
                )
            } catch (throwable: Exception) {
                completion(null)
            }
        }

        /**
         * Retrieves the action for the given advertisement item in the current catalog.
         *
         * @param advertisementItem: Item that will return the action
         * @param completionListener: Callback listener with the action if available
         */
        @JvmStatic
        fun advertisementAction(
            advertisementItem: APXAdvertisementItem,
            completionListener: APXCompletionListener<APXAdvertisementItem.APXAdvertisementAction?>
        ) =
            advertisementAction(
                advertisementItem,
                AdvertisementActionNotifier(completionListener)
            )

        /**
         * Opens the given item.
         *
         * A new item can't be opened within one second of the previous open request.
         *
         * @param itemInfo: Information for the item to be opened
         * @param callerActivity: Current Activity that will be in foreground when the item is opened.
         * @param readerListener: Listener for the status of the document; errors preventing the
         * item from opening are notified to it.
         */
        @JvmStatic
        @Synchronized
        fun openWithPressReader(
            itemInfo: APXItem.OpenInfo,
            readerListener: ADRListener?,
            callerActivity: Activity
        ) {

            // Open requests are throttled under the lastOpenedAt lock, and the whole method is
            // also @Synchronized on the companion. A request that arrives less than 1000 ms after
            // the last accepted one is dropped. It is only logged, and readerListener is never
            // called. For example, with the last accepted open at 10000 ms, a request at 10600 ms
            // (600 < 1000) is ignored, while one at 11000 ms (1000 is not < 1000) goes ahead. A
            // stored value of 0 means nothing has been opened yet, so the first request always
            // passes.
            synchronized(lastOpenedAt) {
                if (lastOpenedAt.get() > 0L && System.currentTimeMillis() - lastOpenedAt.get() < 1000) {
                    SdkLogger.logInfo(
                        "APXManager",
                        "You must wait While opening an item to open another"
                    )
                    return
                }

                // The timestamp is taken before any reader check runs. An attempt that fails
                // further down still blocks the next open for one second.
                lastOpenedAt = AtomicLong(System.currentTimeMillis())
            }

            SdkLogger.logInfo(
                "APXManager",
                "Opening item ${itemInfo.item.title} at ${System.currentTimeMillis()}"
            )

            try {
                // A missing reader manager is rebuilt from the instance's own session, listener
                // registry and reporter.
                if (instance.digitalReaderManager == null) {
                    instance.digitalReaderManager =
                        ReadersManager(
                            instance.apxContext,
                            instance.itemListeners,
                            instance.sdkInfoReporter
                        )
                }
                val readerType = itemInfo.item.readerTypeForMainMedia()
                // The item's main media must use PRESS_READER, and that reader must be available
                // on the device. Any other reader type is reported as a SETUP_ERROR that names the
                // reader the item expects. The `== false` test only throws when the manager
                // answers false; a null manager does not throw here.
                if (readerType != APXReaderType.PRESS_READER || (instance.digitalReaderManager?.isReaderAvailable( APXReaderType.PRESS_READER ) == false)) {
                    throw APXException(
                        "This item can't be opened with pressReader. It should be opened into $readerType",
                        APXErrorKind.SETUP_ERROR
                    )
                }

                // The open runs on the session executors and is not waited for. This method's
                // catch covers only the checks above and the submit itself. Anything thrown inside
                // OpenItemRunnable does not reach it.
                instance.digitalReaderManager?.let {
                    instance.apxContext.executors
                        .runOnDiskIo(
                            OpenItemRunnable(
                                itemInfo, it,
                                callerActivity, readerListener
                            )
                        )
                }
            } catch (exception: Exception) {
                // An APXException keeps its own message and error kind. Every other exception
                // becomes INTERNAL_ERROR with its localized message.
                val error =
                    if (exception is APXException)
                        APXError(exception.message, exception.errorKind, exception)
                    else
                        APXError(exception.localizedMessage, APXErrorKind.INTERNAL_ERROR, exception)
                // Errors go to readerListener through the callback executor rather than on the
                // calling thread. readerListener may be null here.
                instance.apxContext.executors
                    .uiThread
                    .execute(
                        DocumentIssueNotifier(readerListener, error)
                    )
            }
        }

        /**
         * Finishes the opened item.
         */
        @JvmStatic
        fun closeDigitalReader() {
            // The reader is closed through the ADRManager singleton, but only while a reader
            // manager exists. With a null manager this does nothing.
            instance.digitalReaderManager?.let {
                ADRManager.Singleton.get().closeReader()
            }
        }

    }
}
