/*
 * Holds the settings of one network diagnosis run: target URLs, domains, an Android context, an
 * enabled flag, the wrapped step and the result object. Values are collected on the Builder and
 * handed over by build, which passes the builder's references straight through. The Builder
 * constructor starts both lists empty, and the domains and urls setters turn null input into a
 * list, so neither list field is left null by these paths.
 */
package com.alberio.apm.core.diagnosis;

import android.content.Context;

import com.alberio.apm.core.diagnosis.chain.DiagnosisStep;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DiagnosisTaskConfig {
    public List<String> urls;
    public List<String> domains;
    public Context context;
    public boolean enabled;
    /**
     * Set only through DiagnosisStep.wrap, either by the Builder constructor or by Builder.step.
     */
    DiagnosisStep.StepHolder step;
    public DiagnosisResult result;

    /**
     * Copies the builder's references; the lists are shared, not copied.
     */
    private DiagnosisTaskConfig(Builder builder) {
        urls = builder.urls;
        domains = builder.domains;
        context = builder.context;
        enabled = builder.enabled;
        step = builder.step;
        result = builder.result;
    }


    /**
     * Used only by Builder.domains when it gets null or an empty list; Arrays.asList gives a
     * fixed-size view, so adding to or removing from that list throws.
     */
    private static final String[] DEFAULT_DOMAINS = new String[]{"m.baidu.com",
            "xw.qq.com", "main.m.taobao.com", "m.jd.com"};

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class Builder {
        List<String> urls;
        List<String> domains;
        Context context;
        DiagnosisResult result;
        DiagnosisStep.StepHolder step;
        boolean enabled;

        /**
         * context and result default to null and enabled to false; step defaults to the wrapped
         * NONE step.
         */
        Builder() {
            urls = Collections.emptyList();
            domains = Collections.emptyList();
            step = DiagnosisStep.wrap(DiagnosisStep.NONE);
        }

        /**
         * Each call wraps the given step anew, replacing the default wrapped NONE step.
         */
        public final Builder step(DiagnosisStep step) {
            this.step = DiagnosisStep.wrap(step);
            return this;
        }

        public final Builder domains(List<String> domains) {
            // A null or empty list is replaced by the defaults; any other list is kept as given.
            if (domains == null || domains.isEmpty()) {
                domains = Arrays.asList(DEFAULT_DOMAINS);
            }
            this.domains = domains;
            return this;
        }


        public final Builder urls(List<String> urls) {
            // Null becomes an empty list, so urls is never null after this call.
            if (urls == null) {
                urls = Collections.emptyList();
            }
            this.urls = urls;
            return this;
        }

        /**
         * These setters are package-private, so only code in this package can set context, result
         * and enabled.
         */
        Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        Builder setResult(DiagnosisResult result) {
            this.result = result;
            return this;
        }

        Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Each call makes a new config from the current state, so two builds share the same lists
         * and context.
         */
        final DiagnosisTaskConfig build() {
            return new DiagnosisTaskConfig(this);
        }
    }

    private List<String> getUrls() {
        return urls;
    }

    private List<String> getDomains() {
        return domains;
    }

    private Context getContext() {
        return context;
    }

    private boolean isEnabled() {
        return enabled;
    }

    private DiagnosisResult getResult() {
        return result;
    }

    private DiagnosisStep.StepHolder getStep() {
        return step;
    }
}
