/*
 * Holds the URI, display name, byte size and creation time of a saved image.
 */
package com.elritra.gaoqingsaomiaoceliangbao.measure

import android.net.Uri

internal data class SavedPublicImage(
    val uri: Uri,
    val displayName: String,
    val sizeBytes: Long,
    val createdAt: Long,
)
