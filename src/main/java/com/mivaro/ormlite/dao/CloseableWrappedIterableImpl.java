package com.mivaro.ormlite.dao;

import java.io.Closeable;
import java.io.IOException;
import java.util.Iterator;

/**
 * Simple implementation which takes a {@link CloseableIterable} and manages the closing of the last iterator.
 * 
 * @see CloseableWrappedIterable
 * @see CloseableIterable
 */
public class CloseableWrappedIterableImpl<T> implements CloseableWrappedIterable<T> {

	private final CloseableIterable<T> wrapped;
	private CloseableIterator<T> currentIterator;

	public CloseableWrappedIterableImpl(CloseableIterable<T> wrapped) {
		this.wrapped = wrapped;
	}

	/**
	 * Closes only the most recent iterator. The field is cleared, so a second call does nothing.
	 */
	public void close() throws IOException {
		if (currentIterator != null) {
			currentIterator.close();
			currentIterator = null;
		}
	}

	public CloseableIterator<T> closeableIterator() {
		try {
			// close our last iterator if there was one open
			close();
		} catch (IOException e) {
			// ignored
		}
		// At most one iterator stays open: the previous one is closed even if a caller is still
		// using it.
		currentIterator = wrapped.closeableIterator();
		return currentIterator;
	}

	public Iterator<T> iterator() {
		return closeableIterator();
	}
}
