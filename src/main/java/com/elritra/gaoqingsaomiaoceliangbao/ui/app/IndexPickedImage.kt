/*
 * Indexes a locally stored picked image as a JPG, without the finalizing step that camera captures
 * go through.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import com.elritra.gaoqingsaomiaoceliangbao.data.repository.FileRepository
import com.elritra.gaoqingsaomiaoceliangbao.domain.AppFileType

import java.io.File

internal suspend fun indexPickedImage(
    repository: FileRepository,
    localFile: File
) {
    repository.indexFile(localFile, AppFileType.JPG)
}
