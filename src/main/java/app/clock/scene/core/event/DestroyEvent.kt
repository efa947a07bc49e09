package app.clock.scene.core.event

/** Posted on the EventBus when the bedside screen is destroyed. */
class DestroyEvent
