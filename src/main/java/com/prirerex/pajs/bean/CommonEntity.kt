/*
 * A reply carrying a single url string, null until set.
 */
package com.prirerex.pajs.bean

class CommonEntity {


    var url: String? = null
}
