package app.catalog.dao;

/**
 * Access to apx_media_subtitle_language (media uuid to subtitle language code). PaxDatabase_Impl
 * lists it among its DAOs; no query is made on it yet.
 */
public abstract class MediaSubtitleLanguageDao {
}
