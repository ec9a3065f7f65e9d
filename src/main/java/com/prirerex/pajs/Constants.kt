package com.prirerex.pajs

object Constants {
    /** Request and result codes; they differ from each other and from UCrop.REQUEST_CROP (69). */
    const val RESULT_CODE_1 = 1001
    /**
     * Both codes must stay distinct from each other and from 69.
     */
    const val RESULT_CODE_2 = 1002
}
