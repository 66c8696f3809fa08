/*
 * Declares two lookups, a nearby place search ranked by distance and a geocode by
 * latitude-longitude string; each sends location, key and language and returns k_2 of
 * SearchResult.
 */
package app.places

import com.rtchagas.pingplacepicker.model.SearchResult

import io.f_2
import io.t_2

import ve.k_2

interface PlaceSearchApi {
  @f_2("place/nearbysearch/json?rankby=distance")
  fun searchNearby(
    @t_2("location") location: String,
    @t_2("key") apiKey: String,
    @t_2("language") language: String
  ): k_2<SearchResult>

  @f_2("geocode/json")
  fun geocodeLatLng(
    @t_2("latlng") location: String,
    @t_2("key") apiKey: String,
    @t_2("language") language: String
  ): k_2<SearchResult>
}
