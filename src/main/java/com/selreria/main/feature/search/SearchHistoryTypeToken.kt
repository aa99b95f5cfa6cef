package com.selreria.main.feature.search

import com.google.gson.reflect.TypeToken
import com.selreria.betting.bean.ui.SearchHistoryBean
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Gson type token for deserializing the stored search history list.
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class SearchHistoryTypeToken : TypeToken<List<SearchHistoryBean>>()
