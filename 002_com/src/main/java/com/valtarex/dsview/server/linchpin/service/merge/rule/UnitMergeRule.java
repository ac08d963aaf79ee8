package com.valtarex.dsview.server.linchpin.service.merge.rule;

/**
 * The merge rule of units. UnitRule logs under its name.
 */
public class UnitMergeRule {
}
