/* Stand-in for Amazon GameCircle's status of a service that is not ready (see AmazonGamesClient). */
package com.amazon.ags.api;

public enum AmazonGamesStatus { }
