package com.evrario.mtms.modules.userCenter

/**
 * How a verification page opens: INPUT fills an empty form, READONLY shows what is under audit,
 * READANDEDIT shows the audited info with "修改信息", EDITTOINPUT is that page switched to editing.
 */
enum class PageType {
    INPUT, READONLY, READANDEDIT, EDITTOINPUT
}
