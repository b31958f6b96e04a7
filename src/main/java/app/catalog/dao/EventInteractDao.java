package app.catalog.dao;

import event.model.InteractEventRecord;

import java.util.List;

/**
 * Interact event rows of apx_event_interact, keyed by identifier. The sending flag marks rows
 * already handed to an upload.
 */
public abstract class EventInteractDao extends BaseDao<InteractEventRecord> {

    @Override
    public String getIdColumn() {
        return "identifier";
    }

    @Override
    public String getTableName() {
        return "apx_event_interact";
    }

    /** Interact events not yet handed to an upload. */
    public abstract List<InteractEventRecord> getAllInteractEvents();

    /** Interact events not yet handed to an upload, recorded under any of the given session event ids. */
    public abstract List<InteractEventRecord> getInteractEventsByIds(List<String> sessionIds);

    public abstract void markInteractEventsSent(List<String> ids);

    public abstract void deleteByIds(List<String> ids);
}
