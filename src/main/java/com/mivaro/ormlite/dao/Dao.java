/*
 * Contract for persisting objects of one data class keyed by an ID type: create, update and
 * refresh single objects, run prepared queries as a list or as a closeable iterator, and, as a
 * CloseableIterable, hand out closeable iterators.
 */
package com.mivaro.ormlite.dao;

import com.mivaro.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.List;

/**
 * Database access object interface for persisted objects of its data class.
 */
public interface Dao<T, ID> extends CloseableIterable<T> {

	public int create(T data) throws SQLException;

	public int update(T data) throws SQLException;

	public Class<T> getDataClass();

	public int refresh(T data) throws SQLException;

	public CloseableIterator<T> queryIterator(PreparedQuery<T> preparedQuery, int type)
			throws SQLException;

	public List<T> query(PreparedQuery<T> preparedQuery) throws SQLException;
}
