/*
 * Makes Gson reading tolerant. The factory wraps the adapter that Gson would otherwise choose for
 * each type. Writes pass straight through. When a read throws, its value is skipped and null is
 * returned. Because nested types are wrapped as well, only the bad value is lost and its
 * neighbours still parse.
 */
package com.selreria.common.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class SafeTypeAdapterFactory : TypeAdapterFactory {

    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        return SafeTypeAdapter(gson.getDelegateAdapter(this, type))
    }

    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class SafeTypeAdapter<T>(private val delegate: TypeAdapter<T>) : TypeAdapter<T>() {


        override fun write(out: JsonWriter, value: T) {
            delegate.write(out,value)
        }

        /**
         * Example: if a field is declared as an object but arrives as the string x, beginObject
         * throws before consuming anything; skipValue then reads the string and the field becomes
         * null.
         */
        override fun read(reader: JsonReader): T? {
            return try {
                delegate.read(reader)
            } catch (skip: Throwable) {
                skipValue(reader)
                null
            }
        }
        //忽略数据类型不匹配的字段
        private fun skipValue(reader: JsonReader) {
            // Skips one whole value, recursing through arrays and objects; a NAME is skipped
            // together with the value that follows it.
            if (reader.hasNext()) {
                when (reader.peek()) {
                    JsonToken.NAME -> {
                        reader.nextName()
                        skipValue(reader)
                    }
                    JsonToken.BEGIN_ARRAY -> {
                        reader.beginArray()
                        while (reader.hasNext()) skipValue(reader)
                        reader.endArray()
                    }
                    JsonToken.BEGIN_OBJECT -> {
                        reader.beginObject()
                        while (reader.hasNext()) skipValue(reader)
                        reader.endObject()
                    }
                    JsonToken.STRING, JsonToken.NUMBER -> reader.nextString()
                    JsonToken.BOOLEAN -> reader.nextBoolean()
                    JsonToken.NULL -> reader.nextNull()
                    JsonToken.END_ARRAY -> reader.endArray()
                    JsonToken.END_OBJECT -> reader.endObject()
                    else -> {}
                }
            }
        }

    }

}
