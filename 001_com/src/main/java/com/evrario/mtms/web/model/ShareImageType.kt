package com.evrario.mtms.web.model

/**
 * The image a share carries: a small thumbnail with a link, or a large picture.
 */
enum class ShareImageType {
    Thumbnail,
    Large
}
