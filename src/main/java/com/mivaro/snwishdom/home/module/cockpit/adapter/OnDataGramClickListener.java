/*
 * Defines the callback a data-report list fires with the clicked report's title and url.
 */
package com.mivaro.snwishdom.home.module.cockpit.adapter;

public interface OnDataGramClickListener {

    void onDataGramClick(String title, String url);
}
