// Stand-in for the AMap search SDK: a city the search service would suggest searching in instead. The
// stand-in search suggests none.
package com.amap.api.services.core;

public class SuggestionCity {
}
