/*
 * Looks up the ground elevation for a place's coordinates over HTTP and writes it into the place's
 * altitudeMeters. fetch builds the request from a configured base address, the coordinates and the
 * key. It reads the whole response body as UTF-8 text, parses it as JSON and only then checks the
 * status field. Only status OK with a non-empty results array changes the place; any other status
 * or an empty array raises ElevationException. Network and parse errors pass to the caller, and
 * the call blocks its thread while the connection is open.
 */
package alert

import galtarex.Logger2
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.PlaceInfo
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URL
import java.nio.charset.Charset
import settings.Settings
import java.util.Locale
import kotlin.time.DurationUnit
import kotlin.time.toDuration

abstract class ElevationFetcher {
    companion object {
        @JvmStatic
        fun fetch(p: PlaceInfo, apiKey: String) {
            // Locale.US keeps a decimal point in the coordinates whatever the device locale; %.10f
            // gives ten decimals, e.g. 47.5 becomes 47.5000000000.
            val url = String.format(
                Locale.US,
                // The Elevation API's address is a setting (a local stand-in in tests).
                Settings.getString(R.string.preferences_key_elevation_api_url) +
                    "?locations=%.10f,%.10f&key=" + apiKey,
                p.latitude,
                p.longitude
            )
            // The API key is left out of the logged URL.
            Logger2.debug("Loading from url %s", url.substringBefore("&key="))

            // doing a HTTP request
            var inputStream: InputStream? = null
            val result = try {
                val conn = URL(url).openConnection()
                val timeoutConn = 10.toDuration(DurationUnit.SECONDS).inWholeMilliseconds.toInt()
                conn.connectTimeout =
                    timeoutConn
                // The read timeout of 20000 ms bounds each wait for data, not the whole transfer.
                val timeoutRead = 20.toDuration(DurationUnit.SECONDS).inWholeMilliseconds.toInt()
                conn.readTimeout =
                    timeoutRead
                inputStream = conn.getInputStream()
                Logger2.debug("Input stream opened")
                val reader = BufferedReader(
                    InputStreamReader(
                        inputStream!!,
                        Charset.forName("UTF-8")
                    )
                ) // convert to JSON object
                var character = 0
                val stringBuilder = StringBuilder()
                // Reads one character at a time until read returns -1 at end of stream; the
                // BufferedReader keeps this from hitting the socket per character.
                while (reader.read().also { character = it } != -1) stringBuilder.append(character.toChar())
                val text = stringBuilder.toString()
                Logger2.debug("Read text %s", text)
                JSONObject(text)
            } finally {
                // Runs whether reading or parsing succeeded or threw; if the connection failed
                // before a stream was opened, inputStream is still null and nothing is closed.
                if (inputStream != null) {
                    inputStream.close()
                }
            }
            Logger2.debug("Result is %s", result)
            val status = result.getString("status")
            if (status == "OK") {
                val resultsArray = result.getJSONArray("results")

                // parse elevation from main json array
                if (resultsArray.length() > 0) {
                    // Only the first result is used, as a single location was requested.
                    val array = resultsArray.getJSONObject(0)
                    p.altitudeMeters =
                        array.getDouble("elevation")
                } else throw ElevationException("Result array is empty")
            } else {
                Logger2.error(
                    "Status for url %s is %s",
                    url.substringBefore("&key="),
                    status
                )
                throw ElevationException("Status is $status")
            }
        }
    }
}
