/*
 * Deletes a file, returning false or a captured exception on failure.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import java.io.File

/** 删除文件，返回删除结果 */
internal suspend fun deleteFileCatching(path: String): Result<Boolean> =
    runCatching {
        File(path).delete()
    }
