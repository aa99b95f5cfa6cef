/*
 * Pairs a domain policy with either a URL pattern or a proxy: the pattern constructor leaves proxy
 * null and the proxy constructor leaves pattern null. The enabled flag is copied from the policy's
 * accEnabled at construction, so later changes to the policy do not alter it.
 */
package com.alberio.apm.core.acc;

import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.net.Proxy;
import java.util.regex.Pattern;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class ProxyRoute {
    public final Proxy proxy;
    public final MaspConfig.DomainPolicy config;
    public final boolean enabled;
    final Pattern pattern;

    ProxyRoute(Pattern pattern, MaspConfig.DomainPolicy config) {
        this.proxy = null;
        this.config = config;
        this.enabled = config.accEnabled;
        this.pattern = pattern;
    }

    ProxyRoute(Proxy proxy, MaspConfig.DomainPolicy config) {
        this.proxy = proxy;
        this.config = config;
        this.enabled = config.accEnabled;
        this.pattern = null;
    }
}
