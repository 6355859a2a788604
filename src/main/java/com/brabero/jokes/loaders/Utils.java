/*
 * Opens a raw resource by name and parses its whole text as a single JSON object.
 */
package com.brabero.jokes.loaders;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils {

    public static InputStream getRawResource(Context context, String resourceName) {
        Resources resources = context.getResources();
        // Because defType is null, the name must be given in type/entry form; an unmatched name
        // yields 0, and openRawResource then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier(resourceName, null,
                context.getPackageName());
        return resources.openRawResource(resourceId);
    }

    public static JSONObject getJSONContent(InputStream is) throws IOException, JSONException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            String jsonText = sb.toString();
            Object json = new JSONTokener(jsonText).nextValue();
            // A top-level array or scalar is rejected with JSONException, and an object is parsed
            // a second time from the same text.
            if (json instanceof JSONObject) {
                return new JSONObject(jsonText);
            } else {
                throw new JSONException("Content is not a JSONObject");
            }
        } finally {
            if (reader != null) {
                // Closing the reader also closes the stream passed in.
                reader.close();
            }
        }
    }

}
