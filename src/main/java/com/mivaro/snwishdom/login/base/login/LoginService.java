/*
 * Empty type with no members; callers cast it to LoginServiceImpl to log in.
 */
package com.mivaro.snwishdom.login.base.login;

public interface LoginService {
}
