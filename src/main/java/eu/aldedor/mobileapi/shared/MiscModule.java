/*
 * Retrieves key-based JSON data and a key-value list, forwarding each call to one private api
 * object under the Kotlin suspending convention.
 */
package eu.aldedor.mobileapi.shared;

import eu.aldedor.mobileapi.shared.network._MiscModule_;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlinx.serialization.json.JsonObject;

public final class MiscModule {
    private final _MiscModule_ api = new _MiscModule_();

    /**
     * The key is forwarded unchanged, and the result is typed as a map of string pairs.
     */
    public final Object getJsonDataByKey(String key, Continuation<? super Map<String, String>> continuation) {
        return this.api.getJsonDataByKey(key, continuation);
    }

    public final Object getKeyValueInfo(Continuation<? super List<JsonObject>> continuation) {
        return this.api.getKeyValueInfo(continuation);
    }
}
