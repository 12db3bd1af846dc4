package com.evrario.mtms.web.model

/**
 * The version of a mini program a page asks to open: released, test or preview.
 */
enum class MiniProgramType {
    Release, Test, Preview
}
