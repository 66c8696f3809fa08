/*
 * Subclass of MainActivity with no members of its own; all behaviour is inherited.
 */
package net.garvotec.android.apps.barometer.activity

class MainActivityDark : MainActivity()
