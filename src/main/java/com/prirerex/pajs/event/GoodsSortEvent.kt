/*
 * Holds a chosen id plus minimum and maximum price as strings.
 */
package com.prirerex.pajs.event

class GoodsSortEvent(val chooseId: Int, val priceMin: String, val priceMax: String) {
}
