/*
 * Declares only a type parameter T and no methods.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.ui;

public interface IAuthority<T> {
}
