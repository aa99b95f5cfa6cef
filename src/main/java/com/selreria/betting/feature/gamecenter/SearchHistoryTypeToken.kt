/*
 * A Gson type token for reading the saved search history list.
 */
package com.selreria.betting.feature.gamecenter

import com.google.gson.reflect.TypeToken
import com.selreria.betting.bean.ui.SearchHistoryBean

class SearchHistoryTypeToken : TypeToken<List<SearchHistoryBean>>()
