/* Stand-in for Amazon GameCircle's features (see AmazonGamesClient). */
package com.amazon.ags.api;

public enum AmazonGamesFeature { Achievements }
