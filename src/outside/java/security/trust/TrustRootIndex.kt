/*
 * Indexes CA certificates by subject principal and finds the one that signed a given certificate.
 * Lookup uses the certificate's issuer principal and then tries the public key of each candidate
 * in insertion order. Equality and hashing follow the index map.
 */
package security.trust

import java.security.cert.X509Certificate
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import javax.security.auth.x500.X500Principal

class TrustRootIndex  : IssuerLookup {

    constructor(vararg caCerts: X509Certificate) {
        // Insertion-ordered collections make candidates get tried in the order they were passed.
        // The set stores a certificate passed twice only once.
        val result = LinkedHashMap<X500Principal, MutableSet<X509Certificate>>()
        for (caCert in caCerts) {
            val key: X500Principal = caCert.subjectX500Principal
            // Two CAs with the same subject but different keys share one entry here.
            if (!result.containsKey(key)) {
                result[key] = LinkedHashSet<X509Certificate>()
            }
            result[key]!!.add(caCert)
        }

        this.issuersByPrincipal = result
    }

    override fun findIssuer(cert: X509Certificate): X509Certificate? {
        val principal: X500Principal = cert.issuerX500Principal
        // When no CA has a matching subject, the method returns null without any verification.
        val issuers: Iterable<X509Certificate> = this.issuersByPrincipal[principal] ?: return null

        for (issuer in issuers) {
            try {
                // verify throws when the signature does not match this key, so the first candidate
                // that passes is returned.
                cert.verify(issuer.publicKey)
                return issuer
            } catch (e: Exception) {
                // Not signed by this candidate; try the next one.
            }
        }

        return null
    }

    override fun equals(other: Any?): Boolean {
        // Map equality ignores order, so two indexes built from the same certificates in different
        // orders are equal.
        return other === this || (other is TrustRootIndex && (other as TrustRootIndex).issuersByPrincipal == this.issuersByPrincipal)
    }

    override fun hashCode(): Int {
        return this.issuersByPrincipal.hashCode()
    }

    val issuersByPrincipal: LinkedHashMap<X500Principal, MutableSet<X509Certificate>>

}
