/*
 * Glide cache key that combines a string identifier with a wrapped Key, so equal wrapped keys with
 * different identifiers map to separate cache entries.
 */
package com.selreria.common.cache;

import com.bumptech.glide.load.Key;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
public class SignatureKey implements Key {
    private final String identifier;
    private final Key key;

    SignatureKey(String identifier, Key key) {
        this.identifier = identifier;
        this.key = key;
    }

    @Override // com.bumptech.glide.load.Key
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            // The identifier bytes go in before the wrapped key's, so the digest depends on both
            // values and on their order.
            messageDigest.update(this.identifier.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.key.updateDiskCacheKey(messageDigest);
    }

    @Override // com.bumptech.glide.load.Key
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means an instance of a subclass never equals a SignatureKey.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SignatureKey that = (SignatureKey) o;
        return this.identifier.equals(that.identifier) && this.key.equals(that.key);
    }

    @Override // com.bumptech.glide.load.Key
    public int hashCode() {
        // Matches equals, since keys that are equal in identifier and wrapped key get the same
        // hash.
        return (this.identifier.hashCode() * 31) + this.key.hashCode();
    }
}
