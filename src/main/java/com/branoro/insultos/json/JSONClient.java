package com.branoro.insultos.json;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL given to execute off the main thread, parses the answer into a JSONObject and
 * hands it to the listener on the main thread: null when the download or the parse fails.
 */
public class JSONClient extends AsyncTask<String, Void, JSONObject> {
	private final GetJSONListener getJSONListener;

	public JSONClient(Context context, GetJSONListener listener) {
		getJSONListener = listener;
	}

	@Override
	protected JSONObject doInBackground(String... urls) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder answer = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				answer.append(line).append('\n');
			}
			reader.close();
			return new JSONObject(answer.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		getJSONListener.onRemoteCallComplete(json);
	}
}
