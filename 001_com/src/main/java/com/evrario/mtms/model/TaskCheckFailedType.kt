/*
 * Failure codes of a task check as named cases; each code appears twice, in @SerializedName for
 * Gson and in type for comparisons in code, so both must change together.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

enum class TaskCheckFailedType(val type: String) {
    @SerializedName("2000030")
    PassFailed("2000030"),//验证码错误
    @SerializedName("2000031")
    BankCardInfoFailed("2000031"),//尾号不符
    @SerializedName("2000132")
    HaveOtherTask("2000132"),//已有其他押运员
    @SerializedName("2000133")
    TaskStatusFailed("2000133"),//任务状态不允许
    @SerializedName("2000134")
    HaveEscortTask("2000134"),//已有其他押运任务
    @SerializedName("2000135")
    OutOfMaxLength("2000135")
}
