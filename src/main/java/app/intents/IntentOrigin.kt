package app.intents

/** The extras of the pending intent that the ongoing notification's tap opens: its origin. */
object IntentOrigin : Map<String, Any> by mapOf("PENDING_INTENT_EXTRA_ORIGIN" to "service_notification")
