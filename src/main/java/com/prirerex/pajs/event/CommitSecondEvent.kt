/*
 * Holds a parent id and a boolean flag named zan.
 */
package com.prirerex.pajs.event

class CommitSecondEvent(val parentId: Int, val zan: Boolean) {
}
