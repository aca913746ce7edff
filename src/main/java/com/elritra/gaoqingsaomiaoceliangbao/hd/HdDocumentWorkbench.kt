/*
 * Holds a fixed table of four capture modes and maps an HdMeasureState onto the hint for the first
 * step the state has not completed. getCaptureModes exposes the whole table in queueWeight order 1
 * to 4, and mode picks one entry by its type. resolveMeasureHint tests the state's flags in a
 * fixed order and returns the phase of the first false flag, or Done once all are true. The object
 * keeps no mutable state, so its calls need no setup and can come in any order.
 */
package com.elritra.gaoqingsaomiaoceliangbao.hd

object HdDocumentWorkbench {
    /**
     * Each HdCaptureType appears exactly once here, and mode relies on that. If an enum value is
     * added without an entry, mode throws for it.
     */
    private val captureModes = listOf(
        HdCaptureMode(
            type = HdCaptureType.ScanDocument,
            title = "\u6587\u6863\u626b\u63cf",
            description = "\u53d6\u666f\u62cd\u6444\u5e76\u751f\u6210 PDF",
            queueWeight = 1,
        ),
        HdCaptureMode(
            type = HdCaptureType.ImageOcr,
            title = "\u56fe\u7247\u8bc6\u5b57",
            description = "\u76f8\u673a\u6216\u76f8\u518c\u5feb\u901f\u63d0\u5b57",
            queueWeight = 2,
        ),
        HdCaptureMode(
            type = HdCaptureType.CameraMeasure,
            title = "\u76f8\u673a\u6d4b\u91cf",
            description = "\u51bb\u7ed3\u540e\u6807\u70b9\u6d4b\u91cf",
            queueWeight = 3,
        ),
        HdCaptureMode(
            type = HdCaptureType.DocumentOcr,
            title = "\u6587\u6863\u8bc6\u5b57",
            description = "PDF \u5206\u9875\u63d0\u53d6\u6587\u5b57",
            queueWeight = 4,
        ),
    )

    /**
     * Returns the shared read-only list itself rather than a copy.
     */
    fun getCaptureModes(): List<HdCaptureMode> = captureModes

    /**
     * Linear search by type. It throws NoSuchElementException when no entry matches, and with
     * duplicates the earliest entry would win.
     */
    fun mode(type: HdCaptureType): HdCaptureMode = captureModes.first { it.type == type }

    /**
     * Constant panel title, independent of any state.
     */
    fun measurePanelTitle(): String = "\u6d4b\u8ddd\u63a7\u5236\u53f0"

    /**
     * The checks form a ladder, and a flag is consulted only once every earlier flag is true. For
     * example, frozen=true, hasReferenceStart=true and hasReferenceEnd=false yield ReferenceEnd
     * whatever the target flags say.
     */
    fun resolveMeasureHint(state: HdMeasureState): HdMeasureHint {
        return when {
            // An unfrozen state always maps to Preview, even when point or length flags are
            // already set.
            !state.frozen -> HdMeasureHint(
                phase = HdMeasurePhase.Preview,
                title = "\u76f8\u673a\u9884\u89c8",
                description = "\u5148\u51bb\u7ed3\u5f53\u524d\u753b\u9762\uff0c\u518d\u7528\u53c2\u8003\u7269\u6821\u51c6\u6bd4\u4f8b\u3002",
            )

            !state.hasReferenceStart -> HdMeasureHint(
                phase = HdMeasurePhase.ReferenceStart,
                title = "\u53c2\u8003\u70b9 A",
                description = "\u7b2c 1 \u6b65\uff1a\u70b9\u51fb\u53c2\u8003\u7269\u7684\u7b2c\u4e00\u4e2a\u7aef\u70b9\u3002",
            )

            !state.hasReferenceEnd -> HdMeasureHint(
                phase = HdMeasurePhase.ReferenceEnd,
                title = "\u53c2\u8003\u70b9 B",
                description = "\u7b2c 1 \u6b65\uff1a\u70b9\u51fb\u53c2\u8003\u7269\u7684\u7b2c\u4e8c\u4e2a\u7aef\u70b9\u3002",
            )

            // Reference length must be set before any target phase is reached. A state with both
            // target points but no length therefore still stops here.
            !state.hasReferenceLength -> HdMeasureHint(
                phase = HdMeasurePhase.ReferenceLength,
                title = "\u53c2\u8003\u957f\u5ea6",
                description = "\u7b2c 2 \u6b65\uff1a\u8f93\u5165\u53c2\u8003\u7269\u771f\u5b9e\u957f\u5ea6\u5e76\u5e94\u7528\u3002",
            )

            !state.hasTargetStart -> HdMeasureHint(
                phase = HdMeasurePhase.TargetStart,
                title = "\u76ee\u6807\u70b9 A",
                description = "\u7b2c 3 \u6b65\uff1a\u70b9\u51fb\u76ee\u6807\u7269\u7684\u7b2c\u4e00\u4e2a\u7aef\u70b9\u3002",
            )

            // When hasTargetEnd and all earlier flags are true, the else branch returns Done.
            !state.hasTargetEnd -> HdMeasureHint(
                phase = HdMeasurePhase.TargetEnd,
                title = "\u76ee\u6807\u70b9 B",
                description = "\u7b2c 3 \u6b65\uff1a\u70b9\u51fb\u76ee\u6807\u7269\u7684\u7b2c\u4e8c\u4e2a\u7aef\u70b9\u3002",
            )

            else -> HdMeasureHint(
                phase = HdMeasurePhase.Done,
                title = "\u6d4b\u8ddd\u5b8c\u6210",
                description = "\u5df2\u5b8c\u6210\u6d4b\u91cf\u3002\u518d\u6b21\u70b9\u51fb\u753b\u9762\u53ef\u91cd\u9009\u76ee\u6807\u7ebf\u6bb5\u3002",
            )
        }
    }
}
