/*
 * Reads a JSON file from the app's assets and parses it into a JSONObject; a read failure is
 * thrown as a RuntimeException, while a parse failure only yields null.
 */
package com.peldadex.sdk.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ObtainAssetsUtils {
    public static JSONObject getJsonAssets(Context context, String filename) {
        String json;
        InputStream inputStream = null;
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        try {
            inputStream = context.getAssets().open(filename);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            while ((json = reader.readLine()) != null) {
                // Lines are joined without their line breaks, which JSON parsing does not need
                // since outside strings they are only whitespace.
                sb.append(json);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(filename + "file init failed");
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        json = sb.toString();
        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when the text is not a valid JSON object.
        return object;
    }
}
