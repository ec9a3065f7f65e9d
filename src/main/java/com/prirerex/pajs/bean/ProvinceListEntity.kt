package com.prirerex.pajs.bean

/**
 * No caller reads this response yet, so it declares no fields.
 */
class ProvinceListEntity
