/*
 * Keeps resultObject as a raw Gson JsonObject; callers read each address by key.
 */
package net.valterio.elife.api.response;

import com.google.gson.JsonObject;

/**
 * 网页地址
 */
public class UrlMapRESP extends BaseRESP {

    private JsonObject resultObject;

    public JsonObject getResultObject() {
        return resultObject;
    }

}
