package com.mivaro.ormlite.dao;

import java.util.Collection;

/**
 * Collection of objects that can also be iterated with a closeable iterator.
 */
public interface ForeignCollection<T> extends Collection<T>, CloseableIterable<T> {
}
