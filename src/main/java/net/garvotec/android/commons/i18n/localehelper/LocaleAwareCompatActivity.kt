/*
 * Re-exposes the localehelper library's LocaleAwareCompatActivity under this package as a
 * deprecated open subclass that adds no members, so existing subclasses keep compiling while the
 * annotation points them to the library class.
 */
package net.garvotec.android.commons.i18n.localehelper

/**
 * Alias for [com.zeugmasolutions.localehelper.LocaleAwareCompatActivity].
 * @see com.zeugmasolutions.localehelper.LocaleAwareCompatActivity
 */
@Deprecated(
    message = "Use com.zeugmasolutions.localehelper.LocaleAwareCompatActivity directly.",
    replaceWith = ReplaceWith("com.zeugmasolutions.localehelper.LocaleAwareCompatActivity")
)
open class LocaleAwareCompatActivity : com.zeugmasolutions.localehelper.LocaleAwareCompatActivity()
