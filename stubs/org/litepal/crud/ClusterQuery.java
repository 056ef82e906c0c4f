// Stand-in for LitePal 1.x (org.litepal, not served here): ClusterQuery, a query built by
// DataSupport.order(...) and run by find(...).
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String orderBy;

    ClusterQuery(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * All rows of the model's table in this query's order.
     */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, orderBy, null);
    }
}
