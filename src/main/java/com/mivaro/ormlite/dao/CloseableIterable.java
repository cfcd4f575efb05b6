package com.mivaro.ormlite.dao;

/**
 * Iterable that returns iterators which can close their underlying resources.
 */
public interface CloseableIterable<T> extends Iterable<T> {

	public CloseableIterator<T> closeableIterator();
}
