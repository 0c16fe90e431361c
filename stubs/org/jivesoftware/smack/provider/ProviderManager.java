/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack.provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProviderManager {

    private static final ProviderManager INSTANCE = new ProviderManager();

    private final Map<String, Object> iqProviders = new ConcurrentHashMap<String, Object>();
    private final Map<String, Object> extensionProviders = new ConcurrentHashMap<String, Object>();

    private ProviderManager() {
    }

    public static ProviderManager getInstance() {
        return INSTANCE;
    }

    private static String key(String element, String namespace) {
        return element + "#" + namespace;
    }

    /**
     * Any object is stored under the key. Smack 3 throws IllegalArgumentException unless an IQ
     * provider is an IQProvider or an IQ Class, and it applies the matching check to extension
     * providers.
     */
    public void addIQProvider(String elementName, String namespace, Object provider) {
        iqProviders.put(key(elementName, namespace), provider);
    }

    public Object getIQProvider(String elementName, String namespace) {
        return iqProviders.get(key(elementName, namespace));
    }

    public void addExtensionProvider(String elementName, String namespace, Object provider) {
        extensionProviders.put(key(elementName, namespace), provider);
    }

    public Object getExtensionProvider(String elementName, String namespace) {
        return extensionProviders.get(key(elementName, namespace));
    }
}
