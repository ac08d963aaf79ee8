/*
 * Pins Hibernate's sequence-style generator to the shared oid sequence and turns each value it
 * draws into an oid.
 */
package com.valtarex.dsview.common;

import java.io.Serializable;
import java.util.Properties;

import org.hibernate.dialect.Dialect;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.enhanced.SequenceStyleGenerator;
import org.hibernate.type.Type;

/**
 * Generates the oid of every model row from one database sequence, so that an oid names one row
 * across all tables (owner and target columns refer to rows of several tables). It is the sequence
 * oid_seq that the replication (linchpin DBUtil) draws from, and the oid is its value times 256 with
 * the low byte clear, as DBUtil makes them, so that both make the same oids.
 */
public class DSViewSequenceGenerator extends SequenceStyleGenerator {
    public static final String SEQUENCE = JPAModule.SCHEMA + ".oid_seq";

    @Override
    public void configure(Type type, Properties params, Dialect dialect) {
        // This is set before super.configure so that the parent reads this sequence, whatever the
        // mapping named.
        params.setProperty(SEQUENCE_PARAM, SEQUENCE);
        super.configure(type, params, dialect);
    }

    @Override
    public Serializable generate(SessionImplementor session, Object object) {
        // Example: a sequence value of 5 gives 5 * 256 = 1280 (0x500). A sequence value of 2^55 or
        // more overflows the long product and wraps.
        return Long.valueOf((((Number) super.generate(session, object)).longValue() * 256) & ~0xffL);
    }
}
