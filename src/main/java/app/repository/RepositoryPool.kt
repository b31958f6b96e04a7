package app.repository

import android.content.Context
import android.database.SQLException
import app.ThreadManager
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import com.tornemex.paxsdk.internal.repository.ExtRepositoryImpl
import com.tornemex.paxsdk.internal.repository.PaxDatabase
import logging.SdkLogger

/**
 * Gestor de repositorios internal y external de la SDK
 */
class RepositoryPool private constructor() {
    private var internalRepository: InternalRepository? = null
    private var externalRepository: ApxItemStore? = null

    companion object {
        /**
         * The single instance is created once with the class. Each call to configure replaces both
         * repositories.
         */
        private val instance = RepositoryPool()

        /**
         * Configura los repositorios que manejan la BD internal de la SDK
         */
        fun initialize(appContext: Context, appExecutors: ThreadManager): Boolean {
            var availableDatabase = false

            // An SQLException becomes an APXException with DATABASE_ERROR. Any other exception is
            // swallowed and the method returns false.
            try {
                val database = PaxDatabase.getDatabase(appContext)

                // Instanciar configuración de repositorios
                val internalRepository = InternalRepository(database = database)

                val externalRepository = ExtRepositoryImpl(database, appExecutors)

                RepositoryPool.configure(internalRepository, externalRepository)

                // The repositories are configured before this check, so the pool holds them even
                // when this returns false.
                availableDatabase = database.isOpen

            } catch (sqLiteException: SQLException) {
                throw APXException(
                    sqLiteException.message
                        ?: "An error occurred while opening the local database",
                    APXErrorKind.DATABASE_ERROR
                )
            } catch (e: Exception) {
                // Unrecoverable database error. Database is not available.
            }

            return availableDatabase
        }

        /**
         * Obtiene el gestor de BD interna de la SDK
         */
        fun getInternalRepository(): InternalRepository? {

            if (instance.internalRepository == null || instance.externalRepository == null) {
                SdkLogger.logError(
                    "RepositoriesPool",
                    "You need to configure the Repository Pool before use it"
                )
            }

            // Before configure, this logs an error and returns null; callers check for it.
            return instance.internalRepository
        }

        /**
         * Configura los repositorios interno y externo
         */
        internal fun configure(internalRepository: InternalRepository, externalRepository: ApxItemStore) {
            instance.internalRepository = internalRepository
            instance.externalRepository = externalRepository
        }

        /**
         * Obtiene el repository externo
         */
        fun getExternalRepository(): ApxItemStore? {
            if (instance.internalRepository == null || instance.externalRepository == null) {
                SdkLogger.logError(
                    "RepositoriesPool",
                    "You need to configure the Repository Pool before use it"
                )
            }

            // The log fires when either repository is missing; null is returned when the external
            // repository is unset.
            return instance.externalRepository
        }
    }
}
