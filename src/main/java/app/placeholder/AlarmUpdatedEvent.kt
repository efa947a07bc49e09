package app.placeholder

/**
 * Posted on the EventBus after an alarm edited in its dialog has been saved. It carries no data.
 */
class AlarmUpdatedEvent
