/*
 * Holds one url string, null until a reply sets it.
 */
package com.prirerex.pajs.bean

class ImageEntity {


    var url: String? = null
}
