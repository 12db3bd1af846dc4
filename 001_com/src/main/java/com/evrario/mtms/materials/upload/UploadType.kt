package com.evrario.mtms.materials.upload

/** Whether the materials page reports the materials taken (Upload) or those given back (Return). */
enum class UploadType {
    Upload, Return
}
