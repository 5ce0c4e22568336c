package com.ralteria.slkbapp.activity

/**
 * 优惠券（路由 /app/user/information/DiscountCouponActivity）：与“我的优惠券”同一个按状态分页的列表。
 */
class DiscountCouponActivity : MyDiscountCouponActivity()
