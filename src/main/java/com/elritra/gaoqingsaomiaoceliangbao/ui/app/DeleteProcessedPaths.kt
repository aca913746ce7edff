package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import java.io.File

/**
 * Paths that no longer exist or cannot be removed are skipped silently; an empty list does
 * nothing.
 */
internal suspend fun deleteProcessedPaths(processedPaths: List<String>) {
    // Best-effort cleanup: failures while deleting are ignored
    processedPaths.forEach { path -> runCatching { File(path).delete() } }
}
