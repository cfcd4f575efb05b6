/*
 * Empty base type that PushRouter extends; it declares no members.
 */
package com.mivaro.snwisdom.push;

public class PushBundleIml {
}
