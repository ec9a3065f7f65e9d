/*
 * Holds a single boolean telling whether the app is opened for the first time.
 */
package com.prirerex.pajs.event

class MainFEvent(val firstOpenApp: Boolean) {

}
