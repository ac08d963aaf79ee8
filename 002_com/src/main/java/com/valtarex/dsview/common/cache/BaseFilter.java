package com.valtarex.dsview.common.cache;

/**
 * Common type of the model filters (the Filter interfaces of the model classes). A finder hands each
 * row to the filter's filter method: 0 takes the row, 2 leaves it out; 1 and 3 do the same and end
 * the search.
 */
public interface BaseFilter {
}
