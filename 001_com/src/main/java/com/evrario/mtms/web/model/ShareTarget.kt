package com.evrario.mtms.web.model

/**
 * Where a share goes: a chat with a friend, or the friends' timeline.
 */
enum class ShareTarget {
    Chat,
    Timeline
}
