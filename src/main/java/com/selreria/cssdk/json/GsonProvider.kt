/*
 * Builds one shared Gson instance, once, when the object is first used. It registers a
 * deserializer that turns any JSON element read into a CharSequence-typed target into its string
 * form, so model fields declared as CharSequence can be filled from JSON.
 */
package com.selreria.cssdk.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.alberio.muf.plugin.ModuleAnnotation

import java.lang.reflect.Type

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
object GsonProvider {

    val gson: Gson

    // Reads CharSequence values as plain strings; a missing value becomes ""
    @ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
    class CharSequenceAdapter : JsonDeserializer<CharSequence> {

        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CharSequence {
            return json?.asString ?: ""
        }
    }

    init {
        val gsonBuilder = GsonBuilder()
        // Registration is for CharSequence exactly, so fields typed String still use Gson's
        // built-in handling.
        gsonBuilder.registerTypeAdapter(CharSequence::class.java, CharSequenceAdapter())
        gson = gsonBuilder.create()
    }
}
