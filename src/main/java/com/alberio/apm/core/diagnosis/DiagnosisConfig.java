/*
 * Keeps a Context, two flags fixed at construction, and four string lists splitting domains and
 * URLs into enabled and disabled sets. setDomains and setUrls lowercase, deduplicate and replace
 * one list per call, and any list never set stays the immutable empty list assigned at
 * declaration.
 */
package com.alberio.apm.core.diagnosis;

import android.content.Context;
import android.net.Uri;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DiagnosisConfig {
    final boolean hasDomainRules;
    final boolean hasUrlRules;
    List<String> domainsEnabled = Collections.emptyList();
    List<String> urlsEnabled = Collections.emptyList();
    List<String> domainsDisabled = Collections.emptyList();
    List<String> urlsDisabled = Collections.emptyList();
    final Context context;

    public DiagnosisConfig(final Context context, final boolean hasDomainRules, final boolean hasUrlRules) {
        this.hasDomainRules = hasDomainRules;
        this.hasUrlRules = hasUrlRules;
        this.context = context;
    }

    private Context getContext() {
        return this.context;
    }

    private static String normalizeUrl(final String domain) {
        final Uri uri = Uri.parse(domain);
        if (uri == null) {
            return domain;
        }
        final String scheme = uri.getScheme();
        final String host = uri.getHost();
        if (scheme == null || host == null) {
            return domain;
        }
        return scheme.toLowerCase(Locale.US) + "://" + host.toLowerCase(Locale.US) + domain.substring(scheme.length() + host.length() + 3);
    }

    private List<String> getDomainsEnabled() {
        return this.domainsEnabled;
    }

    private List<String> getUrlsEnabled() {
        return this.urlsEnabled;
    }

    private List<String> getDomainsDisabled() {
        return this.domainsDisabled;
    }

    private List<String> getUrlsDisabled() {
        return this.urlsDisabled;
    }

    /**
     * A null or empty source leaves the current list untouched. Otherwise the caller's list is
     * rewritten in place with normalised URLs, so it must support set. The deduplicated values
     * then replace urlsEnabled or urlsDisabled in HashSet order, losing the input order.
     */
    public final void setUrls(final boolean enabled, final List<String> source) {
        List<String> destination = null;
        if (source == null || source.isEmpty())
            return;

        for (int i = 0; i < source.size(); i++)
            source.set(i, normalizeUrl(source.get(i)));

        final Set<String> urlSet = new HashSet<String>();
        urlSet.addAll(source);

        if (enabled) {
            destination = (this.urlsEnabled = new ArrayList<String>(urlSet.size()));
        } else {
            destination = (this.urlsDisabled = new ArrayList<String>(urlSet.size()));
        }
        destination.addAll(urlSet);
    }

    /**
     * Same pattern as setUrls for plain domains: entries are lowercased inside the caller's array,
     * so none may be null, then deduplicated and stored in domainsEnabled when rule is true, else
     * in domainsDisabled.
     */
    public final void setDomains(final boolean rule, final String[] domains) {
        if (domains == null || domains.length == 0)
            return;

        for (int i = 0; i < domains.length; i++)
            domains[i] = domains[i].toLowerCase(Locale.US);

        final Set<String> domainSet = new HashSet<String>();
        domainSet.addAll(Arrays.asList(domains));

        List<String> domainList = null;
        if (rule) {
            domainList = this.domainsEnabled = new ArrayList<String>();
        } else {
            domainList = this.domainsDisabled = new ArrayList<String>();
        }
        domainList.addAll(domainSet);
    }
}
