/*
 * Holds a type, SKU id, quantity, position and attribute symbol string.
 */
package com.prirerex.pajs.event

class GoodsAttrEvent(val type: Int, val skuId: Int, val proNum: Int, val position: Int,val attrSymbol:String) {
}
