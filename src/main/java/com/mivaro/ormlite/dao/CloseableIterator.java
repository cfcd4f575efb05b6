package com.mivaro.ormlite.dao;

import java.io.Closeable;
import java.util.Iterator;

/**
 * Iterator which has a close method that can close the underlying resources. This is returned from the
 * {@link CloseableIterable#closeableIterator()} method.
 */
public interface CloseableIterator<T> extends Iterator<T>, Closeable {
}
