/*
 * Process-wide registry, held by a single enum instance, of the host and path pairs that have
 * local files.
 */
package com.cyvirel.offline.weboffline.utils;

import com.cyvirel.offline.weboffline.entity.RequestResource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The resources served from local files: host (with port, as Uri.getAuthority gives it) to path to resource.
 */
public enum BridgeResourceCaches {
    INSTANCES;

    private final Map<String, Map<String, RequestResource>> mapLocalHost = new ConcurrentHashMap<>();

    public Map<String, Map<String, RequestResource>> getMapLocalHost() {
        return mapLocalHost;
    }

    /**
     * Serves path (as Uri.getPath gives it) of host from its local file.
     */
    public void putResource(String host, String path, RequestResource resource) {
        // computeIfAbsent creates each host's map only once, even under concurrent calls. A
        // repeated path replaces its resource, and a null host, path or resource throws.
        mapLocalHost.computeIfAbsent(host, key -> new ConcurrentHashMap<>()).put(path, resource);
    }
}
