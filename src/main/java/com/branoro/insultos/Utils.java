/*
 * Holds the app's shared state in static fields: the four lists, their fallbacks and the
 * preference stores, plus helpers that map one-letter list codes to arrays. readInsultosJson
 * starts a fetch whose result reaches jsonListener, which replaces each list with the downloaded
 * one or its fallback. loadArray, findList and getArrayPosition then work on whatever arrays are
 * current.
 */
package com.branoro.insultos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.branoro.insultos.json.GetJSONListener;
import com.branoro.insultos.json.JSONClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils extends Activity {
	

	   public static final String URL_JSON = "https://drive.google.com/uc?export=download&id=FILE_ID_PLACEHOLDER";
	
		/**
		 * One-letter codes that loadArray, findList and getArrayPosition use to name the four
		 * lists.
		 */
		public static final String CODIGO_ARRAY_FEO = "A";
		public static final String CODIGO_ARRAY_GORDO = "B";
		public static final String CODIGO_ARRAY_TONTO = "C";
		public static final String CODIGO_ARRAY_PELIGRO = "D";

		/**
		 * Fallback lists; nothing in this class assigns them.
		 */
		public static String[] ARRAY_FEO_STATIC;
		public static String[] ARRAY_GORDO_STATIC;
		public static String[] ARRAY_TONTO_STATIC;
		public static String[] ARRAY_PELIGRO_STATIC;

		public static String[] ARRAY_FEO;
		public static String[] ARRAY_GORDO;
		public static String[] ARRAY_TONTO;
		public static String[] ARRAY_PELIGRO;
		public static String[] ARRAY_DUMMY;
		public static String[] ARRAY_DUMMY_STATIC;
		
		public static SharedPreferences PREFS_FAV;
		public static SharedPreferences PREFS_SELEC;
		
		public static double SCREEN_SIZE=0;
		
		public static boolean insultosActualizados = false;

		///////////COMUNICACION JSON
		
	
		
		static GetJSONListener jsonListener = new GetJSONListener() {
			@Override
			public void onRemoteCallComplete(JSONObject json) {
			
				try {
					if ((json!=null)&&(json.getString("appName")!=null)) {
						// A missing version or appName makes org.json throw before any list is
						// assigned, so the catch leaves the lists as they were and only the null
						// checks below fill them.
						int version = json.getInt("version");
						String appName = json.getString("appName");
						ARRAY_FEO = getArrayFromJson(json, "feoArray");
						ARRAY_GORDO = getArrayFromJson(json, "gordoArray");
						ARRAY_TONTO = getArrayFromJson(json, "tontoArray");
						ARRAY_PELIGRO = getArrayFromJson(json, "peligroArray");
					}
					else {
						ARRAY_FEO = ARRAY_FEO_STATIC;
						ARRAY_GORDO = ARRAY_GORDO_STATIC;
						ARRAY_TONTO = ARRAY_TONTO_STATIC;
						ARRAY_PELIGRO = ARRAY_PELIGRO_STATIC;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A list that the JSON lacks or could not give whole falls back to the resource array.
				if (ARRAY_FEO == null) ARRAY_FEO = ARRAY_FEO_STATIC;
				if (ARRAY_GORDO == null) ARRAY_GORDO = ARRAY_GORDO_STATIC;
				if (ARRAY_TONTO == null) ARRAY_TONTO = ARRAY_TONTO_STATIC;
				if (ARRAY_PELIGRO == null) ARRAY_PELIGRO = ARRAY_PELIGRO_STATIC;
			}
		};
		
	/**
	 * Reads each element of the named array as an object and takes its "insulto" string, e.g.
	 * [{"insulto":"x"},{"insulto":"y"}] gives {"x","y"}; any bad element or missing key returns
	 * null rather than a partial array.
	 */
	public static String[] getArrayFromJson (JSONObject json, String jsonArray) {
		
		String[] array = null;
		
		JSONArray jArray;
		
		
		
		try {
			jArray = json.getJSONArray(jsonArray);
			array = new String[jArray.length()];
			for (int i=0;i<jArray.length(); i++) {
				array[i] = jArray.getJSONObject(i).getString("insulto");
			}
		} catch (Exception e) {
			e.printStackTrace();
			array = null;
		}
		
		return array;

	}
	
	//////METODOS GENERICOS
	
	public static String findList(String item){
		   
		
		String result = "";
		// Checks in this order and keeps the first match, so a text containing both feo and tonto
		// gives the feo code; no match gives "".
		if (item.contains("feo")) {
			result = CODIGO_ARRAY_FEO;
		}
		else {
			if (item.contains("gordo")) {
				result = CODIGO_ARRAY_GORDO;
			}
			else {
				if (item.contains("tonto")) {
					result = CODIGO_ARRAY_TONTO;
				}
				else {
					if (item.contains("peligro")) {
						result = CODIGO_ARRAY_PELIGRO;
					}
				}
			}
		}
		
	   
	   return result;
	   
	}
	
	public static String[] loadArray(String code) {
		// Returns the array currently held in the static field, so the result is null before the
		// lists are filled, and also null for any other code.
		String[] result = null;
		
		if (code.equals(CODIGO_ARRAY_FEO)) {
			result = ARRAY_FEO;
		}
		else {
			if (code.equals(CODIGO_ARRAY_GORDO)) {
				result = ARRAY_GORDO;
			}
			else {
				if (code.equals(CODIGO_ARRAY_TONTO)) {
					result = ARRAY_TONTO;
					
				}
				else {
					if (code.equals(CODIGO_ARRAY_PELIGRO)) {
						result = ARRAY_PELIGRO;
					}
				}
			}
		}
		
		
		
		return result;
		
	}
	
	public static int getArrayPosition(String item, String list) {
		int result = 0;
		String[] insultos = loadArray(list);
		// Unknown list code: no array to search in
		if (insultos == null) {
			return result;
		}
		for (int i=0; i<insultos.length;i++) {
			if (item.equals(insultos[i])) {
				result = i; 
				break;
			}
		}
		return result;
	}
	
	 public static int getArrayPositionFromCode(String code) {
			//Siguientes caracteres, posicion en la lista.
			String numberCode = code.substring(1,3);
			int res = Integer.parseInt(numberCode);
			return res;
		}

	public static String getParamCode (int numberParam) {
		String res = "";
		// Pads values below 10 to two digits, e.g. 7 becomes "07" and 12 stays "12", matching what
		// getArrayPositionFromCode parses.
		if (numberParam<10) {
			res = res+"0"+String.valueOf(numberParam);
		}
		else {
			res = res +String.valueOf(numberParam);
		}
		
		return res;
	}
	
	public static void readInsultosJson ( Context ctx) {
		JSONClient client = new JSONClient(ctx, jsonListener);
		// The setting com.branoro.insultos.json.url, read here, can point the request elsewhere.
		String url = System.getProperty("com.branoro.insultos.json.url", URL_JSON);
		client.execute(url);
		
	}

}
