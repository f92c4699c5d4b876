package app.ads;

import org.json.JSONObject;

public final class JsonResponse {
    public final JSONObject json;
    public final String name;

    public JsonResponse(JSONObject jSONObject, String str) {
        this.name = str;
        this.json = jSONObject;
    }
}
