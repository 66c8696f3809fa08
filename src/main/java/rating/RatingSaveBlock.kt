/*
 * Runs as a suspend block: it builds a JSON body from the view model's texts and the rating, POSTs
 * it over a blocking HttpURLConnection, and turns the outcome into one RatingState posted to
 * dialogEvent.
 */
package rating

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.Continuation

/**
 * Sends one translation rating to the rating server (RatingViewModel.firstText is its base URL)
 * and reports SUCCESS or ERROR through the view model's dialogEvent.
 */
class RatingSaveBlock(
    private val viewModel: RatingViewModel,
    private val rating: Int,
    @Suppress("unused") private val completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val body = JSONObject()
            .put("projectId", viewModel.secondText)
            .put("language", viewModel.thirdText)
            .put("rating", rating)
            .put("context", viewModel.fourthText)
            .put("appVersion", viewModel.appVersion)
            .toString()
        // Any Exception from the URL, the connection or the reply's JSON becomes ERROR, so no such
        // failure leaves the dialog waiting.
        val state = try {
            val connection = URL(viewModel.firstText + "api/ratings").openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.connectTimeout = 15000
                connection.readTimeout = 15000
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                // Success needs a 2xx code (e.g. 201 / 100 == 2) and a JSON reply whose status
                // field is "ok". The && skips reading the body on any other code, and optString
                // gives "" when status is missing.
                if (connection.responseCode / 100 == 2 &&
                    JSONObject(connection.inputStream.bufferedReader().readText()).optString("status") == "ok"
                ) RatingState.SUCCESS else RatingState.ERROR
            } finally {
                // Disconnecting in finally releases the connection even when writing or parsing
                // throws.
                connection.disconnect()
            }
        } catch (e: Exception) {
            RatingState.ERROR
        }
        // postValue can be called off the main thread; LiveData hands the value to observers on
        // the main thread.
        viewModel.dialogEvent.postValue(state)
    }
}
