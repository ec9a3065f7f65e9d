// Stand-in for com.zj.singclick.SingleClick (not served). The library filters repeated taps by
// weaving code in at build time, which no tool here does, so this stays a plain marker.
package com.zj.singclick

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class SingleClick(val value: Long = 1000)
