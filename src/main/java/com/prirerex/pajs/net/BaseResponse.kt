package com.prirerex.pajs.net

/** The API's envelope: code 1 is success, any other code a refusal that msg explains. */
class BaseResponse<T> {
    /**
     * Defaults to 0, which is not success.
     */
    var code = 0
    var msg: String? = null
    var time: Long = 0
    /**
     * Starts null whatever T is, so a reply without data leaves it null.
     */
    var data: T = null as T
}
