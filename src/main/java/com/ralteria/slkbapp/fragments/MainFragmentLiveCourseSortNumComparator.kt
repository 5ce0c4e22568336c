/*
 * Casts each item to PublicCourseBean.DataBean and sorts by ascending recommendSortNum.
 * compareValues puts null numbers first, and other types fail the cast.
 */
package com.ralteria.slkbapp.fragments

import com.ralteria.slkbapp.entitys.PublicCourseBean
import kotlin.comparisons.compareValues

/** Orders public courses by their recommendSortNum. */
class MainFragmentLiveCourseSortNumComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as PublicCourseBean.DataBean).recommendSortNum, (b as PublicCourseBean.DataBean).recommendSortNum)
}
