// Stand-in for com.simplify.android.sdk.SimplifyMap (Simplify Commerce Android SDK): a map whose keys may be
// dotted paths into nested maps, e.g. "card.secure3DData.isEnrolled".
package com.simplify.android.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only set and get follow dotted key paths here; a plain put stores a dotted key as one literal
 * key, which get then cannot reach, unlike the SDK, whose put also follows key paths.
 */
public class SimplifyMap extends LinkedHashMap<String, Object> {

    public SimplifyMap set(String keyPath, Object value) {
        int dot = keyPath.indexOf('.');
        if (dot < 0) {
            super.put(keyPath, value);
        } else {
            Object child = super.get(keyPath.substring(0, dot));
            if (!(child instanceof SimplifyMap)) {
                child = new SimplifyMap();
                super.put(keyPath.substring(0, dot), child);
            }
            ((SimplifyMap) child).set(keyPath.substring(dot + 1), value);
        }
        return this;
    }

    @Override
    public Object get(Object keyPath) {
        Object value = this;
        for (String key : String.valueOf(keyPath).split("\\.", -1)) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(key)) {
                return null;
            }
            value = value == this ? super.get(key) : ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    @Override
    public boolean containsKey(Object keyPath) {
        String path = String.valueOf(keyPath);
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return super.containsKey(path);
        }
        Object parent = get(path.substring(0, dot));
        return parent instanceof Map && ((Map<?, ?>) parent).containsKey(path.substring(dot + 1));
    }
}
