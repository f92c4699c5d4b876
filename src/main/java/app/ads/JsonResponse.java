/*
 * Pairs a JSON object with a name string; both are stored exactly as given.
 */
package app.ads;

import org.json.JSONObject;

public final class JsonResponse {
    public final JSONObject json;
    public final String name;

    public JsonResponse(JSONObject json, String name) {
        this.name = name;
        this.json = json;
    }
}
