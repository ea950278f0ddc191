/*
 * Holds an ad's id with its AdRequest; a Reward copies the request.
 */
package app.ads

import app.events.AdRequest

data class Ad(val id: String, val request: AdRequest)
