/*
 * Declares the contract for session event records, stored in table apx_event_session with the
 * column identifier as the row key; concrete subclasses supply the four abstract list-based
 * lookups and the bulk deletion by ids.
 */
package app.catalog.dao;

import event.model.SessionEventRecord;

import java.util.List;

public abstract class EventSessionDao extends BaseDao<SessionEventRecord> {

    @Override
    public String getIdColumn() {
        return "identifier";
    }

    @Override
    public String getTableName() {
        return "apx_event_session";
    }

    abstract public List<String> findIdsOlderThan(long date);

    abstract public void deleteIds(List<String> ids);

    abstract public List<String> getPendingSessionIds();

    abstract public List<SessionEventRecord> findByIds(List<String> ids);
}
