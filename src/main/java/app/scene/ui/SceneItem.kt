package app.scene.ui

/**
 * One scene type of the scene tab and the alarm forms: sceneId is the type SceneLayoutFactory
 * builds, title a string resource, icon a drawable resource, and the colours the ends of its
 * tile's gradient.
 */
class SceneItem(
    val sceneId: Int,
    val title: Int,
    val icon: Int,
    val bgStartColor: Int,
    val bgEndColor: Int
)
