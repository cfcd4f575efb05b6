/*
 * Enumerates ten constants naming collection, cursor and sparse-array kinds, plus OTHERS.
 */
package com.mivaro.supplychain.componentwiget.picktime.genview;

public enum WheelDataType {
    ARRAYLIST,
    LINKEDHASHMAP,
    CURSOR,
    OBJECT_ARRAY,
    SPARSE_ARRAY,
    SPARSE_BOOLEAN_ARRAY,
    SPARSE_INT_ARRAY,
    VECTOR,
    LINKEDLIST,
    OTHERS
}
