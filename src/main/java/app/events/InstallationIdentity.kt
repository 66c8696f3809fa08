/*
 * Holds a nullable installation id and auth token, rendered together by toString.
 */
package app.events

data class InstallationIdentity(val fid: String?, val authToken: String?) {
    override fun toString(): String =
        "FirebaseInstallationId(fid=" + fid + ", authToken=" + authToken + ")"
}
