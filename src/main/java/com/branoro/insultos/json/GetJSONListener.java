/*
 * Callback through which a JSON fetch hands back its parsed object.
 */
package com.branoro.insultos.json;

import org.json.JSONObject;

public interface GetJSONListener {
    public void onRemoteCallComplete(JSONObject jsonFromNet);
}
