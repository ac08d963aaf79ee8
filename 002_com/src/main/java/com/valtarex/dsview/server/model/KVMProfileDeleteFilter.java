package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

/**
 * Deletes every profile it is applied to and counts the deletions.
 */
class KVMProfileDeleteFilter implements AbstractKVMProfile.Filter {

    private TransactionManager transactionManager;

    private int               count;

    private KVMProfileDeleteFilter(TransactionManager transactionManager) {
        super();
        this.transactionManager = transactionManager;
    }

    /**
     * Package-private entry point; the second argument is not used.
     */
    KVMProfileDeleteFilter(TransactionManager transactionManager, CacheEventOrdinals ordinals) {
        this(transactionManager);
    }

    /*
     * (non-Javadoc)
     * @see com.valtarex.dsview.server.model.AbstractKVMProfile.Filter#filter(com.valtarex.dsview.server.model.KVMProfile)
     */
    @Override
    public int filter(KVMProfile kvmProfile) throws SQLException {
        kvmProfile.delete(transactionManager);

        count++;

        return 2;
    }

    public int getCount() {
        return count;
    }
}
