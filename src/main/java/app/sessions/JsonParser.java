/*
 * Contract for turning a JsonReader's current value into an object.
 */
package app.sessions;

import android.util.JsonReader;

import java.io.IOException;

public interface JsonParser {
    Object parse(JsonReader jsonReader) throws IOException;
}
