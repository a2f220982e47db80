package com.lornelia.cloud.module.home.event

/**
 * Asks the page whose list is identified by type (e.g. 97 search result, 98 search recommend,
 * 101 remote computer tab) to report or refresh what it shows.
 */
class ExposeEvent(val type: Int)
