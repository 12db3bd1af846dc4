package com.miravio.pass.core.model.response

object NetStatusSuccess : NetStatus()
