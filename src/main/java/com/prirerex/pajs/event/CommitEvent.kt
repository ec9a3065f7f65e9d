/*
 * Holds two indices, a parent id, a first comment id and a mutable name.
 */
package com.prirerex.pajs.event

class CommitEvent(val firstIndex: Int, val secondIndex: Int, val parentId: Int, val firstCommId: Int, var name: String) {
}
