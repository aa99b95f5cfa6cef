/*
 * Builds an application/x-www-form-urlencoded request body from name/value pairs. FormBuilder
 * URL-encodes each name and value as it is added and keeps them in two parallel lists, where index
 * i of names pairs with index i of values. build copies those lists into an immutable FormBody.
 * Its encode then joins the pairs as name=value, separated by '&'.
 */
package com.alberio.apm.core.http;

import android.text.TextUtils;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class FormBody extends RequestBody {
    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
    private final List<String> names;
    private final List<String> values;

    FormBody(List<String> names, List<String> values) {
        // Copying makes the body independent of later builder changes, and the unmodifiable
        // wrappers keep its pairs fixed.
        this.names = Collections.unmodifiableList(new ArrayList<>(names));
        this.values = Collections.unmodifiableList(new ArrayList<>(values));
    }

    @Override
    public final String encode() {
        StringBuilder encoded = new StringBuilder();
        for (int index = 0, size = names.size(); index < size; ++index) {
            if (index > 0) encoded.append('&');
            // Pairs arrive already encoded, so nothing is escaped here: a builder fed "a b" and
            // "x&y" yields "a+b=x%26y". With no pairs the result is an empty string.
            encoded.append(names.get(index)).append('=').append(values.get(index));
        }
        return encoded.toString();
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class FormBuilder {
        private final List<String> names = new ArrayList<>();
        private final List<String> values = new ArrayList<>();
        private final Charset charset;

        public FormBuilder() {
            this((byte) 0);
        }

        private FormBuilder(byte unused) {
            // TextUtils.isEmpty(null) is true, so the charset is always UTF-8.
            this.charset = Charset.forName(TextUtils.isEmpty(null) ? "UTF-8" : null);
        }

        /**
         * A null name or value throws before either list changes, so both lists keep the same
         * length. Both are stored form-encoded in the builder's charset.
         */
        private FormBuilder add(String name, String value) {
            Objects.requireNonNull(name, "name == null");
            Objects.requireNonNull(value, "value == null");
            try {
                names.add(URLEncoder.encode(name, charset.name()));
                values.add(URLEncoder.encode(value, charset.name()));
            }catch (Exception e){
                e.printStackTrace();
            }
            return this;
        }

        private FormBody build() {
            return new FormBody(names, values);
        }
    }
}
