/*
 * Delegates startup to runStartupFlow, passing prefs, splash progress and visibility, the
 * repository and the guide flag through unchanged, and returns its result as is.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.runtime.MutableState
import com.elritra.gaoqingsaomiaoceliangbao.data.repository.FileRepository

internal suspend fun runStartupSequence(
    prefs: FactoryPrefs,
    splashProgress: MutableState<Float>,
    splashVisible: MutableState<Boolean>,
    repository: FileRepository,
    startupGuideVisible: MutableState<Boolean>
) = runStartupFlow(
    prefs = prefs,
    splashProgress = splashProgress,
    splashVisible = splashVisible,
    repository = repository,
    startupGuideVisible = startupGuideVisible
)
