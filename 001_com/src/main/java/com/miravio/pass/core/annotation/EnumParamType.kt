package com.miravio.pass.core.annotation

import androidx.annotation.Keep

@Keep
enum class EnumParamType {
    @Keep
    FORM
}
