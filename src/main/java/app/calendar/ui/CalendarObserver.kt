package app.calendar.ui

/**
 * Declares no members, so implementing it adds nothing a class must provide.
 */
interface CalendarObserver
