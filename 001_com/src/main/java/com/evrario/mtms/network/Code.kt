/*
 * Groups integer error codes as compile-time constants, so callers can compare a failure code
 * against a named value instead of a raw number.
 */
package com.evrario.mtms.network

object Code {

    const val errorOutOfMaxLength = 2000135//任务超过上限

    const val errorCityNotStart = 70001    //当前城市未开通

    const val errorForceArrive = 550001   //强制到货

    const val errorLessTenMinutes = 40000010   //预计剩余行驶时间10分钟时，不允许发车

    const val errorLessTwoHours = 40000011   //预计剩余行驶时间2小时，不允许发车

    const val errorMoreThanTwoHours = 40000012   //今日出车班次，跨天存在时，不允许单公里编辑
}
