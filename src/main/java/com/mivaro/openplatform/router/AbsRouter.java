/*
 * Empty marker interface that the router singleton implements; it declares no methods.
 */
package com.mivaro.openplatform.router;

public interface AbsRouter {
}
