package com.mivaro.ormlite.dao;

import java.io.Closeable;

/**
 * Iterable which has a close method that will close the last closeable iterator returned.
 * 
 * @see CloseableIterable
 * @see CloseableWrappedIterableImpl
 */
public interface CloseableWrappedIterable<T> extends CloseableIterable<T>, Closeable {
}
