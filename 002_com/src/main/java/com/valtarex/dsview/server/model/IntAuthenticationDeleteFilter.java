package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

/**
 * Deletes every entry it is applied to and counts the deletions.
 */
class IntAuthenticationDeleteFilter implements AbstractIntAuthenticationEntry.Filter {

    private TransactionManager transactionManager;

    private int               count;

    private IntAuthenticationDeleteFilter(TransactionManager transactionManager) {
        super();
        this.transactionManager = transactionManager;
    }

    /**
     * Package-private entry point; the second argument is not used.
     */
    IntAuthenticationDeleteFilter(TransactionManager transactionManager, ServiceEventOrdinals ordinals) {
        this(transactionManager);
    }

    /*
     * (non-Javadoc)
     * @see com.valtarex.dsview.server.model.AbstractIntAuthenticationEntry.Filter#filter(com.valtarex.dsview.server.model.IntAuthenticationEntry)
     */
    @Override
    public int filter(IntAuthenticationEntry entry) throws SQLException {
        entry.delete(transactionManager);

        count++;

        return 2;
    }

    public int getCount() {
        return count;
    }
}
