package com.melvodor.nakamap.sdk;

/**
 * Banner settings from the ad server's XML answer.
 */
final class AdSettings {

  /** HTML of the ad; may hold the %%age%% and %%gen%% macros. */
  String adHtml;

  /** Seconds between two ads. */
  int refreshTime;

  /** Milliseconds before the switch at which the next ad is preloaded (0: load at the switch). */
  int loadTime;

}
