package com.mivaro.ormlite.stmt;

/**
 * A query made ready for running by a {@link com.mivaro.ormlite.dao.Dao}.
 */
public interface PreparedQuery<T> {
}
