/*
 * Holds one Gson instance for converting objects to and from JSON.
 */
package app.converters;

import com.google.gson.Gson;

public final class JsonConverter {
    public final Gson gson = new Gson();
}
